package io.github.brivitro.platform.property;

import com.ulisesbocchio.jasyptspringboot.EncryptablePropertyDetector;

import org.apache.commons.lang3.StringUtils;

/*
 * PortalSecretPropertyDetector.
 *
 */
public class PortalSecretPropertyDetector implements EncryptablePropertyDetector {

    @Override
    public boolean isEncrypted(String property) {
        // A null property counts as plain text.
        if (property == null) {
            return false;
        }
        String trimmedValue = property.trim();
        // Leading and trailing whitespace is ignored, and the prefix match is case-sensitive.
        return StringUtils.startsWith(trimmedValue, "enc:");
    }

    @Override
    public String unwrapEncryptedValue(String property) {
        // Trims as isEncrypted does, then drops the four characters of the enc: prefix.
        return property.trim().substring("enc:".length());
    }

}
