/*
 * Wraps the Apache HTTP client behind builder-style switches. The flags and timeout are read only
 * once, when getHttpClient first builds the underlying client, so they must be set before the
 * first execute; later changes have no effect. execute logs the request, converts it with
 * getRawRequest, sends it, reads the whole body into memory and returns an HttpResponse. The typed
 * overloads call execute and then hand the body text to a converter. One client instance per
 * object is shared by every call and is created under a lock.
 */
package io.github.brivitro.support.http;

import io.github.brivitro.platform.exception.HttpException;
import io.github.brivitro.support.http.request.HttpRequest;
import io.github.brivitro.support.http.response.HttpJsonResponseConverter;
import io.github.brivitro.support.http.response.HttpResponse;
import io.github.brivitro.support.http.response.HttpResponseConverter;
import io.github.brivitro.util.StopWatch;
import io.github.brivitro.util.TimeLength;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.HttpClientParamConfig;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParamConfig;
import org.apache.http.params.SyncBasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * A simple http client tool.
 *
 */
public class HttpClient {

    private static Logger logger = LoggerFactory.getLogger(HttpClient.class);

    /**
     * Used for both the connect timeout and the socket read timeout.
     */
    public static final TimeLength DEFAULT_TIME_OUT = TimeLength.minutes(2);

    /**
     * Applied both as the total cap and as the per-route cap, so a single host may take all 200
     * connections.
     */
    private static final int CONNECTION_POOL_MAX_SIZE = 200;

    /**
     * Only guards the first creation of httpClient; requests themselves run without it.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees the fully
     * built client.
     */
    private transient volatile org.apache.http.client.HttpClient httpClient;

    /**
     * Defaults: no pool, cookies ignored, no redirects, no keep-alive.
     */
    private boolean connectionPoolEnabled = false;

    private boolean ignoreCookie = true;

    private boolean redirectEnabled = false;

    private boolean keepAlive = false;

    private TimeLength timeout = HttpClient.DEFAULT_TIME_OUT;

    public HttpClient() {
    }

    /**
     * Enable connection pool http client
     *
     * @return http client
     */
    public HttpClient enableConnectionPool() {
        // Like the other switches, this only matters if called before the first getHttpClient.
        this.connectionPoolEnabled = true;
        return this;
    }

    public HttpClient enableKeepAlive() {
        this.keepAlive = true;
        return this;
    }

    /**
     * Enable cookie http client
     *
     * @return http client
     */
    public HttpClient enableCookie() {
        this.ignoreCookie = false;
        return this;
    }

    /**
     * Enable redirect http client
     *
     * @return http client
     */
    public HttpClient enableRedirect() {
        this.redirectEnabled = true;
        return this;
    }

    /**
     * Sets timeout.
     *
     * @param timeout the timeout
     * @return http client
     */
    public HttpClient setTimeout(TimeLength timeout) {
        // Converted to int milliseconds when the client is built; two minutes becomes 120000.
        this.timeout = timeout;
        return this;
    }

    /**
     * Request http client responseText
     *
     * @param request the request
     * @return responseText response
     */
    public HttpResponse execute(HttpRequest request) {
        // Started first, so the logged time covers request building, sending and reading the body.
        StopWatch watch = new StopWatch();
        try {
            logger.debug("send request, url={}, method={}", request.url(), request.method());
            logger.debug("====== http request begin ======");
            // Runs before getRawRequest, and the argument to body() is evaluated at any log level,
            // so for a form POST this is where the form entity is first created.
            logRequest(request);
            // A new Apache request is built on each call, but it carries the same entity object
            // held by the HttpRequest.
            HttpRequestBase httpRequest = request.getRawRequest();
            org.apache.http.HttpResponse response = getHttpClient().execute(httpRequest);
            logger.debug("====== http request end ======");
            logger.debug("received response, statusCode={}", response.getStatusLine().getStatusCode());
            // Error status codes are not thrown; they are returned inside the response like any
            // other status.
            HttpStatusCode statusCode = new HttpStatusCode(response.getStatusLine().getStatusCode());
            HttpContentType contentType = new HttpContentType();
            // ContentType.get yields null when there is no entity or no Content-Type header;
            // HttpContentType then falls back to application/json and UTF-8.
            contentType.setContentType(ContentType.get(response.getEntity()));
            // The whole body is read into memory before the connection is released. A response
            // without an entity, such as 204, has an empty body.
            byte[] content;
            try {
                content = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
            } finally {
                // Also reached when reading the body fails, so the connection always goes back to
                // the connection manager.
                httpRequest.releaseConnection();
            }
            HttpResponse httpResponse = new HttpResponse(statusCode,
                    HttpHeader.HttpHeaders.of(response.getAllHeaders()), contentType, content);
            logResponse(httpResponse);
            return httpResponse;
        } catch (IOException e) {
            // The IOException is wrapped, so callers see an unchecked HttpException instead of a
            // checked exception.
            throw new HttpException(e);
        } finally {
            // Also logged when the request fails.
            logger.debug("execute finished, elapsedTime={}(ms)", watch.elapsedTime());
        }
    }

