/*
 * A single shared stateless instance offers two operations. encode replaces each character that
 * equals one of the given bytes with % and two uppercase hex digits. decode turns each %XX back
 * into a byte and rebuilds the text as UTF-8.
 */
package oracle.security.am.common.nap.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Escapes chosen characters of a string as %XX and undoes any %XX escape.
 */
public class ObHexCoder {

    private static final ObHexCoder INSTANCE = new ObHexCoder();

    public static ObHexCoder instance() {
        return INSTANCE;
    }

    public String encode(String str, byte[] bytesToEscape) {
        if (str == null)
            return null;
        StringBuilder out = new StringBuilder(str.length());
        for (char c : str.toCharArray()) {
            boolean escape = false;
            // Each character is compared with every escape byte. A negative byte, from a value
            // above 0x7F, never equals a char, so only ASCII characters can be escaped. With bytes
            // '=' and '&', "a=b" becomes "a%3Db".
            for (byte b : bytesToEscape)
                escape |= (c == b);
            if (escape)
                out.append(String.format("%%%02X", (int) c));
            else
                out.append(c);
        }
        return out.toString();
    }

    public String decode(String str) {
        // A string with no percent sign is returned unchanged, with no byte round trip.
        if (str == null || str.indexOf('%') < 0)
            return str;
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        int i = 0;
        while (i < str.length()) {
            int cp = str.codePointAt(i);
            // The i + 2 < length test makes sure both hex digits exist. A trailing "%3" or a "%zz"
            // is copied as plain text.
            if (cp == '%' && i + 2 < str.length() && isHex(str.charAt(i + 1)) && isHex(str.charAt(i + 2))) {
                out.write(Integer.parseInt(str.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                // Other characters are written as their UTF-8 bytes, stepping by code point so
                // surrogate pairs stay whole. Decoded bytes and copied text share one UTF-8 decode
                // at the end, so "%C3%A9" comes back as a single character.
                out.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
