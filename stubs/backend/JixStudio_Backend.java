// Stand-in for the app's backend, which cannot be had (see README). It answers the register call
// from a catalogue file and serves the icons beside it, over HTTPS on 127.0.0.1:443.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * The catalogue holds an array of apps: code, title, packagename, imgpath, buttoncolor, the account
 * that they belong to, whether they are special, and the settings that the register call answers.
 */
public final class JixStudio_Backend {
    private static final String[] APP_KEYS = {"code", "title", "packagename", "imgpath", "buttoncolor"};
    private static final String[] SETTING_KEYS = {"status", "adsStatus", "changeAdsStatus", "adsBanner", "adsFull",
            "adsNative", "adsAccountId", "sharingText", "accountLink", "newApplink"};

    /**
     * Its certificate is the JVM's default key store (javax.net.ssl.keyStore). Stop it with stop(0).
     */
    public static HttpsServer start(final File catalogue) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/next/admin/json-register-user.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, new byte[0]);
                    return;
                }
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    reply(exchange, 200, register(catalogue, form(body)).toString().getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext("/next/admin/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = new File(exchange.getRequestURI().getPath()).getName();
                File icon = new File(catalogue.getParentFile(), "icons/" + name);
                if (icon.isFile()) {
                    reply(exchange, 200, Files.readAllBytes(icon.toPath()));
                } else {
                    reply(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
        return server;
    }

    /**
     * The settings of the posted application, applist the account's other apps and specialapplist
     * the account's special ones. success is false when the account has no such application.
     */
    static JSONObject register(File catalogue, Map<String, String> form) throws Exception {
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8)).getJSONArray("apps");
        JSONObject answer = new JSONObject().put("success", false);
        JSONArray appList = new JSONArray(), specialAppList = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (!app.optString("account").equals(form.get("accountCode"))) continue;
            if (app.optString("code").equals(form.get("applicationCode"))) {
                answer = new JSONObject(app, SETTING_KEYS).put("success", true);
            } else {
                appList.put(new JSONObject(app, APP_KEYS));
            }
            if (app.optBoolean("special")) {
                specialAppList.put(new JSONObject(app, APP_KEYS));
            }
        }
        return answer.put("applist", appList).put("specialapplist", specialAppList);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
