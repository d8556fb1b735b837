// Stands in for the decoder core's result (a ZXing Result with decode statistics).
package com.ixlevex.a;

public final class l {
    /** Statistics the engine fills in: decode costs in ms (a to d), frame and pass counts (e to g),
     *  frame size (h, i) and decoded window size (j, k). */
    public long a;
    public long b;
    public long c;
    public long d;
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;
    public int j;
    public int k;

    private final String text;
    private final byte[] rawBytes;
    private final n[] points;
    private final a_2 format;
    private final long time;
    private int type;
    private int mask;

    public l(String text, byte[] rawBytes, n[] points, a_2 format, long time) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.points = points;
        this.format = format;
        this.time = time;
    }

    public String b() {
        return text;
    }

    public byte[] c() {
        return rawBytes;
    }

    public n[] d() {
        return points;
    }

    public a_2 e() {
        return format;
    }

    /** Symbol type (16777216 for a structured symbol). */
    public int a() {
        return type;
    }

    public void a(int type) {
        this.type = type;
    }

    /** The code-type mask the decoder reported. */
    public void b(int mask) {
        this.mask = mask;
    }
}
