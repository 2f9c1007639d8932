/*
 * Stand-in for the security platform's API: the identity context and its claims.
 */
package oracle.security.idm;

import java.util.LinkedHashMap;
import java.util.Map;

public class IdentityContext {

    /** The prefix of every known claim name. */
    public static final String CLAIM_PREFIX = "oracle:idm:claims:";

    /** Claims by name; a claim is added once. */
    public static class Context {

        private final Map<String, String> claims = new LinkedHashMap<String, String>();

        public void addClaim(String name, String value, boolean readOnly) throws ContextException {
            if (name == null || !name.startsWith(CLAIM_PREFIX))
                throw new UnknownClaimException("Unknown claim " + name);
            if (claims.containsKey(name))
                throw new DuplicateClaimException("Claim " + name + " is already set");
            claims.put(name, value);
        }

        public String getClaim(String name) {
            return claims.get(name);
        }
    }

    public static class ContextException extends Exception {
        static final long serialVersionUID = 1L;

        public ContextException(String message) {
            super(message);
        }
    }

    public static class UnknownClaimException extends ContextException {
        static final long serialVersionUID = 1L;

        public UnknownClaimException(String message) {
            super(message);
        }
    }

    public static class DuplicateClaimException extends ContextException {
        static final long serialVersionUID = 1L;

        public DuplicateClaimException(String message) {
            super(message);
        }
    }
}
