package oracle.security.am.common.nap.util;

/**
 * Base64 for the cookies, credentials and shared secrets, on java.util.Base64; decoding also
 * takes the line breaks that framed secrets carry.
 */
public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decodeBase64(byte[] data) {
        // The MIME decoder skips line breaks and any other characters outside the alphabet.
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
