/*
 * STAND-IN for the info service, the server at which programs register and look up the ports of
 * their interfaces. It keeps the registrations in memory and answers from them.
 *
 *   java stubs/infoservice/InfoService.java PORT [KEYSTORE PASSWORD]
 *
 * PORT 0 picks a free port. With a key store (JKS or PKCS12) it speaks HTTPS instead of HTTP. It
 * binds to the loopback address only and prints "listening on PORT" once it serves.
 *
 *   POST   /portmanagement          interface=NAME&port=N   registers NAME
 *   GET    /portmanagement/NAME     200 with the port on the first line, 404 for an unknown name
 *   DELETE /portmanagement/NAME     unregisters NAME (404 for an unknown name)
 *   GET    /isSilkTestInstalled     200
 *   POST   any other path           200; the path and body are printed
 *   GET    /                        a page listing the registrations
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class InfoService {
    private static final String PORT_MANAGEMENT = "/portmanagement";
    private static final Map<String, Integer> ports = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]));
        HttpServer server;
        if (args.length > 2) {
            char[] password = args[2].toCharArray();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(KeyStore.getInstance(new File(args[1]), password), password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer httpsServer = HttpsServer.create(address, 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(context));
            server = httpsServer;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", InfoService::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String name = path.startsWith(PORT_MANAGEMENT + "/") ? path.substring(PORT_MANAGEMENT.length() + 1) : null;
        synchronized (ports) {
            if (method.equals("POST") && path.equals(PORT_MANAGEMENT)) {
                Map<String, String> form = parseForm(body);
                ports.put(form.get("interface"), Integer.valueOf(form.get("port")));
                answer(exchange, 200, "registered " + form.get("interface"));
            } else if (method.equals("GET") && name != null) {
                Integer port = ports.get(name);
                answer(exchange, port == null ? 404 : 200, port == null ? "unknown interface " + name : port + "\n");
            } else if (method.equals("DELETE") && name != null) {
                answer(exchange, ports.remove(name) == null ? 404 : 200, "unregistered " + name);
            } else if (method.equals("GET") && path.equals("/isSilkTestInstalled")) {
                answer(exchange, 200, "true");
            } else if (method.equals("POST")) {
                System.out.println("POST " + path + " " + body);
                answer(exchange, 200, "ok");
            } else if (method.equals("GET") && (path.equals("/") || path.equals(PORT_MANAGEMENT))) {
                StringBuilder page = new StringBuilder("<html><body><h1>Registered interfaces</h1><table>");
                ports.forEach((key, port) -> page.append("<tr><td>").append(key).append("</td><td>").append(port).append("</td></tr>"));
                answer(exchange, 200, page.append("</table></body></html>").toString());
            } else {
                answer(exchange, 404, "not found");
            }
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            int separator = pair.indexOf('=');
            if (separator > 0) {
                form.put(URLDecoder.decode(pair.substring(0, separator), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(separator + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
