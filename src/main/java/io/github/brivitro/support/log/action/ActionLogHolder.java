/*
 * Keeps one ActionLogger per thread in a ThreadLocal, reached through a single shared holder. Each
 * initialize method installs a logger tagged with its source, replacing any earlier one on that
 * thread. logExt and initField write to it only if one is present, and clear detaches it before
 * flushing.
 */
package io.github.brivitro.support.log.action;

import java.util.Optional;
import java.util.function.BiConsumer;

public final class ActionLogHolder {

    private ActionLogHolder() {
    }

    //singleton instance.
    private static final ActionLogHolder INSTANCE = new ActionLogHolder();


    public static ActionLogHolder get() {
        return INSTANCE;
    }


    //container for store action logger.
    private static final ThreadLocal<ActionLogger> LOG_HOLDER = new ThreadLocal<>();


    //初始化web应用请求日志
    public void initializeWeb() {
        LOG_HOLDER.set(new ActionLogger(ActionLogger.Source.WEB));
    }

    //初始化定时任务日志
    public void initializeJob() {
        LOG_HOLDER.set(new ActionLogger(ActionLogger.Source.SCHEDULER));
    }

    //初始化mq消费日志
    public void initializeMQ() {
        LOG_HOLDER.set(new ActionLogger(ActionLogger.Source.MQ));
    }

    //初始化rpc调用日志
    public void initializeRpc() {
        LOG_HOLDER.set(new ActionLogger(ActionLogger.Source.RPC));
    }

    public Optional<ActionLogger> currentActionLog() {
        // Empty when no initialize method ran on this thread, or clear already ran.
        return Optional.ofNullable(LOG_HOLDER.get());
    }


    public void clear() {
        Optional<ActionLogger> actionLogger = currentActionLog();
        //remove thread local.
        LOG_HOLDER.remove();
        // The ThreadLocal is removed before flush, so the thread is left without a logger even if
        // flush throws.
        actionLogger.ifPresent(ActionLogger::flush);
    }

    //添加扩展日志信息
    public ActionLogHolder logExt(String key, String value) {
        Optional<ActionLogger> actionLogger = currentActionLog();
        actionLogger.ifPresent(al -> al.logExt(key, value));
        return this;
    }

    public <T> ActionLogHolder initField(BiConsumer<ActionLogger, T> consumer, T value) {
        Optional<ActionLogger> actionLogger = currentActionLog();
        // On a thread with no logger the consumer is skipped, and this is still returned for
        // chaining.
        actionLogger.ifPresent((al) -> consumer.accept(al, value));
        return this;
    }
}
