// Replacement for the app's server: the SOAP 1.1 service at app_base_url (HttpUtil.callWebService); its method excuteInteMgrResult answers the InteMgr request given as reqStr.
package stubs.server;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;

class SoapPart extends Part {

    private static final String PATH = "/HYMS_INTF/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Handler handler;

    SoapPart(DataFile data, Store store, Handler handler) {
        super(data, store);
        this.handler = handler;
    }

    @Override
    Handler.Reply route(String path, HttpExchange ex) throws IOException {
        if (!path.equals(PATH) || !"POST".equals(ex.getRequestMethod())) {
            return null;
        }
        Element call;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(new InputSource(new StringReader(Handler.readBody(ex))))
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            call = element(body.getFirstChild());
        } catch (Exception e) {
            return fault("not a SOAP request: " + e);
        }
        if (call == null || !"excuteInteMgrResult".equals(call.getLocalName())) {
            return fault("unknown method " + (call == null ? null : call.getLocalName()));
        }
        String reqStr = null;
        for (Element param = element(call.getFirstChild()); param != null; param = element(param.getNextSibling())) {
            if ("reqStr".equals(param.getLocalName())) {
                reqStr = param.getTextContent();
            }
        }
        String json = new String(handler.inte(reqStr, ex).body, StandardCharsets.US_ASCII);
        String name = call.getLocalName();
        return Handler.withNote(envelope(200, "<" + name + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + name + "Result>"
                + escape(json) + "</" + name + "Result></" + name + "Response>"), " soap " + name);
    }

    /** The node or the first element after it, or null. */
    private static Element element(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Handler.Reply fault(String message) {
        return envelope(500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    private static Handler.Reply envelope(int status, String body) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>\n";
        return new Handler.Reply(status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
