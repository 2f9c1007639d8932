package oracle.security.am.common.nap.util;

import java.io.ByteArrayOutputStream;

/**
 * Escapes raw bytes, such as a validation hash, so that they stand as one token of a key/value
 * string: every byte that is not a printable character, and '%' and '=', is written as %XX.
 */
public class APPUtils {

    public static byte[] hexEncodeSpecialChars(byte[] in) {
        // Capacity covers the worst case, where every byte is escaped into three.
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length * 3);
        for (byte b : in) {
            int v = b & 0xFF;
            // Space, control bytes, bytes 0x7F and above, '%' and '=' are escaped; for example
            // 0x0A becomes %0A and '=' becomes %3D.
            if (v <= ' ' || v >= 0x7F || v == '%' || v == '=')
                out.writeBytes(String.format("%%%02X", v).getBytes());
            else
                out.write(v);
        }
        return out.toByteArray();
    }

    public static byte[] HexDecodeSpecialChars(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        for (int i = 0; i < in.length; i++) {
            // A '%' not followed by two hex digits is copied unchanged.
            if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0
                    && Character.digit(in[i + 2], 16) >= 0) {
                out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                out.write(in[i]);
            }
        }
        return out.toByteArray();
    }
}
