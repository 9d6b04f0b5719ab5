// Stand-in for kSOAP2's HttpTransportSE: posts a SOAP 1.1 envelope over HTTP and reads the response element.
package org.ksoap2.transport;

import org.xmlpull.v1.XmlPullParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends envelope.bodyOut (a SoapObject) as the body of a SOAP 1.1 request and stores the
     * response element in envelope.bodyIn, with each child element as a property holding its
     * text. A SOAP fault is thrown as an IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = writeEnvelope((SoapObject) envelope.bodyOut);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            // A fault comes with status 500 and its envelope in the error stream.
            InputStream in = connection.getResponseCode() == 500 && connection.getErrorStream() != null
                    ? connection.getErrorStream() : connection.getInputStream();
            try {
                envelope.bodyIn = readEnvelope(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] writeEnvelope(SoapObject body) throws IOException, XmlPullParserException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer xml = XmlPullParserFactory.newInstance().newSerializer();
        xml.setOutput(bytes, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("i", SoapEnvelope.XSI);
        xml.setPrefix("d", SoapEnvelope.XSD);
        xml.setPrefix("v", SoapEnvelope.ENV);
        // envelope.version is ignored, so the SOAP 1.1 namespace is always used; kSOAP2 picks it
        // by version.
        xml.startTag(SoapEnvelope.ENV, "Envelope");
        xml.startTag(SoapEnvelope.ENV, "Header");
        xml.endTag(SoapEnvelope.ENV, "Header");
        xml.startTag(SoapEnvelope.ENV, "Body");
        xml.setPrefix("n0", body.getNamespace());
        xml.startTag(body.getNamespace(), body.getName());
        for (int i = 0; i < body.getPropertyCount(); i++) {
            Object value = body.getProperty(i);
            xml.startTag("", body.getPropertyName(i));
            if (value == null) {
                xml.attribute(SoapEnvelope.XSI, "nil", "true");
            } else {
                // Every value goes out as d:string text from toString, nested SoapObjects
                // included; kSOAP2 types each value by its class and nests SoapObjects as
                // elements.
                xml.attribute(SoapEnvelope.XSI, "type", "d:string");
                xml.text(value.toString());
            }
            xml.endTag("", body.getPropertyName(i));
        }
        xml.endTag(body.getNamespace(), body.getName());
        xml.endTag(SoapEnvelope.ENV, "Body");
        xml.endTag(SoapEnvelope.ENV, "Envelope");
        xml.endDocument();
        return bytes.toByteArray();
    }

    private static SoapObject readEnvelope(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            readText(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return null;
        }
        boolean fault = SoapEnvelope.ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
        SoapObject response = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            // Each child becomes a String of all its text, with nested elements flattened; kSOAP2
            // builds SoapObjects and SoapPrimitives instead.
            response.addProperty(name, readText(parser));
        }
        if (fault) {
            StringBuilder message = new StringBuilder("SOAP fault:");
            for (int i = 0; i < response.getPropertyCount(); i++) {
                if ("faultcode".equals(response.getPropertyName(i)) || "faultstring".equals(response.getPropertyName(i))) {
                    message.append(' ').append(response.getProperty(i));
                }
            }
            // A plain IOException with the code and text in its message, unlike kSOAP2's
            // SoapFault, an IOException subclass that holds them as fields.
            throw new IOException(message.toString());
        }
        return response;
    }

    /** All text inside the current element (nested elements included); ends on its end tag. */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        return text.toString();
    }
}
