// Stands in for the decoder core's decode hint keys; c and e are ZXing's POSSIBLE_FORMATS and
// CHARACTER_SET, j and k are the core's own hints, which ZXing has no counterpart for.
package com.ixlevex.a;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class e_2 {
    public static final e_2 c = new e_2(DecodeHintType.POSSIBLE_FORMATS);
    public static final e_2 e = new e_2(DecodeHintType.CHARACTER_SET);
    public static final e_2 j = new e_2(null);
    public static final e_2 k = new e_2(null);

    private final DecodeHintType type;

    private e_2(DecodeHintType type) {
        this.type = type;
    }

    /** The ZXing hints for these; the possible formats (a_2) become the ZXing formats they stand for. */
    public static Map<DecodeHintType, Object> toZxing(Hashtable<?, ?> hints) {
        Map<DecodeHintType, Object> zxing = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (hints == null)
            return zxing;
        for (Map.Entry<?, ?> hint : hints.entrySet()) {
            DecodeHintType type = ((e_2) hint.getKey()).type;
            if (type == DecodeHintType.POSSIBLE_FORMATS) {
                List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
                for (Object fmt : (Collection<?>) hint.getValue()) {
                    BarcodeFormat format = ((a_2) fmt).format;
                    if (format != null && !formats.contains(format))
                        formats.add(format);
                }
                zxing.put(type, formats);
            } else if (type != null) {
                zxing.put(type, hint.getValue());
            }
        }
        return zxing;
    }
}
