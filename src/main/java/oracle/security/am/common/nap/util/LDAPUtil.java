/*
 * Opens a JNDI directory context from the given properties, reads one attribute of one entry, and
 * closes the context again. It returns the attribute's first value as bytes.
 */
package oracle.security.am.common.nap.util;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Reads the shared secret from the policy directory: the userPassword value of the entry
 * cn=SharedSecret under the policy base.
 */
public class LDAPUtil {

    public static final String SHARED_SECRET_RDN = "cn=SharedSecret";
    public static final String SHARED_SECRET_ATTRIBUTE = "userPassword";

    /**
     * @param props LDAP_URL, PRINCIPAL, CREDENTIAL, AUTHN_SECURITY and POLICY_BASE
     * @return the bytes of the shared secret
     */
    public static byte[] getSharedSecret(Properties props) throws NamingException {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, props.getProperty("LDAP_URL"));
        // When AUTHN_SECURITY is absent, a simple bind is used.
        env.put(Context.SECURITY_AUTHENTICATION, props.getProperty("AUTHN_SECURITY", "simple"));
        env.put(Context.SECURITY_PRINCIPAL, props.getProperty("PRINCIPAL"));
        env.put(Context.SECURITY_CREDENTIALS, props.getProperty("CREDENTIAL"));
        // With POLICY_BASE o=example, the entry read is cn=SharedSecret,o=example.
        String dn = SHARED_SECRET_RDN + "," + props.getProperty("POLICY_BASE");
        DirContext ctx = new InitialDirContext(env);
        try {
            Attribute secret = ctx.getAttributes(dn, new String[] { SHARED_SECRET_ATTRIBUTE }).get(SHARED_SECRET_ATTRIBUTE);
            // The entry can exist without the attribute. That case is reported as
            // NameNotFoundException, the same type a missing entry gives.
            if (secret == null)
                throw new NameNotFoundException("No shared secret in " + dn);
            Object value = secret.get();
            // The value can come back as a byte array or as a string. A string is turned into its
            // UTF-8 bytes, so callers get bytes either way.
            return (value instanceof byte[]) ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
        } finally {
            // Runs whether the read succeeds or throws, so the context is closed on both paths.
            ctx.close();
        }
    }
}
