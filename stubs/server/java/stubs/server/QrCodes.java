// Replacement for the app's server: the QR code server. addCode.action keeps a text (a TDES-encrypted go:// link) and answers the short address that a QR code carries; a GET of that address gives the text back.
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

class QrCodes extends Part {

    private static final String CODE_PATH = "/qr/";

    QrCodes(DataFile data, Store store) {
        super(data, store);
    }

    @Override
    Handler.Reply route(String path, HttpExchange ex) throws IOException {
        if (path.equals("/HYMS_WEB/addCode.action") || path.equals("/HY_WEB/addCode.action")) {
            // the app appends the Base64 text to the address as it is: a '+' of it arrives as a space
            String text = Handler.parseForm(ex.getRequestURI().getRawQuery()).get("text");
            if (text == null || text.isEmpty()) {
                return Handler.notFound();
            }
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("live_url", Handler.base(ex) + CODE_PATH + store.addCode(text.replace(' ', '+')));
            return Handler.json(reply);
        }
        if (path.startsWith(CODE_PATH)) {
            String text = store.code(path.substring(CODE_PATH.length()));
            return text == null ? Handler.notFound()
                    : new Handler.Reply(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }
}
