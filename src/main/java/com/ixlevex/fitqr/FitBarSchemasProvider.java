package com.ixlevex.fitqr;

/**
 * The provider behind a user-defined schema (FitBarSchemas.CreateUserSchemas).
 */
public interface FitBarSchemasProvider {
}
