// Stands in for the decoder maker's reader exception (ZXing's ReaderException): no code was read.
package com.ixlevex.barcode;

public class ReaderException extends Exception {
}
