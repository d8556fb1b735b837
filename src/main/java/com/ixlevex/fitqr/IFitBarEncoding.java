package com.ixlevex.fitqr;

/**
 * A text encoding for decoded symbols: its id, display name and charset name.
 */
public interface IFitBarEncoding {
    int oid();

    String name();

    String encoding();
}
