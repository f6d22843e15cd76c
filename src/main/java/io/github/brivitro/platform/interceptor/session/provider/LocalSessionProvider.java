/*
 * Keeps session data in a concurrent in-memory map keyed by session id, each entry stamped with an
 * absolute expiry time. A read past that time removes the entry and reports no session; a
 * successful read rewrites the entry with a fresh expiry. The data is lost on restart and is not
 * shared between processes.
 */
package io.github.brivitro.platform.interceptor.session.provider;

import io.github.brivitro.platform.App;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * LocalSessionProvider, keeps sessions in this process's memory.
 *
 */
public class LocalSessionProvider implements SessionProvider {

    private final Map<String, Entry> sessions = new ConcurrentHashMap<>();

    private final App.Session setting;

    public LocalSessionProvider(App.Session setting) {
        this.setting = setting;
    }

    @Override
    public String getAndRefreshSession(String sessionId) {
        Entry entry = this.sessions.get(sessionId);
        if (entry == null || entry.expiresAt < System.currentTimeMillis()) {
            // Expired entries are removed only here or by clearSession.
            this.sessions.remove(sessionId);
            return null;
        }
        // Sliding expiry: every successful read resets the time to live to the full length.
        saveSession(sessionId, entry.data);
        return entry.data;
    }

    @Override
    public void saveSession(String sessionId, String sessionData) {
        // With an expiry of 1800 seconds, a save at time t sets expiresAt to t + 1,800,000 ms.
        this.sessions.put(sessionId, new Entry(sessionData, System.currentTimeMillis() + this.setting.getExpireSeconds().toMilliseconds()));
    }

    @Override
    public void clearSession(String sessionId) {
        this.sessions.remove(sessionId);
    }

    private static final class Entry {

        private final String data;

        private final long expiresAt;

        private Entry(String data, long expiresAt) {
            this.data = data;
            this.expiresAt = expiresAt;
        }
    }
}
