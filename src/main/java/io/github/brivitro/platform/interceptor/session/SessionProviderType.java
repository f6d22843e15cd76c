/*
 * Lists the two session provider kinds: local and Redis.
 */
package io.github.brivitro.platform.interceptor.session;

/*
 * SessionProviderType.
 *
 */
public enum SessionProviderType {

    LOCAL, REDIS;

}
