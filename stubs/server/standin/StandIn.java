/*
 * Stand-in for the SDK's servers (activation, profile, downloads and analytics), which cannot be
 * reached from here. One in-process server bound to 127.0.0.1: http on port 80 and https on 443
 * with the self-signed key in stubs/standin.p12. stubs/hosts points the SDK's host names here.
 * Endpoints parse what the client sends and answer from it; every request is kept so a test or a
 * run can read what the server received.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

    /** What an endpoint answers: an HTTP status and a body. */
    public static final class Answer {
        public final int status;
        public final byte[] body;

        public Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One request as the server received it. */
    public static final class Received {
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        public volatile int status;

        Received(String host, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    public interface Endpoint {
        Answer answer(Received request) throws Exception;
    }

    private static StandIn instance;

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private StandIn() {
    }

    /** Starts the server once per process and answers the running one after that. */
    public static synchronized StandIn start() throws Exception {
        if (instance == null) {
            StandIn standIn = new StandIn();
            NeptuneEndpoints.register(standIn);
            PelriVelEndpoints.register(standIn);
            AnalyticsEndpoints.register(standIn);
            standIn.listen();
            instance = standIn;
        }
        return instance;
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Makes the path answer the status with an empty body until set back with 0. */
    public void fail(String path, int status) {
        if (status == 0) {
            failing.remove(path);
        } else {
            failing.put(path, status);
        }
    }

    /** The requests received on the path, oldest first. */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public List<Received> received() {
        return new ArrayList<>(received);
    }

    public void clear() {
        received.clear();
        failing.clear();
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(daemon("standin-http")));
        http.start();

        String store = System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(daemon("standin-https")));
        https.start();
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        Received request = new Received(host, exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery(),
                exchange.getRequestHeaders(), body);
        received.add(request);

        Answer answer;
        Integer failure = failing.get(request.path);
        Endpoint endpoint = endpoints.get(request.path);
        if (failure == null && endpoint == null) {
            endpoint = prefixEndpoint(request.path);
        }
        if (failure != null) {
            answer = new Answer(failure, new byte[0]);
        } else if (endpoint == null) {
            answer = new Answer(404, new byte[0]);
        } else {
            try {
                answer = endpoint.answer(request);
            } catch (Exception e) {
                answer = new Answer(400, String.valueOf(e).getBytes("UTF-8"));
            }
        }
        request.status = answer.status;
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** Routes registered with a trailing '/' serve every path below them. */
    private Endpoint prefixEndpoint(String path) {
        for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
            if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
