// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the
// SOAP 1.1 request for a SoapObject and reads the reply's body (a Fault is kept as an IOException).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** .NET style: the properties are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply's body: the method's result, or null; a Fault is thrown. */
    public Object getResponse() throws IOException {
        // A Fault is thrown as a plain IOException, not ksoap2's SoapFault, so callers get no
        // faultcode or faultstring fields.
        if (bodyIn instanceof IOException) {
            throw (IOException) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
            return null;
        }
        // Only the first property comes back; ksoap2 returns a Vector of all properties when there
        // are several.
        return ((SoapObject) bodyIn).getProperty(0);
    }

    /** The request document for bodyOut. */
    public String write() {
        SoapObject rpc = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\"><v:Body>");
        String tag = dotNet ? rpc.getName() : "n0:" + rpc.getName();
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(rpc.getNamespace())).append("\">");
        for (int i = 0; i < rpc.getPropertyCount(); i++) {
            String name = rpc.getPropertyName(i);
            Object value = rpc.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                sb.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        sb.append("</").append(tag).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /**
     * Reads a reply document into bodyIn: a SoapObject whose properties are SoapPrimitives, or an
     * IOException with the Fault's code and text. A document that is no SOAP envelope throws.
     */
    public void parse(InputStream in) throws IOException {
        bodyIn = null;
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            body = firstChild(envelope, "Body");
        } catch (Exception e) {
            throw new IOException("Invalid SOAP reply: " + e.getMessage(), e);
        }
        Element method = body == null ? null : firstChild(body, null);
        if (method == null) {
            throw new IOException("Invalid SOAP reply: no body");
        }
        if ("Fault".equals(method.getLocalName()) && ENV.equals(method.getNamespaceURI())) {
            Element code = firstChild(method, "faultcode");
            Element text = firstChild(method, "faultstring");
            // The message joins faultcode and faultstring with ": ", where ksoap2's SoapFault
            // message is the faultstring alone.
            bodyIn = new IOException((code == null ? "" : code.getTextContent() + ": ") + (text == null ? "" : text.getTextContent()));
            return;
        }
        SoapObject result = new SoapObject(method.getNamespaceURI(), method.getLocalName());
        for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                boolean nil = "true".equals(e.getAttributeNS(XSI, "nil"));
                // A child with elements of its own becomes one SoapPrimitive of all its text,
                // where ksoap2 reads it into a SoapObject.
                result.addProperty(e.getLocalName(), new SoapPrimitive(nil ? null : e.getTextContent()));
            }
        }
        bodyIn = result;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
    }
}
