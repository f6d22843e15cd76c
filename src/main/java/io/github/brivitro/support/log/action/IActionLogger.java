package io.github.brivitro.support.log.action;

/**
 * The action logger specification.
 *
 */
public interface IActionLogger {

    /**
     * Format log.
     *
     * @return logString
     */
    String format();

    /**
     * 记录指定 key 下的信息
     *
     * @param key   key
     * @param value info
     */
    void logExt(String key, String value);

    /**
     * Attach the trace log path.
     *
     * @param path trace log path
     */
    void withTraceLog(String path);


    /**
     * Write to log.
     */
    void flush();
}
