// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive: the text of a simple
// element of the reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final Object value;

    public SoapPrimitive(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value == null ? null : value.toString();
    }
}
