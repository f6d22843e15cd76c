/*
 * Registers the enc: prefix detector and the CryptoUtil-backed encryptor under the bean names
 * jasypt-spring-boot looks up, so they replace its default detector and encryptor.
 */
package io.github.brivitro.platform.property;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/*
 * SecretivePropertyConfiguration.
 *
 */
@Configuration
public class SecretivePropertyConfiguration {

    @Bean("encryptablePropertyDetector")
    public PortalSecretPropertyDetector portalSecretPropertyDetector() {
        return new PortalSecretPropertyDetector();
    }

    @Bean("jasyptStringEncryptor")
    public PortalStringEncryptor portalStringEncryptor() {
        return new PortalStringEncryptor();
    }

}
