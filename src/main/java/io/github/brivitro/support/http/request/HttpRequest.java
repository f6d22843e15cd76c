/*
 * Builds an HTTP request fluently: the static factories return a HeaderBuilder for GET and DELETE
 * and a BodyBuilder for POST and PUT, narrowing which calls the chain offers, although one object
 * implements every stage. The object collects the url, parameters, headers, an entity and a
 * content type, and getRawRequest turns them into an Apache request. Parameters go into the query
 * string, except for form requests, where they become a URL-encoded body created lazily on the
 * first body() or getRawRequest and then kept. At most one entity may be set; a second body call
 * fails.
 */
package io.github.brivitro.support.http.request;

import io.github.brivitro.platform.exception.HttpException;
import io.github.brivitro.support.http.HttpHeader;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.http.HttpMethod;
import org.springframework.lang.NonNull;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Getter a HttpRequest instance.
 *
 */
public class HttpRequest implements ParameterBuilder,BodyBuilder,HeaderBuilder,EncodingBuilder {

    private final String url;

    private final HttpMethod method;

    /**
     * Keeps order and allows repeated names; addParameter appends, setParameter replaces.
     */
    private final List<NameValuePair> parameters = new ArrayList<>();

    private final HttpHeader.HttpHeaders headers = new HttpHeader.HttpHeaders();

    /**
     * Set by text, binary or entity, or lazily by initFormEntity for form requests.
     */
    private AbstractHttpEntity entity;

    private boolean chunked;

    /**
     * Replaced by form() or by the body methods; getRawRequest always forces charset UTF-8 onto
     * it.
     */
    private String contentType = "application/json";

    /**
     * Moves the parameters from the query string into the request body.
     */
    private boolean formRequest;

    /**
     * Used only for the query string in url(); form and text bodies are always encoded as UTF-8.
     */
    private Charset charsetEncoding = StandardCharsets.UTF_8;

    /**
     * Any HttpMethod is accepted here, but getRawRequest only supports GET, POST, PUT and DELETE.
     */
    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Returns a GET request builder.
     *
     * @param url the url
     * @return the header builder
     */
    public static HeaderBuilder get(String url){
        return new HttpRequest(url, HttpMethod.GET);
    }

    /**
     * Returns a POST request builder.
     *
     * @param url the url
     * @return the body builder
     */
    public static BodyBuilder post(String url){
        return new HttpRequest(url, HttpMethod.POST);
    }

    /**
     * Returns a PUT request builder.
     *
     * @param url the url
     * @return the body builder
     */
    public static BodyBuilder put(String url){
        return new HttpRequest(url, HttpMethod.PUT);
    }

    /**
     * Returns a DELETE request builder.
     *
     * @param url the url
     * @return the header builder
     */
    public static HeaderBuilder delete(String url){
        return new HttpRequest(url, HttpMethod.DELETE);
    }

    public HttpMethod method(){
        return this.method;
    }

    @Override
    public HeaderBuilder form() {
        // Only sets flags; the body is built later from the parameters present at the first body()
        // or getRawRequest call.
        this.formRequest = true;
        this.contentType = "application/x-www-form-urlencoded";
        return this;
    }

    @Override
    public BodyBuilder xml(String body) {
        return text(body, "application/xml");
    }

    @Override
    public BodyBuilder json(String body) {
        // The charset written here is replaced by UTF-8 anyway in getRawRequest.
        return text(body, "application/json;charset=UTF-8");
    }

    @Override
    public BodyBuilder text(String body, String contentType) {
        Assert.isNull(this.entity, "Entity already set");
        // The text is encoded as UTF-8 whatever encoding() was set to.
        entity(new StringEntity(body, StandardCharsets.UTF_8), contentType);
        return this;
    }

    @Override
    public BodyBuilder binary(byte[] body) {
        Assert.isNull(this.entity, "Entity already set");
        ByteArrayEntity byteArrayEntity = new ByteArrayEntity(body);
        // Overwritten in getRawRequest, which appends charset UTF-8.
        byteArrayEntity.setContentType("binary/octet-stream");
        entity(byteArrayEntity, "binary/octet-stream");
        return this;
    }

    @Override
    public BodyBuilder chunked(boolean chunked) {
        // Stored only; it is applied to the entity when getRawRequest runs.
        this.chunked = chunked;
        return this;
    }

    @Override
    public BodyBuilder entity(@NonNull AbstractHttpEntity entity, String mimeType) {
        // Checked before the null check, so a second call fails as "Entity already set" even when
        // passed null.
        Assert.isNull(this.entity, "Entity already set");
        Assert.notNull(entity, "Entity must be not null.");
        this.entity = entity;
        // The mime type may carry parameters; getRawRequest parses it with ContentType.parse.
        this.contentType = mimeType;
        return this;
    }

    @Override
    public HeaderBuilder addHeader(String key, String value) {
        this.headers.add(key, value);
        return this;
    }

    @Override
    public HeaderBuilder accept(String accept) {
        addHeader("Accept", accept);
        return this;
    }

    @Override
    public ParameterBuilder addParameter(String key, String value) {
        this.parameters.add(new BasicNameValuePair(key, value));
        return this;
    }

