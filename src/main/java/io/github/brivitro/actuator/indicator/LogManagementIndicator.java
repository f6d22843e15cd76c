/*
 * Reads and changes three boolean flags of the shared LogSettings bean at runtime. management()
 * reports the flags under fixed keys. reload() takes a map with the same keys, applies only those
 * present and answers with the new state.
 */
package io.github.brivitro.actuator.indicator;

import io.github.brivitro.actuator.Management;
import io.github.brivitro.actuator.ManagementIndicator;
import io.github.brivitro.support.log.LogSettings;

import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class LogManagementIndicator implements ManagementIndicator {

    private static final String PROPERTY_WRITE_TRACE_LOG = "alwaysWriteTraceLog";
    private static final String PROPERTY_ENABLE_TRACE_LOG = "enableTraceLog";
    private static final String PROPERTY_LOG_WARNING_TRACE = "logWarningFullStackTrace";

    /**
     * Field injection, so this is set only when the object is created as a Spring bean.
     */
    @Autowired
    private LogSettings logSettings;


    @Override
    public Management management() {
        return new Management.Builder().withDetail(PROPERTY_WRITE_TRACE_LOG, logSettings.isAlwaysWriteTraceLog())
                .withDetail(PROPERTY_ENABLE_TRACE_LOG, logSettings.isEnableTraceLog())
                .withDetail(PROPERTY_LOG_WARNING_TRACE, logSettings.isLogWarningFullStackTrace()).build();
    }

    @Override
    public Management reload(String name, Map values) {
        // A null or empty map changes nothing and just returns the current flags.
        if (CollectionUtils.isEmpty(values)) {
            return management();
        }
        // A missing key leaves its flag untouched, and keys other than the three constants are
        // ignored.
        Optional.ofNullable(values.get(PROPERTY_WRITE_TRACE_LOG)).map(this::to).ifPresent(logSettings::setAlwaysWriteTraceLog);
        Optional.ofNullable(values.get(PROPERTY_ENABLE_TRACE_LOG)).map(this::to).ifPresent(logSettings::setEnableTraceLog);
        Optional.ofNullable(values.get(PROPERTY_LOG_WARNING_TRACE)).map(this::to).ifPresent(logSettings::setLogWarningFullStackTrace);
        return management();
    }

    private Boolean to(Object value) {
        if (null == value) {
            return null;
        }
        // The value's text must read "true" in any case to give true, and everything else gives
        // false: "TRUE" gives true, while "yes" or 1 gives false.
        return Boolean.parseBoolean(value.toString());
    }
}
