// Stand-in servers for tests and tries: the time/licence server (sec.service-host.example), the
// connectivity check (generate_204) and the net.soltalin config server (config.example), none of
// which can be had here. They listen on 127.0.0.1 only. The licence server always refuses.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class StandInServers {
    /** SoltaLin ad unit id -> {google ad unit id, ad format}; unknown ids get an error answer. */
    public static final Map<String, String[]> CONFIG_TABLE = new HashMap<>();

    private final HttpServer server;

    private StandInServers(HttpServer server) {
        this.server = server;
    }

    public static StandInServers start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/generate_204", exchange -> answer(exchange, 204, ""));
        server.createContext("/time", exchange -> answer(exchange, 200, String.valueOf(System.currentTimeMillis())));
        server.createContext("/get/config", StandInServers::config);
        // The licence report: whatever it carries, the answer is a refusal.
        server.createContext("/", exchange -> answer(exchange, 200, "false"));
        server.start();
        return new StandInServers(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An OkHttp client that sends every request, whatever its host, to these servers (same path). */
    public OkHttpClient redirectingClient() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }

    private static void config(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String adUnit = query == null ? "" : adUnitOf(query);
        String[] entry = CONFIG_TABLE.get(adUnit);
        if (entry == null) {
            answer(exchange, 200, "{\"status\":\"error\",\"message\":\"Unknown ad unit\"}");
        } else {
            answer(exchange, 200, "{\"status\":\"success\",\"data\":{\"google_ad_unit_id\":\"" + entry[0]
                    + "\",\"ad_format\":\"" + entry[1] + "\"}}");
        }
    }

    /** The ad unit id is the first parameter; it ends where the next known parameter or '&' starts. */
    private static String adUnitOf(String query) {
        String rest = query.startsWith("adunit_id=") ? query.substring("adunit_id=".length()) : "";
        for (String end : new String[] {"&", "platform="}) {
            int at = rest.indexOf(end);
            if (at >= 0) rest = rest.substring(0, at);
        }
        return URLDecoder.decode(rest, StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
        if (code != 204) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
