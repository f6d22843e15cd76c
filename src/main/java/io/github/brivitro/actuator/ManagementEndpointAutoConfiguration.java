/*
 * Builds the management endpoint only when at least one ManagementIndicator bean exists. Every
 * such bean in the context is collected by bean name and wrapped in one composite, which a single
 * ManagementEndPoint serves.
 */
package io.github.brivitro.actuator;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@ConditionalOnBean(ManagementIndicator.class)
@Configuration
public class ManagementEndpointAutoConfiguration {

    @Autowired
    private ApplicationContext applicationContext;


    @Bean
    public ManagementEndPoint managementEndPoint() {
        return new ManagementEndPoint(createComposite());
    }

    private CompositeManagementIndicator createComposite() {
        // Keys are bean names such as "logManagementIndicator", which the composite shortens to
        // path names like "log".
        Map<String, ManagementIndicator> indicators = applicationContext.getBeansOfType(ManagementIndicator.class);
        CompositeManagementIndicator compositeIndicator = new CompositeManagementIndicator();
        indicators.forEach(compositeIndicator::addIndicator);
        return compositeIndicator;
    }
}
