/*
 * Stand-in for the video platforms' media servers (which can't be had here): serves the segment
 * addresses that the video plug-in's stand-in (com.yiyivideo.onlinevideoparsing.OnlineDataHelper)
 * hands out, GET /media/<vid>/<n>.mp4?bytes=<size>, with a generated body of exactly that size
 * (byte i depends only on the path and i), and "Range: bytes=<from>-" for resumed downloads.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaHandler implements HttpHandler {
    public static final String PATH = "/media/";
    private static final Pattern SEGMENT = Pattern.compile("/media/[^/]+/\\d+\\.mp4");
    private static final Pattern BYTES = Pattern.compile("(?:^|&)bytes=(\\d+)(?:&|$)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Matcher size = BYTES.matcher(query == null ? "" : query);
        if (!SEGMENT.matcher(path).matches() || !size.find()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long length = Long.parseLong(size.group(1));
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        // Only an open-ended "bytes=<from>-" Range is honoured here. A range with an end, such as
        // "bytes=0-99", or a list of ranges does not match, so the whole body goes out with 200. A
        // server that follows HTTP range requests would instead answer 206 with just that slice.
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        int seed = path.hashCode();
        byte[] buf = new byte[8192];
        try (OutputStream out = exchange.getResponseBody()) {
            for (long i = from; i < length; ) {
                int n = (int) Math.min(buf.length, length - i);
                for (int k = 0; k < n; k++) {
                    buf[k] = (byte) (seed + (i + k) * 31);
                }
                out.write(buf, 0, n);
                i += n;
            }
        }
        exchange.close();
    }
}
