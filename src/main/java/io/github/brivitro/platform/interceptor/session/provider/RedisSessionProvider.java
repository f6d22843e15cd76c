/*
 * Stores session data as plain Redis values through the Spring Session repository's Redis
 * operations, keyed by session id with the configured prefix. Reads extend the expiry, writes set
 * it, and clear deletes the key.
 */
package io.github.brivitro.platform.interceptor.session.provider;

import io.github.brivitro.platform.App;
import io.github.brivitro.util.Messages;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.BoundValueOperations;
import org.springframework.session.data.redis.RedisIndexedSessionRepository;

/*
 * RedisSessionProvider.
 *
 */
public class RedisSessionProvider implements SessionProvider {

    /**
     * Placeholders take the session key prefix and then the session id, so prefix app and id abc
     * give app:session:id:abc.
     */
    private static final String ID_TO_SESSION_KEY_MAPPING_KEY = "{}:session:id:{}";

    private final RedisIndexedSessionRepository sessionRepository;

    private final App.Session setting;

    public RedisSessionProvider(RedisIndexedSessionRepository sessionRepository, App.Session setting) {
        this.sessionRepository = sessionRepository;
        this.setting = setting;
    }

    @Override
    public String getAndRefreshSession(String sessionId) {
        // 刷新缓存时间
        BoundValueOperations<Object, Object> ops = this.sessionRepository.getSessionRedisOperations().boundValueOps(key(sessionId));
        Object value = ops.get();
        // A missing or expired key returns null without touching the expiry.
        if (value == null) {
            return null;
        }
        // Sliding expiry: each successful read restarts the full configured lifetime.
        ops.expire(this.setting.getExpireSeconds().toSeconds(), TimeUnit.SECONDS);
        return (String) value;
    }

    @Override
    public void saveSession(String sessionId, String sessionData) {
        // Value and expiry are written together, overwriting any existing data for the id.
        this.sessionRepository.getSessionRedisOperations().boundValueOps(key(sessionId))
                .set(sessionData, this.setting.getExpireSeconds().toSeconds(), TimeUnit.SECONDS);
    }

    @Override
    public void clearSession(String sessionId) {
        // 删除缓存
        this.sessionRepository.getSessionRedisOperations().delete(key(sessionId));
    }

    private String key(String sessionId) {
        return Messages.format(ID_TO_SESSION_KEY_MAPPING_KEY, this.setting.getSessionKeyPrefix(), sessionId);
    }

}
