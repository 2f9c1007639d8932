/*
 * Tests the cookie and encoding helpers: encrypting and decrypting session cookies in each NAP
 * version, URL-escaped input, integrity failure on a forged cookie and what gets logged for it,
 * hex escaping of hash bytes, ObCrypt with default and given keys, and ObKeyValMap's escaped
 * string form. Each test builds its own objects from a fixed 16-byte ASCII key and one sample
 * cookie content; only the tamper test touches shared state, a handler it adds to NAPLogger and
 * removes again.
 */
package oracle.security.am.common.nap.util;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.constants.ObNapConstants.NAPVersion;
import oracle.security.am.common.nap.util.decryptor.CookieDecryptor;
import oracle.security.am.common.nap.util.encryptor.CookieEncryptor;

class CookieTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    /**
     * A fresh content object per call, so no test sees fields another test's encryption might have
     * set.
     */
    private static CookieContent content() {
        return new CookieContent("2", "cn=alice,dc=example", "s-42", "127.0.0.1", null, "1700000000", "3600", "7200");
    }

    @Test
    void roundTripBothVersions() throws Exception {
        // Iterating over every NAPVersion value makes any version added to the enum part of the
        // round trip too.
        for (NAPVersion version : NAPVersion.values()) {
            String cookie = new String(new CookieEncryptor(version, content(), KEY).getEncryptedSessionToken());
            CookieContent back = new CookieDecryptor(version, KEY).getDecryptedCookieParams(cookie);
            assertEquals("cn=alice,dc=example", back.getAuthIdentifier(), version.name());
            assertEquals("s-42", back.getSessionIdentifier());
            assertEquals("127.0.0.1", back.getClientIPAddress());
            assertEquals("2", back.getAuthLevel());
            assertNotNull(back.getSessionStartTime());
        }
        // a new session identifier holds far more than 31 random bits
        assertTrue(new BigInteger(new CookieEncryptor(NAPVersion.VERSION_4).generateSessionID()).bitLength() > 64);
        // the version 3 cookie keeps the refresh and idle times
        String v3 = new String(new CookieEncryptor(NAPVersion.VERSION_3, content(), KEY).getEncryptedSessionToken());
        CookieContent back = new CookieDecryptor(NAPVersion.VERSION_3, KEY).getDecryptedCookieParams(v3);
        // Version 3 gives back the sixth constructor argument as refresh time and the eighth as
        // longest idle time.
        assertEquals("1700000000", back.getSessionRefreshTime());
        assertEquals("7200", back.getLongestIdleSessionTime());

        // a name that takes more bytes than characters before the hash
        CookieContent accented = new CookieContent("1", "jürgen", "s-1", "127.0.0.1", null, null, null, null);
        String cookie = new String(new CookieEncryptor(NAPVersion.VERSION_4, accented, KEY).getEncryptedSessionToken());
        // The identifier comes back unchanged, so the hash and field split handle multi-byte UTF-8
        // text.
        assertEquals("jürgen", new CookieDecryptor(NAPVersion.VERSION_4, KEY).getDecryptedCookieParams(cookie).getAuthIdentifier());
    }

    @Test
    void urlEncodedCookieIsRead() throws Exception {
        String cookie = new String(new CookieEncryptor(NAPVersion.VERSION_4, content(), KEY).getEncryptedSessionToken());
        // Escaping the three Base64 characters that URL encoding changes shows the decryptor
        // undoes percent encoding first.
        String escaped = cookie.replace("+", "%2B").replace("/", "%2F").replace("=", "%3D");
        assertEquals("s-42", new CookieDecryptor(NAPVersion.VERSION_4, KEY).getDecryptedCookieParams(escaped).getSessionIdentifier());
    }

    @Test
    void tamperedCookieFailsIntegrityCheck() throws Exception {
        // re-encrypt the plain token with one field changed and the old hash kept
        byte[] raw = java.util.Base64.getDecoder().decode(
                new CookieEncryptor(NAPVersion.VERSION_3, content(), KEY).getEncryptedSessionToken());
        // ISO-8859-1 maps every byte to one character and back, so the edited plain text
        // re-encrypts to exactly the same bytes apart from the change.
        String plain = new String(CookieDecryptor.doAESDecryption(KEY, raw), StandardCharsets.ISO_8859_1);
        // Only the session field changes; the stored hash still belongs to the original values, so
        // decryption must reject it.
        String forged = plain.replace("s-42", "s-43");
        byte[] enc = CookieEncryptor.doAESEncryption(KEY, forged.getBytes(StandardCharsets.ISO_8859_1));
        String cookie = new String(Base64.encodeBase64(enc));
        List<String> logged = new ArrayList<>();
        // Records each message with its parameters, so a test can check both for leaked values.
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                logged.add(r.getMessage() + " " + Arrays.toString(r.getParameters()));
            }
            public void flush() {
            }
            public void close() {
            }
        };
        // The handler goes on the shared NAPLogger and comes off in finally, so no other test
        // keeps receiving records.
        NAPLogger.getLogger().addHandler(handler);
        try {
            NAPException e = assertThrows(NAPException.class,
                    () -> new CookieDecryptor(NAPVersion.VERSION_3, KEY).getDecryptedCookieParams(cookie));
            assertTrue(e.getMessage().contains("Integrity"));
        } finally {
            NAPLogger.getLogger().removeHandler(handler);
        }
        // the failure is logged without the user and session it was made for
        assertTrue(logged.stream().anyMatch(m -> m.contains("Integrity")), logged.toString());
        // Matching s-4 covers both the original session id s-42 and the forged s-43.
        assertFalse(logged.stream().anyMatch(m -> m.contains("alice") || m.contains("s-4")), logged.toString());
        // with another key the cookie does not decrypt at all
        String good = new String(new CookieEncryptor(NAPVersion.VERSION_3, content(), KEY).getEncryptedSessionToken());
        // A cookie valid under KEY must fail under any other 16-byte key as well.
        assertThrows(NAPException.class, () -> new CookieDecryptor(NAPVersion.VERSION_3,
                "fedcba9876543210".getBytes(StandardCharsets.US_ASCII)).getDecryptedCookieParams(good));
    }

    @Test
    void hashBytesRoundTrip() {
        // Every byte value from 0 to 255 once, so each escaping case is hit.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++)
            all[i] = (byte) i;
        byte[] escaped = APPUtils.hexEncodeSpecialChars(all);
        // Escaped output holds only printable ASCII without space, DEL or the equals sign, so it
        // fits into a key=value string.
        for (byte b : escaped)
            assertTrue(b > ' ' && b < 0x7F && b != '=');
        assertArrayEquals(all, APPUtils.HexDecodeSpecialChars(escaped));
    }

    @Test
    void obCryptRoundTrip() {
        // The no-argument constructor uses a default key, so two instances encrypt the same input
        // alike.
        ObCrypt crypt = new ObCrypt();
        for (String s : new String[] { "a", "abcd", "secret password" }) {
            String enc = crypt.encrypt(s);
            assertNotEquals(s, enc);
            assertEquals(s, new String(crypt.decrypt(enc)));
        }
        ObCrypt keyed = new ObCrypt();
        String enc = keyed.encrypt("welcome1".getBytes(), "k3y!".getBytes());
        // A given key yields text other than the default key's for the same input.
        assertNotEquals(new ObCrypt().encrypt("welcome1"), enc);
        assertEquals("welcome1", new String(keyed.decrypt(enc.getBytes(), "k3y!".getBytes())));
        // a keyed call leaves the default key in place
        assertEquals(new ObCrypt().encrypt("welcome1"), keyed.encrypt("welcome1"));
        // a key whose bytes give encrypted bytes of 0x80 and above, and a key shorter than a word
        for (byte[] key : new byte[][] { { (byte) 0xA5, (byte) 0xC3, 1, 2 }, "k".getBytes() }) {
            String hex = keyed.encrypt("welcome1".getBytes(), key);
            // Both keys give 18 characters for the eight-byte input, so the output length does not
            // depend on the key bytes or the key length.
            assertEquals(18, hex.length());
            assertEquals("welcome1", new String(keyed.decrypt(hex.getBytes(), key)));
        }
        // Input of only white space encrypts to an empty string.
        assertEquals("", crypt.encrypt(" "));
    }

    @Test
    void keyValMapEscapesSpecialCharacters() {
        ObKeyValMap map = new ObKeyValMap();
        map.SetValAlias("a key", "x=1 y%2\nz");
        map.SetVal("n", 7);
        map.SetVal("flag", true);
        map.SetValAlias("empty", "");
        // Worked trace: space becomes %20, the equals sign %3D, the percent sign %25 and the
        // newline %0A; true is written as 1 and the empty value is left out.
        assertEquals("a%20key=x%3D1%20y%252%0Az n=7 flag=1", map.GetString());

        ObKeyValMap back = new ObKeyValMap(map.GetString());
        assertEquals("x=1 y%2\nz", back.GetVal("a key"));
        assertEquals(7, back.GetIntVal("n", 0));
        assertEquals(5, back.GetIntVal("missing", 5));
        // The empty value never reached the string, so reading it back gives null, not an empty
        // string.
        assertNull(back.GetVal("empty"));

        ObKeyValMap outer = new ObKeyValMap();
        outer.SetValAlias("inner", back);
        // A map set as a value is escaped once more, so it survives as one value and parses back
        // into a map.
        assertEquals("x=1 y%2\nz", new ObKeyValMap(new ObKeyValMap(outer.GetString()).GetVal("inner")).GetVal("a key"));

        // a copy and its original change apart
        ObKeyValMap copy = new ObKeyValMap(map);
        copy.SetVal("extra", 1);
        // Adding to the copy leaves the original's string as it was.
        assertEquals("a%20key=x%3D1%20y%252%0Az n=7 flag=1", map.GetString());
        // values set from bytes next to other values all reach the bytes
        ObKeyValMap fromBytes = new ObKeyValMap("a=1");
        fromBytes.SetVals("b=2".getBytes(StandardCharsets.UTF_8));
        fromBytes.SetVal("c", 3);
        // Values parsed from bytes, set by name and set at construction all appear in the raw
        // bytes, in the order they were added.
        assertEquals("a=1 b=2 c=3", new String(fromBytes.GetRawBytes(), StandardCharsets.UTF_8));
    }
}
