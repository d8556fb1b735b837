package com.ixlevex.fitqr;

/**
 * The image processing behind a user-defined rotation (FitBarRotators.CreateUserRotateAngles).
 */
public interface FitBarImageProcessor {
}
