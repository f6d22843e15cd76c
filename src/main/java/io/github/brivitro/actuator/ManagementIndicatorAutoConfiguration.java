/*
 * Registers the log and ip indicators as beans. Ordering before
 * ManagementEndpointAutoConfiguration lets that class's ConditionalOnBean check see them. Ordering
 * after DefaultWebAutoConfiguration registers that class's beans, including LogSettings, first.
 */
package io.github.brivitro.actuator;

import io.github.brivitro.actuator.indicator.IpManagementIndicator;
import io.github.brivitro.actuator.indicator.LogManagementIndicator;
import io.github.brivitro.platform.DefaultWebAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@AutoConfigureBefore(ManagementEndpointAutoConfiguration.class)
@AutoConfigureAfter(DefaultWebAutoConfiguration.class)
public class ManagementIndicatorAutoConfiguration {

    @Bean
    public LogManagementIndicator logManagementIndicator() {
        return new LogManagementIndicator();
    }

    @Bean
    public IpManagementIndicator ipManagementIndicator() {
        return new IpManagementIndicator();
    }
}
