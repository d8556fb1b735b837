// Stands in for the native decoder's list of found symbols.
package com.ixlevex.a.f;

public final class e {
    private d[] symbols;

    e(d[] symbols) {
        this.symbols = symbols;
    }

    /** The symbol at index, or null. */
    public d a(int index) {
        return symbols != null && index < symbols.length ? symbols[index] : null;
    }

    public int b() {
        return symbols == null ? 0 : symbols.length;
    }

    /** Lets go of the symbols. */
    public void a() {
        symbols = null;
    }
}
