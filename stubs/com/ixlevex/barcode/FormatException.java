// Stands in for the decoder maker's format exception (ZXing's FormatException): a code was found
// but its data could not be decoded.
package com.ixlevex.barcode;

public final class FormatException extends ReaderException {
}
