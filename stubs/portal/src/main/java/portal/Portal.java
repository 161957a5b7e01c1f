/*
 * STAND-IN for the project's web portal (portal.example) and the mod download host
 * (cdn.modrinth.com), which this machine cannot reach. It serves the files of site/ over HTTPS on
 * port 443 of the loopback address for both host names, with the self-signed certificate in
 * portal.p12. A request for /releases/X.sig is answered with the Ed25519 signature of
 * /releases/X.properties, made with updates-private.der, the pair of the app's bundled
 * updates-public.der. GET only, 404 for a missing file, no redirects.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Portal {
    private Portal() { }

    /** folder is stubs/portal: it holds site/, portal.p12 and updates-private.der. */
    public static HttpsServer start(Path folder) throws Exception {
        char[] password = "portal".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(folder.resolve("portal.p12"))) { keys.load(in, password); }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        PrivateKey signer = KeyFactory.getInstance("Ed25519")
                .generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(folder.resolve("updates-private.der"))));
        Path site = folder.resolve("site").toAbsolutePath().normalize();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            try (exchange) { answer(exchange, site, signer); }
            catch (Exception error) { System.err.println("portal: " + error); }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path site, PrivateKey signer) throws Exception {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path);
        if (!"GET".equals(exchange.getRequestMethod())) { send(exchange, 405, new byte[0]); return; }
        boolean signature = path.startsWith("/releases/") && path.endsWith(".sig");
        Path file = site.resolve("." + (signature ? path.substring(0, path.length() - 4) + ".properties" : path)).normalize();
        if (!file.startsWith(site) || !Files.isRegularFile(file)) { send(exchange, 404, new byte[0]); return; }
        byte[] body = Files.readAllBytes(file);
        if (signature) {
            Signature ed = Signature.getInstance("Ed25519");
            ed.initSign(signer);
            ed.update(body);
            body = ed.sign();
        }
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    }

    public static void main(String[] arguments) throws Exception {
        start(Path.of(arguments.length > 0 ? arguments[0] : "stubs/portal"));
        System.out.println("Portal de prueba en https://portal.example y https://cdn.modrinth.com (127.0.0.1:443)");
    }
}
