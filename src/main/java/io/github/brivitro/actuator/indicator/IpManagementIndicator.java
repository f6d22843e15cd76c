/*
 * Reports no details and ignores the reload values. A reload only writes a trace log entry made of
 * "ip:" and the current epoch milliseconds, then returns an empty Management.
 */
package io.github.brivitro.actuator.indicator;

import io.github.brivitro.actuator.Management;
import io.github.brivitro.actuator.ManagementIndicator;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpManagementIndicator implements ManagementIndicator {

    private final Logger logger = LoggerFactory.getLogger(IpManagementIndicator.class);

    @Override
    public Management management() {
        return new Management.Builder().build();
    }

    @Override
    public Management reload(String name, Map values) {
        StringBuilder str = new StringBuilder();
        str.append("ip:").append(new Date().getTime());
        logger.trace(str.toString());
        return  new Management.Builder().build();
    }
}