    /**
     * Request http client responseText
     *
     * @param request the request
     * @param responseClass response class
     * @param converter response converter
     * @return responseText response
     */
    public <T> T execute(HttpRequest request, Class<T> responseClass, HttpResponseConverter<T> converter) {
        // Spring's Assert throws IllegalArgumentException, before any request is sent.
        Assert.notNull(request, "HttpRequest no set.");
        Assert.notNull(responseClass, "The responseClass was required.");
        Assert.notNull(converter, "The response converter was required.");
        HttpResponse response = execute(request);
        // The request is still sent for void; only conversion is skipped. Only the primitive
        // void.class token matches here; Void.class still goes through the converter.
        if (void.class.equals(responseClass)) {
            return null;
        }
        // The converter receives decoded text, not the raw bytes.
        return converter.convert(response.responseText());
    }

    /**
     * Request http client responseText use the default {@link HttpJsonResponseConverter} converter.
     *
     * @param request the request
     * @param responseClass response class
     * @return responseText response
     */
    public <T> T execute(HttpRequest request, Class<T> responseClass) {
        // A new JSON converter is built for every call.
        return execute(request, responseClass, new HttpJsonResponseConverter<>(responseClass));
    }

    /**
     * Returns apache http client instance, double check init.
     *
     * @return apache http client
     */
    public org.apache.http.client.HttpClient getHttpClient() {
        // The first check runs without the lock, so calls after initialisation never lock.
        if (this.httpClient == null) {
            try {
                this.lock.lock();
                // Checked again because another thread may have built the client while this one
                // waited for the lock.
                if (this.httpClient == null) {
                    this.httpClient = createDefaultHttpClient();
                }
            } finally {
                this.lock.unlock();
            }
        }
        return this.httpClient;
    }

    /**
     * 创建http client对象
     *
     * @return the http client
     */
    @SuppressWarnings("deprecation")
    private CloseableHttpClient createDefaultHttpClient() {

        // The legacy parameter API only carries the settings; they are turned into a SocketConfig
        // and a RequestConfig below.
        BasicHttpParams params = new SyncBasicHttpParams();
        // Both timeouts are narrowed to int; two minutes is 120000 ms.
        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (int) this.timeout.toMilliseconds());
        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, (int) this.timeout.toMilliseconds());
        params.setParameter(CoreConnectionPNames.SO_KEEPALIVE, this.keepAlive);
        params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, this.redirectEnabled);
        // With cookies enabled no policy is set, so the client's default cookie handling applies.
        if (this.ignoreCookie) {
            params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.IGNORE_COOKIES);
        }
        // The socket config carries SO_TIMEOUT and SO_KEEPALIVE into the connection manager.
        HttpClientConnectionManager connectionManager = createClientConnectionManager(HttpParamConfig.getSocketConfig(params));
        return HttpClients
                .custom()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(HttpClientParamConfig.getRequestConfig(params))
                .build();
    }

    /**
     * Creates a connection manager based on whether the connection pool is enabled
     *
     * @return connection manager
     */
    private HttpClientConnectionManager createClientConnectionManager(SocketConfig socketConfig) {
        // Without the pool, the basic manager keeps one connection at a time, and execute's
        // releaseConnection hands it back for the next call.
        if (this.connectionPoolEnabled) {
            PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
            connectionManager.setMaxTotal(CONNECTION_POOL_MAX_SIZE);
            connectionManager.setDefaultMaxPerRoute(CONNECTION_POOL_MAX_SIZE);
            connectionManager.setDefaultSocketConfig(socketConfig);
            return connectionManager;
        }
        BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager();
        connectionManager.setSocketConfig(socketConfig);
        return connectionManager;
    }

    /**
     * Header and parameter values are logged as they are at debug level.
     */
    private void logRequest(HttpRequest httpRequest) {
        httpRequest.headers().forEach(header ->
                logger.debug("[header] {}={}", header.name(), header.value()));
        httpRequest.parameters().forEach(parameter ->
                logger.debug("[param] {}={}", parameter.getName(), parameter.getValue()));
        logger.debug("body={}", httpRequest.body());
    }

    private void logResponse(HttpResponse httpResponse) {
        // Headers may be absent on the response, so they are checked before iterating.
        if (httpResponse.getHeaders() != null) {
            httpResponse.getHeaders().forEach(
                    header -> logger.debug("[header] {}={}", header.name(), header.value())
            );
        }
        // responseText is computed even when debug logging is off.
        logger.debug("responseText={}", httpResponse.responseText());
    }
}
