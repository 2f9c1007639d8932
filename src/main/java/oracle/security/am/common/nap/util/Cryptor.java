package oracle.security.am.common.nap.util;

/**
 * Encrypts and decrypts with a password; ObCrypt implements it.
 */
public interface Cryptor {

    public byte[] decrypt(byte[] inBytes, byte[] password);

    /**
     * encrypt returns text, while decrypt works on bytes in both directions.
     */
    public String encrypt(byte[] inBytes, byte[] password);
}
