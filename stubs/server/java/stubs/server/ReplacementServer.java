// Replacement for the app's server: starts the HTTP server on 127.0.0.1 with the data file and an in-memory store.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

public class ReplacementServer {

    /** The port the app's string resources name (http://127.0.0.1:18080/). */
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;

    private ReplacementServer(HttpServer server, ExecutorService executor, Store store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
    }

    /**
     * Binds 127.0.0.1:port (0 = any free port) and serves the data file named by the system
     * property server.data (default stubs/server/data.json, relative to the working directory).
     */
    public static ReplacementServer start(int port) {
        try {
            DataFile data = DataFile.load(new File(System.getProperty("server.data", "stubs/server/data.json")));
            Store store = new Store();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", new Handler(data, store));
            server.start();
            System.out.println("[server] listening on " + server.getAddress() + " data=" + data.file);
            return new ReplacementServer(server, executor, store);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What users created through the app while the server ran. */
    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        start(DEFAULT_PORT);
        Thread.currentThread().join();
    }
}
