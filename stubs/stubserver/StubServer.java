/*
 * Stand-in for the app's own servers, which can't be had here (the account and payment server, and
 * the media, radio, news and app-wall addresses that the other stand-ins hand out). A plain JDK HTTP
 * server on this machine: the app reaches it through the manifest's meta-data API_SERVER.
 * Start it on its own, with Gson on the class path (see the README):
 *   java -cp target/classes:<gson jar> stubserver.StubServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StubServer {
    /** The port that the manifest's API_SERVER names. */
    public static final int DEFAULT_PORT = 18080;

    private static HttpServer server;

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(FmRadioHandler.PATH, new FmRadioHandler());
        server.createContext(AccountApi.PATH, new AccountApi());
        server.createContext(MediaHandler.PATH, new MediaHandler());
        server.createContext(NewsHandler.PATH, new NewsHandler());
        server.createContext(AdHandler.PATH, new AdHandler());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
