// Stands in for the decoder core's "no code found" exception (ZXing's NotFoundException).
package com.ixlevex.a;

public final class k extends Exception {
}
