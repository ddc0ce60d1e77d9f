/*
 * Stand-in for the hot-news pages (a news content service that can't be had here), at the address
 * the ad stand-in's config gives (configBean.cpuidorurl = <API_SERVER>news/%s). Plain HTML pages
 * from news.json beside this class:
 *   /news/<channelId>       the channel's headlines, each a link to its article
 *   /news/<channelId>/<n>   article n (from 1), with links back to the channel and to the next article
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class NewsHandler implements HttpHandler {
    public static final String PATH = "/news/";

    private static final Map<String, Channel> CHANNELS = new Gson().fromJson(new InputStreamReader(
            NewsHandler.class.getResourceAsStream("news.json"), StandardCharsets.UTF_8),
            new TypeToken<Map<String, Channel>>() {}.getType());

    static class Channel {
        String name;
        List<Article> articles;
    }

    static class Article {
        String title, text;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Channel channel = parts.length >= 3 ? CHANNELS.get(parts[2]) : null;
        try {
            if (channel != null && parts.length == 3) {
                StringBuilder body = new StringBuilder("<h1>").append(escape(channel.name)).append("</h1><ul>");
                for (int i = 0; i < channel.articles.size(); i++) {
                    body.append("<li><a href=\"").append(PATH).append(parts[2]).append('/').append(i + 1).append("\">")
                            .append(escape(channel.articles.get(i).title)).append("</a></li>");
                }
                send(exchange, 200, page(channel.name, body.append("</ul>").toString()));
            } else if (channel != null && parts.length == 4 && parts[3].matches("\\d+")
                    && Integer.parseInt(parts[3]) >= 1 && Integer.parseInt(parts[3]) <= channel.articles.size()) {
                int n = Integer.parseInt(parts[3]);
                Article article = channel.articles.get(n - 1);
                StringBuilder body = new StringBuilder("<h1>").append(escape(article.title)).append("</h1><p>")
                        .append(escape(article.text)).append("</p><p><a href=\"").append(PATH).append(parts[2])
                        .append("\">").append(escape(channel.name)).append("</a>");
                if (n < channel.articles.size()) {
                    body.append(" <a href=\"").append(PATH).append(parts[2]).append('/').append(n + 1).append("\">下一篇</a>");
                }
                send(exchange, 200, page(article.title, body.append("</p>").toString()));
            } else {
                send(exchange, 404, page("404", "<p>没有这个页面</p>"));
            }
        } finally {
            exchange.close();
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int code, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
