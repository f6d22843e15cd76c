/*
 * Adapts CryptoUtil to jasypt's StringEncryptor, so property values are encrypted and decrypted by
 * CryptoUtil; both methods delegate without further handling.
 */
package io.github.brivitro.platform.property;

import io.github.brivitro.util.CryptoUtil;

import org.jasypt.encryption.StringEncryptor;

/*
 * PortalStringEncryptor.
 *
 */
public class PortalStringEncryptor implements StringEncryptor {

    @Override
    public String encrypt(String message) {
        return CryptoUtil.encrypt(message);
    }

    @Override
    public String decrypt(String encryptedMessage) {
        return CryptoUtil.decrypt(encryptedMessage);
    }

}
