// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the library is not served anywhere):
// the SOAP 1.1 envelope version and the outgoing and incoming bodies.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    /** Only SOAP 1.1 ({@link #VER11}) is written. */
    public SoapEnvelope(int version) {
    }
}
