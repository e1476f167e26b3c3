/*
 * Stand-in for the app's backend server, which can't be had: a small working server for the
 * tests and the start, written from the app's own calls.
 * Soap: reads the SOAP 1.1 request envelope the app's client posts and writes the reply and fault
 * envelopes (javax.xml DOM for reading; the replies are small enough to write as text).
 */
package stub.server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;

final class Soap {

    static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"" + ENV_NS + "\"><soap:Body>";
    private static final String TAIL = "</soap:Body></soap:Envelope>";

    /** The parts of a request: the Body's first element (the method), its namespace, and the params text. */
    static final class Request {
        final String method, namespace, params;

        Request(String method, String namespace, String params) {
            this.method = method;
            this.namespace = namespace;
            this.params = params;
        }
    }

    private Soap() {
    }

    /** Parses a request envelope; throws with a readable message if it is not one. */
    static Request parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setExpandEntityReferences(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new DefaultHandler() { // quiet: errors are thrown, not printed
            @Override
            public void error(SAXParseException e) throws SAXParseException {
                throw e;
            }
        });
        Document doc = b.parse(new ByteArrayInputStream(body));
        Element env = doc.getDocumentElement();
        if (!"Envelope".equals(local(env))) throw new IllegalArgumentException("no SOAP Envelope");
        Element soapBody = child(env, "Body");
        if (soapBody == null) throw new IllegalArgumentException("no SOAP Body");
        Element method = child(soapBody, null);
        if (method == null) throw new IllegalArgumentException("empty SOAP Body");
        Element json = child(method, "json");
        if (json == null) json = child(method, null);
        String params = (json != null ? json : method).getTextContent();
        return new Request(local(method), method.getNamespaceURI(), params == null ? "" : params.trim());
    }

    /** The reply envelope: METHODResponse in the request's namespace, holding the reply text in return. */
    static String reply(String method, String namespace, String replyText) {
        String ns = namespace == null || namespace.isEmpty() ? "http://stub.server" : namespace;
        return HEAD + "<n0:" + method + "Response xmlns:n0=\"" + escape(ns) + "\"><return>" + escape(replyText)
                + "</return></n0:" + method + "Response>" + TAIL;
    }

    static String fault(String code, String message) {
        return HEAD + "<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>" + TAIL;
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** First child element with that local name (any namespace), or the first child element if name is null. */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(local(n)))) return (Element) n;
        }
        return null;
    }

    private static String local(Node n) {
        String l = n.getLocalName();
        if (l != null) return l;
        String q = n.getNodeName();
        return q.substring(q.indexOf(':') + 1);
    }
}
