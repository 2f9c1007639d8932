package oracle.security.am.common.nap.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import oracle.security.am.common.exceptions.NAPException;
import oracle.security.am.common.nap.constants.ObNapConstants.NAPVersion;
import oracle.security.am.common.nap.util.decryptor.CookieDecryptor;
import oracle.security.am.common.nap.util.encryptor.CookieEncryptor;

class CookieTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    private static CookieContent content() {
        return new CookieContent("2", "cn=alice,dc=example", "s-42", "127.0.0.1", null, "1700000000", "3600", "7200");
    }

    @Test
    void roundTripBothVersions() throws Exception {
        for (NAPVersion version : NAPVersion.values()) {
            String cookie = new String(new CookieEncryptor(version, content(), KEY).getEncryptedSessionToken());
            CookieContent back = new CookieDecryptor(version, KEY).getDecryptedCookieParams(cookie);
            assertEquals("cn=alice,dc=example", back.getAuthIdentifier(), version.name());
            assertEquals("s-42", back.getSessionIdentifier());
            assertEquals("127.0.0.1", back.getClientIPAddress());
            assertEquals("2", back.getAuthLevel());
            assertNotNull(back.getSessionStartTime());
        }
        // the version 3 cookie keeps the refresh and idle times
        String v3 = new String(new CookieEncryptor(NAPVersion.VERSION_3, content(), KEY).getEncryptedSessionToken());
        CookieContent back = new CookieDecryptor(NAPVersion.VERSION_3, KEY).getDecryptedCookieParams(v3);
        assertEquals("1700000000", back.getSessionRefreshTime());
        assertEquals("7200", back.getLongestIdleSessionTime());

        // a name that takes more bytes than characters before the hash
        CookieContent accented = new CookieContent("1", "jürgen", "s-1", "127.0.0.1", null, null, null, null);
        String cookie = new String(new CookieEncryptor(NAPVersion.VERSION_4, accented, KEY).getEncryptedSessionToken());
        assertEquals("jürgen", new CookieDecryptor(NAPVersion.VERSION_4, KEY).getDecryptedCookieParams(cookie).getAuthIdentifier());
    }

    @Test
    void urlEncodedCookieIsRead() throws Exception {
        String cookie = new String(new CookieEncryptor(NAPVersion.VERSION_4, content(), KEY).getEncryptedSessionToken());
        String escaped = cookie.replace("+", "%2B").replace("/", "%2F").replace("=", "%3D");
        assertEquals("s-42", new CookieDecryptor(NAPVersion.VERSION_4, KEY).getDecryptedCookieParams(escaped).getSessionIdentifier());
    }

    @Test
    void tamperedCookieFailsIntegrityCheck() throws Exception {
        // re-encrypt the plain token with one field changed and the old hash kept
        byte[] raw = java.util.Base64.getDecoder().decode(
                new CookieEncryptor(NAPVersion.VERSION_3, content(), KEY).getEncryptedSessionToken());
        String plain = new String(CookieDecryptor.doAESDecryption(KEY, raw), StandardCharsets.ISO_8859_1);
        String forged = plain.replace("s-42", "s-43");
        byte[] enc = CookieEncryptor.doAESEncryption(KEY, forged.getBytes(StandardCharsets.ISO_8859_1));
        String cookie = new String(Base64.encodeBase64(enc));
        NAPException e = assertThrows(NAPException.class,
                () -> new CookieDecryptor(NAPVersion.VERSION_3, KEY).getDecryptedCookieParams(cookie));
        assertTrue(e.getMessage().contains("Integrity"));
        // with another key the cookie does not decrypt at all
        String good = new String(new CookieEncryptor(NAPVersion.VERSION_3, content(), KEY).getEncryptedSessionToken());
        assertThrows(NAPException.class, () -> new CookieDecryptor(NAPVersion.VERSION_3,
                "fedcba9876543210".getBytes(StandardCharsets.US_ASCII)).getDecryptedCookieParams(good));
    }

    @Test
    void hashBytesRoundTrip() {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++)
            all[i] = (byte) i;
        byte[] escaped = APPUtils.hexEncodeSpecialChars(all);
        for (byte b : escaped)
            assertTrue(b > ' ' && b < 0x7F && b != '=');
        assertArrayEquals(all, APPUtils.HexDecodeSpecialChars(escaped));
    }

    @Test
    void obCryptRoundTrip() {
        ObCrypt crypt = new ObCrypt();
        for (String s : new String[] { "a", "abcd", "secret password" }) {
            String enc = crypt.encrypt(s);
            assertNotEquals(s, enc);
            assertEquals(s, new String(crypt.decrypt(enc)));
        }
        ObCrypt keyed = new ObCrypt();
        String enc = keyed.encrypt("welcome1".getBytes(), "k3y!".getBytes());
        assertNotEquals(new ObCrypt().encrypt("welcome1"), enc);
        assertEquals("welcome1", new String(keyed.decrypt(enc.getBytes(), "k3y!".getBytes())));
        assertEquals("", crypt.encrypt(" "));
    }

    @Test
    void keyValMapEscapesSpecialCharacters() {
        ObKeyValMap map = new ObKeyValMap();
        map.SetValAlias("a key", "x=1 y%2\nz");
        map.SetVal("n", 7);
        map.SetVal("flag", true);
        map.SetValAlias("empty", "");
        assertEquals("a%20key=x%3D1%20y%252%0Az n=7 flag=1", map.GetString());

        ObKeyValMap back = new ObKeyValMap(map.GetString());
        assertEquals("x=1 y%2\nz", back.GetVal("a key"));
        assertEquals(7, back.GetIntVal("n", 0));
        assertEquals(5, back.GetIntVal("missing", 5));
        assertNull(back.GetVal("empty"));

        ObKeyValMap outer = new ObKeyValMap();
        outer.SetValAlias("inner", back);
        assertEquals("x=1 y%2\nz", new ObKeyValMap(new ObKeyValMap(outer.GetString()).GetVal("inner")).GetVal("a key"));
    }
}