    @Override
    public ParameterBuilder setParameter(String key, String value) {
        // Removes every pair with this name, then appends; a=1, b=2, a=3 with setParameter("a",
        // "4") gives b=2, a=4.
        this.parameters.removeIf(param -> param.getName().equals(key));
        return addParameter(key, value);
    }

    @Override
    public HttpRequest get() {
        // Ends the chain with the builder itself; no copy is made.
        return this;
    }

    /**
     * Returns the request body as a string; empty for methods without a body
     * and for multipart requests.
     *
     * @return the string
     */
    public String body(){
        String body;
        switch (this.method){
            case POST:
            case PUT:
                if (this.formRequest){
                    // May create the form entity as a side effect, which getRawRequest then
                    // reuses.
                    initFormEntity();
                }
                if (!isMultipart()){
                    try {
                        // EntityUtils uses the entity's own charset if it has one and UTF-8
                        // otherwise.
                        body = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                    } catch (IOException e) {
                        throw new IllegalArgumentException(e);
                    }
                }else{
                    // Multipart bodies are not read into a string.
                    body = "";
                }
                break;
            case GET:
                body = "";
                break;
            default:
                body = "";
                break;
        }
        return body;
    }

    /**
     * Returns the final request url.
     *
     * @return url
     */
    public String url(){
        // Form requests never append parameters; otherwise "/p?x=1" with a=b becomes "/p?x=1&a=b".
        if (this.formRequest || CollectionUtils.isEmpty(this.parameters)){
            return this.url;
        }
        String queryChar = this.url.contains("?") ? "&" : "?";
        // URLEncodedUtils applies form encoding, so a space becomes "+".
        return this.url + queryChar + URLEncodedUtils.format(this.parameters, this.charsetEncoding);
    }

    /**
     * Returns all http header to use
     *
     * @return http headers
     */
    public HttpHeader.HttpHeaders headers(){
        // The live header collection is returned, so changes to it alter the request.
        return this.headers;
    }

    /**
     * Returns url parameters list
     *
     * @return name value pairs
     */
    public List<NameValuePair> parameters(){
        return parameters;
    }

    /**
     * Returns apache request instance to request.
     *
     * @return raw request
     */
    public HttpRequestBase getRawRequest(){
        HttpRequestBase rawRequest;
        switch (this.method){
            case GET:
                rawRequest = new HttpGet(url());
                break;
            case POST:
                if (this.formRequest){
                    initFormEntity();
                }
                // A POST that is neither a form nor given a body fails here with
                // IllegalArgumentException.
                Assert.notNull(this.entity, "Entity not set");
                this.entity.setChunked(this.chunked);
                // For example, "application/xml" becomes "application/xml; charset=UTF-8", and an
                // existing charset is replaced by UTF-8.
                this.entity.setContentType(ContentType.parse(this.contentType).withCharset(StandardCharsets.UTF_8).toString());
                HttpPost post = new HttpPost(url());
                post.setEntity(this.entity);
                rawRequest = post;
                break;
            case PUT:
                if (this.formRequest){
                    initFormEntity();
                }
                // Same steps as POST: the form entity is created if needed, then chunking and the
                // content type are applied.
                HttpPut put = new HttpPut(url());
                this.entity.setChunked(this.chunked);
                this.entity.setContentType(ContentType.parse(this.contentType).withCharset(StandardCharsets.UTF_8).toString());
                put.setEntity(this.entity);
                rawRequest = put;
                break;
            case DELETE:
                rawRequest = new HttpDelete(url());
                break;
            default:
                // Methods other than GET, POST, PUT and DELETE end here.
                throw new HttpException("unknown method, method=" + this.method);
        }
        // Headers are added last, on every method.
        prepareRequest(rawRequest);
        return rawRequest;
    }

    /**
     * get entity
     *
     * @return entity abstract http entity
     */
    public AbstractHttpEntity getEntity() {
        return entity;
    }

    /**
     * is multipart request
     *
     * @return boolean
     */
    boolean isMultipart(){
        // The prefix match ignores case; a null content type is never multipart.
        return this.contentType != null
                && this.contentType.toLowerCase().startsWith("multipart/");
    }

    /**
     * Adding request headers.
     *
     * @param request raw http request
     */
    void prepareRequest(HttpRequestBase request){
        // addHeader appends, so every stored header is sent, including repeated names.
        if (!CollectionUtils.isEmpty(this.headers)){
            for (HttpHeader header : this.headers) {
                request.addHeader(new BasicHeader(header.name(), header.value()));
            }
        }
    }

    /**
     * Init apache form request entity.
     */
    void initFormEntity(){
        // An existing entity is kept, so a form request that was given an explicit body sends that
        // body. UrlEncodedFormEntity encodes the parameters when it is constructed, so parameters
        // added afterwards are not in the body.
        if (entity == null){
            entity = new UrlEncodedFormEntity(this.parameters, StandardCharsets.UTF_8);
        }
    }

    @Override
    public EncodingBuilder encoding(Charset charsetEncoding) {
        // Affects only the query string built in url().
        this.charsetEncoding = charsetEncoding;
        return this;
    }
}
