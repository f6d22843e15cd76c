/*
 * Tests the HTTP client against a real JDK HttpServer on a free loopback port, started once for
 * the whole class. The /echo context returns the method, raw query, Content-Type, X-Test header
 * and body as JSON, so each test builds a request with HttpRequest and checks what actually
 * arrived. Other contexts answer with a 302 to /echo, an empty 204, or a delay in milliseconds
 * taken from the query before echoing. Status code ranges, content type defaults and request
 * building are also checked in isolation.
 */
package io.github.brivitro.support.http;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.github.brivitro.platform.exception.HttpException;
import io.github.brivitro.support.http.request.HttpRequest;
import io.github.brivitro.support.http.response.HttpResponse;
import io.github.brivitro.support.jackson.json.JSON;
import io.github.brivitro.testapp.TestApplication;
import io.github.brivitro.util.TimeLength;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.apache.http.entity.ContentType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = TestApplication.class)
class HttpClientTest {

    /**
     * The fields match the keys that the echo handler puts in its map, so the JSON reply maps back
     * onto them one to one.
     */
    public static class Echo {
        public String method;
        public String query;
        public String contentType;
        public String header;
        public String body;
    }

    private static HttpServer server;

    private static String base;

    @Autowired
    private HttpClient httpClient;

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 asks the OS for a free port, and the actual port is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", HttpClientTest::echo);
        server.createContext("/redirect", exchange -> {
            exchange.getResponseHeaders().add("Location", "/echo");
            // A length of -1 means no response body is sent, and close ends the exchange.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/empty", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                // The whole query is the delay, so /slow?1500 sleeps 1.5 s before echoing.
                Thread.sleep(Long.parseLong(exchange.getRequestURI().getQuery()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            echo(exchange);
        });
        // Four threads let two slow requests run at the same time for the concurrency test;
        // without an executor, the server handles exchanges on its single dispatcher thread.
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static void echo(HttpExchange exchange) throws IOException {
        Map<String, String> echo = new LinkedHashMap<>();
        echo.put("method", exchange.getRequestMethod());
        echo.put("query", exchange.getRequestURI().getRawQuery());
        echo.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
        echo.put("header", exchange.getRequestHeaders().getFirst("X-Test"));
        // The body is read completely before replying. Content-Type is recorded exactly as sent,
        // so tests can see the charset that the client appended.
        echo.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] bytes = JSON.toJSON(echo).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.getResponseHeaders().add("X-Reply", "yes");
        // The exact length is declared up front, so the client reads precisely those bytes.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Echo send(HttpRequest request) {
        // Each call uses a new HttpClient, so these requests use neither the autowired bean nor
        // its pool. The reply is mapped onto Echo.
        return new HttpClient().execute(request, Echo.class);
    }

    @Test
    void requestsReachServerWithHeadersParametersAndBodies() {
        HttpResponse response = new HttpClient().execute(HttpRequest.get(base + "/echo").addHeader("X-Test", "t").addParameter("a", "1 2").get());
        assertThat(response.getStatusCode().isSuccess()).isTrue();
        assertThat(response.getHeaders()).anyMatch(h -> h.name().equalsIgnoreCase("X-Reply") && h.value().equals("yes"));
        assertThat(response.getContentType().getMimeType()).isEqualTo("application/json");
        Echo get = JSON.fromJSON(response.responseText(), Echo.class);
        assertThat(get.method).isEqualTo("GET");
        // The space in the parameter value is encoded as + in the query string.
        assertThat(get.query).isEqualTo("a=1+2");
        assertThat(get.header).isEqualTo("t");

        Echo json = send(HttpRequest.post(base + "/echo").json("{\"k\":1}").addHeader("X-Test", "j").get());
        // json(), xml() and binary() each set their own MIME type and always add charset=UTF-8.
        assertThat(json.contentType).isEqualTo("application/json; charset=UTF-8");
        assertThat(json.body).isEqualTo("{\"k\":1}");
        assertThat(json.header).isEqualTo("j");
        assertThat(send(HttpRequest.post(base + "/echo").xml("<k>1</k>").get()).contentType).isEqualTo("application/xml; charset=UTF-8");
        Echo form = send(HttpRequest.post(base + "/echo").form().addParameter("a", "1").addParameter("b", "2").get());
        assertThat(form.body).isEqualTo("a=1&b=2");
        // For a form POST the parameters are sent as the body a=1&b=2 and not in the URL, so the
        // raw query is null.
        assertThat(form.query).isNull();
        Echo binary = send(HttpRequest.post(base + "/echo").binary(new byte[]{'x', 'y'}).get());
        assertThat(binary.contentType).isEqualTo("binary/octet-stream; charset=UTF-8");
        assertThat(binary.body).isEqualTo("xy");
        Echo put = send(HttpRequest.put(base + "/echo").json("{}").get());
        assertThat(put.method).isEqualTo("PUT");
        assertThat(put.body).isEqualTo("{}");
        assertThat(send(HttpRequest.delete(base + "/echo").addParameter("id", "7").get()).query).isEqualTo("id=7");
        // A 204 with no body yields empty text rather than null or an exception.
        HttpResponse empty = new HttpClient().execute(HttpRequest.get(base + "/empty").get());
        assertThat(empty.getStatusCode().code()).isEqualTo(204);
        assertThat(empty.responseText()).isEmpty();
    }

    @Test
    void redirectsAndTimeoutsFollowSettings() {
        // The default client does not follow redirects, so it returns the 302 itself;
        // enableRedirect makes it follow on to /echo and get 200.
        assertThat(new HttpClient().execute(HttpRequest.get(base + "/redirect").get()).getStatusCode().isRedirect()).isTrue();
        assertThat(new HttpClient().enableRedirect().execute(HttpRequest.get(base + "/redirect").get()).getStatusCode().code()).isEqualTo(200);
        HttpClient client = new HttpClient().setTimeout(TimeLength.seconds(1));
        // With a one-second timeout, a 1.5 s server delay is reported as HttpException.
        assertThatThrownBy(() -> client.execute(HttpRequest.get(base + "/slow?1500").get())).isInstanceOf(HttpException.class);
    }

    @Test
    void defaultBeanServesConcurrentRequestsFromItsPool() {
        // Both calls go through the shared bean at once, each waiting 300 ms on the server. Both
        // succeed only if the bean can serve two connections in parallel.
        CompletableFuture<HttpResponse> first = CompletableFuture.supplyAsync(() -> httpClient.execute(HttpRequest.get(base + "/slow?300").get()));
        HttpResponse second = httpClient.execute(HttpRequest.get(base + "/slow?300").get());
        assertThat(second.getStatusCode().isSuccess()).isTrue();
        assertThat(first.join().getStatusCode().isSuccess()).isTrue();
    }

    @Test
    void statusCodeBranches() {
        // The edges of the ranges: 207 counts as success but 208 does not, 303 is a redirect but
        // 308 is not, and 507 is a server error but 508 is not.
        assertThat(new HttpStatusCode(207).isSuccess()).isTrue();
        assertThat(new HttpStatusCode(208).isSuccess()).isFalse();
        assertThat(new HttpStatusCode(303).isRedirect()).isTrue();
        assertThat(new HttpStatusCode(308).isRedirect()).isFalse();
        assertThat(new HttpStatusCode(507).isServerError()).isTrue();
        assertThat(new HttpStatusCode(508).isServerError()).isFalse();
    }

    @Test
    void contentTypeDefaults() {
        // A new HttpContentType starts as application/json in UTF-8, and setContentType replaces
        // both the MIME type and the charset.
        HttpContentType contentType = new HttpContentType();
        assertThat(contentType.getMimeType()).isEqualTo("application/json");
        assertThat(contentType.getCharset()).isEqualTo(StandardCharsets.UTF_8);
        contentType.setContentType(ContentType.create("text/plain", StandardCharsets.ISO_8859_1));
        assertThat(contentType.getMimeType()).isEqualTo("text/plain");
        assertThat(contentType.getCharset()).isEqualTo(StandardCharsets.ISO_8859_1);
    }

    @Test
    void requestBodyRules() {
        // Setting a second kind of body on one builder throws IllegalArgumentException, so a
        // request carries only one body type.
        assertThatThrownBy(() -> HttpRequest.post("http://h/p").json("{}").xml("<a/>")).isInstanceOf(IllegalArgumentException.class);
        HttpRequest form = HttpRequest.post("http://h/p").form().addParameter("a", "1").get();
        assertThat(form.url()).isEqualTo("http://h/p");
        assertThat(form.body()).isEqualTo("a=1");
        HttpRequest formPut = HttpRequest.put("http://h/p").form().addParameter("a", "1").get();
        assertThat(formPut.getRawRequest().getMethod()).isEqualTo("PUT");
        assertThat(formPut.body()).isEqualTo("a=1");
        // When the URL already has a query, addParameter on a GET appends the new pair with &.
        assertThat(HttpRequest.get("http://h/p?x=0").addParameter("a", "1").get().url()).isEqualTo("http://h/p?x=0&a=1");
    }
}
