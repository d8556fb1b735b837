package com.ixlevex.fitqr.core;

/**
 * Cache of decoded frames; the engine declares one but does not use it.
 */
final class FrameCache {
}
