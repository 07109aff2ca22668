/*
 * Sends URL-encoded form bodies on a shared cached thread pool and hands the outcome back on the
 * main looper. request encodes the params on the caller's thread through buildQuery. post then
 * does the blocking exchange in a worker thread. A Handler bound to the main looper delivers
 * requestSuccess or requestFail, so listeners run on the main thread. Under Robolectric they run
 * only once that looper is idled.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.starlingame.sdk.SLGameListeners;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the requests as form POSTs off the main thread and answers the listener on the main
 * thread.
 */
public class HttpClient {

    /**
     * Used for both connecting and reading, so a server that stays silent fails each phase after
     * about 15 s.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Creates a thread for each concurrent request and reuses idle threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * requestSuccess gets the body of a 2xx reply; anything else, or a transport failure, gives
     * requestFail.
     */
    public static void request(String url, Map<String, String> params, SLGameListeners.IHttpListener listener) {
        // Bound to the main looper whichever thread calls request, so the posted callbacks always
        // run there.
        Handler main = new Handler(Looper.getMainLooper());
        String body = buildQuery(params);
        EXECUTOR.execute(() -> {
            try {
                String reply = post(url, body);
                main.post(() -> listener.requestSuccess(reply));
            } catch (IOException e) {
                main.post(() -> listener.requestFail(e));
            }
        });
    }

    /**
     * The URL-encoded k=v&amp;k=v form of the params; a null value goes as empty.
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) query.append('&');
            // For example, {a=null, b="x y"} gives a=&b=x+y; pairs follow the map's iteration
            // order.
            String value = entry.getValue() == null ? "" : entry.getValue();
            query.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // A 404 gives 404 / 100 = 4, so it becomes an IOException carrying the status and the
            // URL, and the caller gets requestFail.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on failure, releasing the connection either way.
            connection.disconnect();
        }
    }
}
