package io.github.brivitro.support.log;

/**
 * 存储日志有关的常量信息
 *
 */
public class LogConstants {

    /**
     * 记录到文件中的时间格式
     */
    public static final String LOG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * 接口请求返回的结果码
     */
    public static final String RESULT_CODE = "ResultCode";

    /**
     * 处理总耗时
     */
    public static final String ELAPSED_TIME = "ElapsedTime";

    /**
     * 接口请求返回的信息
     */
    public static final String ERROR_MSG = "Msg";

    /**
     * 追踪日志路径
     */
    public static final String TRACE_LOG_PATH = "TraceLogPath";

    /**
     * 日志中的字段分隔符
     */
    public static final String SPLITTER = " | ";

    /**
     * 单个日志字段最大长度限制
     */
    public static final int MAX_LOG_FIELD_VALUE_LENGTH = 50;

    /**
     * 空字符串
     */
    public static final String EMPTY_STR = "";

    /**
     * 开始调用日志
     */
    public static final String BEFORE_LOG = "beforeLog";

    /**
     * 完成调用日志
     */
    public static final String AFTER_LOG = "afterLog";

    /**
     * 日志所在线程 id
     */
    public static final String MDC_TARGET_THREAD_ID = "MDC_TARGET_THREAD_ID";

    /**
     * 业务动作
     */
    public static final String MDC_ACTION = "MDC_ACTION";

    /**
     * 请求追踪id
     */
    public static final String MDC_REQUEST_ID = "MDC_REQUEST_ID";

    /**
     * unknown
     */
    public static final String MDC_UNKNOWN = "unknown";

    /**
     * 请求的http method
     */
    public static final String EXT_HTTP_METHOD = "HttpMethod";

    /**
     * 请求的uri
     */
    public static final String EXT_HTTP_URI = "Uri";

    /**
     * 服务端内部异常的logger名称
     */
    public static final String INTERNAL_SERVER_ERROR_LOGGER_NAME = "exception.InternalServerError";
}
