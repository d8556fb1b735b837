package com.ixlevex.fitqr.core;

/**
 * Cache of decoding results; the engine declares one but does not use it.
 */
final class ResultCache {
}
