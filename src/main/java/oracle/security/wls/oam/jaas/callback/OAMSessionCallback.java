/*
 * Carries a session cookie string and an identity assertion object between a callback handler,
 * which fills them through the setters, and the caller that reads them back through the getters;
 * both hold null until set.
 */
package oracle.security.wls.oam.jaas.callback;

import javax.security.auth.callback.Callback;

import oracle.security.wls.oam.util.OAMIdentityAssertion;

public class OAMSessionCallback implements Callback {
	private String ssoCookie = null;
        private OAMIdentityAssertion oamIdentityAssertion = null;

        public OAMSessionCallback() {
        }

        public void setSessionCookie(String ssoCookie) {
                this.ssoCookie = ssoCookie;
        }

	public String getSessionCookie() {
                return ssoCookie;
        }

        public void setOAMIdentityAssertion(OAMIdentityAssertion oamIdentityAssertion) {
                this.oamIdentityAssertion = oamIdentityAssertion;
        }

        public OAMIdentityAssertion getOAMIdentityAssertion() {
                return oamIdentityAssertion;
        }
}
