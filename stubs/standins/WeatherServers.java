/*
 * Stand-in for the weather servers that the widget reads and that can't be reached here:
 * https://www.nsu.ru/rs/weather/currtemp (the temperature as text), http://weather.nsu.ru/loadata.php (a
 * page holding "cnv.innerHTML = '<temperature>&...") and http://thermo.inp.nsk.su/temperature (the
 * temperature as text). One HTTP server on 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443 answer those
 * paths with the texts the caller gives; null makes that address fail. The JVM is pointed at them by
 * settings in pom.xml's surefire argLine: stubs/hosts through -Djdk.net.hosts.file, and the certificate that
 * the build makes with keytool (target/stubs.p12) as both this server's key and the trust store.
 * Started by the tests, or by hand: java stubs/standins/WeatherServers.java SHORT FULL INP (as root).
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServers implements AutoCloseable {

    private final HttpServer http;
    private final HttpsServer https;
    private volatile String shortPage;
    private volatile String fullPage;
    private volatile String inp;

    public WeatherServers() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/loadata.php", exchange -> answer(exchange, fullPage));
        http.createContext("/temperature", exchange -> answer(exchange, inp));

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/rs/weather/currtemp", exchange -> answer(exchange, shortPage));

        http.start();
        https.start();
    }

    /** The short page's text, the full page's temperature and the INP text; null fails that address. */
    public void serve(String shortPage, String fullPageTemp, String inp) {
        this.shortPage = shortPage;
        this.fullPage = fullPageTemp == null ? null : "<script>cnv.innerHTML = '" + fullPageTemp + "&deg;C';</script>";
        this.inp = inp;
    }

    /** The full page's whole text, in place of the one that serve builds. */
    public void serveFullPage(String page) {
        this.fullPage = page;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 503 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new WeatherServers().serve(args[0], args[1], args[2]);
    }
}
