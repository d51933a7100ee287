/*
 * Stand-in for the survey and offer API server, which can't be reached from here; it is not the
 * real service. An HTTPS server on localhost, with the self-signed certificate in
 * stubs/localhost.p12, that keeps in memory the profiles that requests create and the surveys and
 * transactions that its caller adds.
 */
package apiserver;

import com.adscendmedia.sdk.rest.model.Survey;
import com.adscendmedia.sdk.rest.model.Transaction;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer {
    private static final String KEYSTORE = "stubs/localhost.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static final Pattern CREATE_PROFILE =
            Pattern.compile("/v1/publisher/[^/]+/user-profile/([^/]+)/[^/]+/[^/]+\\.json");
    private static final Pattern PROFILE = Pattern.compile("/v1/publisher/[^/]+/user-profile/([^/]+)\\.json");
    private static final Pattern SURVEYS =
            Pattern.compile("/v1/publisher/[^/]+/user-profile/([^/]+)/[^/]+/[^/]+/surveys\\.json");
    private static final Pattern TRANSACTIONS =
            Pattern.compile("/adwall/api/publisher/[^/]+/profile/[^/]+/user/([^/]+)/transactions\\.json");

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final List<Survey> surveys = new ArrayList<>();
    private final Map<String, List<Transaction>> transactions = new HashMap<>();
    private HttpsServer server;

    public synchronized void addSurvey(Survey survey) {
        surveys.add(survey);
    }

    public synchronized void addTransaction(String userId, Transaction transaction) {
        transactions.computeIfAbsent(userId, user -> new ArrayList<>()).add(transaction);
    }

    /**
     * Starts serving on a free port, makes HttpsURLConnection trust the certificate, and returns
     * the "localhost:port" authority to send requests to.
     */
    public String start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("localhost", keyStore.getCertificate("localhost"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        return "localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        Matcher match;
        if (post && (match = CREATE_PROFILE.matcher(path)).matches()) {
            createProfile(exchange, match.group(1));
        } else if (!post && (match = PROFILE.matcher(path)).matches()) {
            JsonObject profile = profiles.get(match.group(1));
            send(exchange, profile == null ? 404 : 200, profile);
        } else if (!post && (match = SURVEYS.matcher(path)).matches()) {
            if (!profiles.containsKey(match.group(1))) {
                send(exchange, 404, null);
            } else {
                sendList(exchange, "surveys", surveys);
            }
        } else if (!post && (match = TRANSACTIONS.matcher(path)).matches()) {
            sendList(exchange, "transactions", transactions.getOrDefault(match.group(1), Collections.emptyList()));
        } else {
            send(exchange, 404, null);
        }
    }

    private void createProfile(HttpExchange exchange, String userId) throws IOException {
        JsonObject profile = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String error = null;
        if (!field(profile, "first_name").matches("\\p{L}+")) {
            error = "The first name may only contain letters.";
        } else if (!field(profile, "last_name").matches("\\p{L}+")) {
            error = "The last name may only contain letters.";
        } else if (!field(profile, "country").matches("\\p{L}{2}")) {
            error = "The country must be 2 characters.";
        }
        if (error != null) {
            send(exchange, 400, error(error));
            return;
        }
        for (JsonObject held : profiles.values()) {
            if (field(held, "email").equals(field(profile, "email"))) {
                send(exchange, 409, error("email_exists"));
                return;
            }
        }
        profiles.put(userId, profile);
        send(exchange, 201, null);
    }

    private static String field(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return body;
    }

    private void sendList(HttpExchange exchange, String name, List<?> items) throws IOException {
        if (items.isEmpty()) {
            send(exchange, 204, null);
            return;
        }
        JsonObject body = new JsonObject();
        body.add(name, gson.toJsonTree(items));
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
