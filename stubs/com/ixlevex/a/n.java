// Stands in for the decoder core's result point (ZXing's ResultPoint).
package com.ixlevex.a;

import com.google.zxing.ResultPoint;

public final class n {
    private final float x;
    private final float y;

    public n(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float a() {
        return x;
    }

    public float b() {
        return y;
    }

    /** ZXing's points, moved by (dx, dy); null points are left out. */
    public static n[] of(ResultPoint[] points, int dx, int dy) {
        if (points == null)
            return null;
        int count = 0;
        for (ResultPoint point : points)
            if (point != null)
                count++;
        n[] result = new n[count];
        count = 0;
        for (ResultPoint point : points)
            if (point != null)
                result[count++] = new n(point.getX() + dx, point.getY() + dy);
        return result;
    }
}
