package io.github.brivitro.support.http;

/**
 * The type Http response status.
 *
 */
public class HttpStatusCode {

    private final int code;

    public HttpStatusCode(int code) {
        this.code = code;
    }

    /**
     * Status code int.
     *
     * @return the int
     */
    public int code() {
        return code;
    }

    /**
     * Is redirect boolean.
     *
     * @return the boolean
     */
    public boolean isRedirect(){
        // Only 301, 302, 303 and 307 count as redirects. 308 does not.
        return this.code == 302
                || this.code == 301
                || this.code == 307
                || this.code == 303;
    }

    /**
     * Is successful boolean.
     *
     * @return the boolean
     */
    public boolean isSuccess(){
        // Success is the inclusive range 200 to 207. Codes such as 208 and 226 are not success.
        return this.code >= 200 && this.code <= 207;
    }

    /**
     * Is server error boolean.
     *
     * @return the boolean
     */
    public boolean isServerError(){
        // Server error is the inclusive range 500 to 507. 508 and above are not reported as server
        // errors.
        return this.code >= 500 && this.code <= 507;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
