// Replacement for the app's server: feedback sent from the about screen (config 100), kept in the store.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

class Feedback extends Part {

    Feedback(DataFile data, Store store) {
        super(data, store);
    }

    /** Keeps the text and answers [1]. */
    @Override
    List<Object> config(String n, Map<String, String> params, HttpExchange ex) {
        if (!"100".equals(n)) {
            return null;
        }
        Store.Feedback sent = new Store.Feedback();
        sent.userId = params.get("userId");
        sent.appId = params.get("appId");
        sent.content = params.get("content");
        store.addFeedback(sent);
        List<Object> list = new ArrayList<Object>();
        list.add(1);
        return list;
    }
}
