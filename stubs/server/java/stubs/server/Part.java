// Replacement for the app's server: one area of it (pages, accounts, orders...), answering the config numbers, inteIds and paths that are its own.
package stubs.server;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

abstract class Part {
    protected final DataFile data;
    protected final Store store;

    Part(DataFile data, Store store) {
        this.data = data;
        this.store = store;
    }

    /** Config API: the dataList of config number n (params decrypted), or null when n is not this part's. */
    List<Object> config(String n, Map<String, String> params, HttpExchange ex) throws IOException {
        return null;
    }

    /** InteMgr API: the whole reply (Handler.ok(map) on success), or null when inteId is not this part's. */
    Map<String, Object> inte(String inteId, JsonObject req, HttpExchange ex) throws IOException {
        return null;
    }

    /** Any other path: the reply, or null when the path is not this part's. */
    Handler.Reply route(String path, HttpExchange ex) throws IOException {
        return null;
    }
}
