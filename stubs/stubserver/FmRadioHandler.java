/*
 * Stand-in for the FM radio servers (live streams, program schedules, replays), which can't be had
 * here. Routes under /fm/ on the stand-in server:
 *   /fm/live/<channelId>              a live stream: a WAV tone, pitch by channel, streamed for hours
 *   /fm/schedule/<channelId>/<yyyyMMdd> the day's programs, JSON [{id, title, starttime, endtime}]
 *                                       (seconds), one every two hours
 *   /fm/replay/<programId>            a program's replay: a two-hour WAV tone, pitch by program
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FmRadioHandler implements HttpHandler {

    public static final String PATH = "/fm/";

    static final int SLOT_SECONDS = 2 * 3600;
    static final int LIVE_SECONDS = 12 * 3600;
    static final int RATE = 8000;
    static final String[] TITLES = {"午夜音乐", "夜色温柔", "晨间新闻", "早安中国", "生活百科", "午间新闻",
            "经典老歌", "健康之友", "下午茶时间", "晚间新闻", "交通广播", "夜话"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        try {
            if (parts.length == 4 && parts[2].equals("live")) {
                sendTone(exchange, 300 + Math.floorMod(parts[3].hashCode(), 40) * 10, LIVE_SECONDS);
            } else if (parts.length == 4 && parts[2].equals("replay")) {
                sendTone(exchange, 300 + Math.floorMod(parts[3].hashCode(), 40) * 10, SLOT_SECONDS);
            } else if (parts.length == 5 && parts[2].equals("schedule")) {
                sendSchedule(exchange, parts[3], parts[4]);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (ParseException e) {
            send(exchange, 400, "text/plain", "bad date".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void sendSchedule(HttpExchange exchange, String channelId, String day) throws IOException, ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(day));
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < TITLES.length; i++) {
            // by the clock, so that a day with a daylight-saving change keeps its slots
            calendar.set(Calendar.HOUR_OF_DAY, i * 2);
            long start = calendar.getTimeInMillis() / 1000;
            calendar.set(Calendar.HOUR_OF_DAY, i * 2 + 2);
            long end = calendar.getTimeInMillis() / 1000;
            json.append(i == 0 ? "" : ",")
                    .append("{\"id\":\"").append(channelId).append('-').append(day).append(String.format("%02d", i * 2))
                    .append("\",\"title\":\"").append(TITLES[i])
                    .append("\",\"starttime\":").append(start)
                    .append(",\"endtime\":").append(end).append('}');
        }
        send(exchange, 200, "application/json; charset=utf-8", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A 16-bit mono PCM WAV of a sine tone, written as it is read.
     */
    private void sendTone(HttpExchange exchange, int hz, int seconds) throws IOException {
        int dataSize = RATE * 2 * seconds;
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 44 + (long) dataSize);
        OutputStream out = exchange.getResponseBody();
        byte[] header = new byte[44];
        put(header, 0, "RIFF");
        putInt(header, 4, 36 + dataSize, 4);
        put(header, 8, "WAVEfmt ");
        putInt(header, 16, 16, 4);
        putInt(header, 20, 1, 2);           // PCM
        putInt(header, 22, 1, 2);           // mono
        putInt(header, 24, RATE, 4);
        putInt(header, 28, RATE * 2, 4);    // bytes per second
        putInt(header, 32, 2, 2);           // block align
        putInt(header, 34, 16, 2);          // bits per sample
        put(header, 36, "data");
        putInt(header, 40, dataSize, 4);
        out.write(header);
        // A whole number of cycles a second, so each second is the same.
        byte[] chunk = new byte[RATE * 2];
        for (int i = 0; i < RATE; i++) {
            putInt(chunk, i * 2, (int) (8000 * Math.sin(2 * Math.PI * hz * i / RATE)), 2);
        }
        for (int s = 0; s < seconds; s++) {
            try {
                out.write(chunk);
            } catch (IOException e) {
                return; // the player closed the stream
            }
        }
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }
}
