// Stands in for the decoder core's text encoding guess: ZXing's StringUtils.guessEncoding.
package com.ixlevex.a.b;

import com.google.zxing.common.StringUtils;
import com.ixlevex.a.e_2;

import java.util.Hashtable;

public final class o {
    public static String a(byte[] bytes, Hashtable hints) {
        return StringUtils.guessEncoding(bytes, e_2.toZxing(hints));
    }
}
