package io.github.brivitro.platform.interceptor.session.provider;

/*
 * SessionProvider.
 *
 */
public interface SessionProvider {

    /**
     * 获取当前SessionId对应的Session.
     *
     * @param sessionId sessionId
     * @return session数据
     */
    String getAndRefreshSession(String sessionId);

    /**
     * 保存SessionId对应的Session.
     *
     * @param sessionId  sessionId
     * @param sessionData session数据
     */
    void saveSession(String sessionId, String sessionData);

    /**
     * 清空SessionId对应的Session.
     *
     * @param sessionId sessionId
     */
    void clearSession(String sessionId);
}
