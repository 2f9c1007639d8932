import oracle.security.am.common.nap.util.*;
import oracle.security.am.common.nap.util.encryptor.CookieEncryptor;
import oracle.security.am.common.nap.util.decryptor.CookieDecryptor;
import static oracle.security.am.common.nap.constants.ObNapConstants.NAPVersion.VERSION_4;
byte[] key = "0123456789abcdef".getBytes();
CookieContent in = new CookieContent("1", "alice", "session-1", "127.0.0.1", null, null, null, null);
String cookie = new String(new CookieEncryptor(VERSION_4, in, key).getEncryptedSessionToken());
System.out.println(cookie);
System.out.println(new CookieDecryptor(VERSION_4, key).getDecryptedCookieParams(cookie));
/exit
