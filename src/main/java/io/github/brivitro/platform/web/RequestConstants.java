/*
 * Holds the generic message text shown for internal errors.
 */
package io.github.brivitro.platform.web;

/*
 * RequestConstants.
 *
 */
public final class RequestConstants {

    public static final String INTERNAL_ERROR_MSG = "We encountered an internal error. Please try again.";

}
