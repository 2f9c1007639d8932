/*
 * Fills JAAS callbacks from values stored beforehand through its setters: the user name, the
 * password, the session cookie with the identity assertion, a tenant name and a WebLogic
 * ContextHandler. The setters must run before handle, since handle only copies the current field
 * values and passes null for any that was never set. handle visits the callbacks in array order
 * and takes the first matching branch for each one.
 */
package oracle.security.wls.oam.jaas.callbackhandler;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import oracle.security.wls.oam.jaas.callback.OAMSessionCallback;
import oracle.security.wls.oam.util.OAMIdentityAssertion;
import oracle.security.wls.oam.util.OAMMTUtil;

import weblogic.security.auth.callback.ContextHandlerCallback;
import weblogic.security.service.ContextHandler;

/**
 * Implementation of CallbackHandler to get User Credentials or Identity
 * Assertion
 */

public class OAMCallbackHandlerImpl implements CallbackHandler {

	/*
	 * used for weblogic authentication
	 */
	private String userName = null;

	/*
	 * used for weblogic authentication
	 */
	private String userPwd = null;
	
	/*
	 * used for weblogic authentication
	 */
	private String tenantName = null;	

	/*
	 * used to assert the session cookie to the server
	 */
	private String ssoCookie = null;

	/*
	 * used for weblogic authentication
	 */
	private OAMIdentityAssertion oamIdentityAssertion = null;

	/**
	 * Handed unchanged to any ContextHandlerCallback, and returned again by getContextHandler.
	 */
	private ContextHandler contextHandler = null;
	

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPwd) {
		this.userPwd = userPwd;
	}

	public void setTenantName(String name) {
		tenantName = name;
	}

	public void setSSOCookie(String ssoCookie) {
		this.ssoCookie = ssoCookie;
	}

	public void setOAMIdentityAssertion(OAMIdentityAssertion oamIdentityAssertion) {
		this.oamIdentityAssertion = oamIdentityAssertion;
	}

	public void setContextHandler(ContextHandler contextHandler) {
		this.contextHandler = contextHandler;
	}

    /**
     * Gets the ContextHandler
     * @return ContextHandler 
     */	
	public ContextHandler getContextHandler() {
		return this.contextHandler;
	}
	

	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			Callback callback = callbacks[i];
			if (callback instanceof OAMSessionCallback) {
				OAMSessionCallback OAMCallback = (OAMSessionCallback) callback;
				/* set the session cookie and identity assertion */
				OAMCallback.setSessionCookie(ssoCookie);
				OAMCallback.setOAMIdentityAssertion(oamIdentityAssertion);
			} else if (callback instanceof NameCallback) {
				// Set the username
				((NameCallback) callback).setName(userName);
			} else if (callback instanceof PasswordCallback) {
				// Set the password
				PasswordCallback callbackPassword = (PasswordCallback) callback;
				// Stays null when no password was set, so the PasswordCallback receives null
				// rather than an empty array; otherwise a fresh char array is built from the
				// stored string on each call.
				char[] password = null;
				if (userPwd != null) {
					password = userPwd.toCharArray();
				}
				callbackPassword.setPassword(password);

			} else if (tenantName != null && OAMMTUtil.isTenantCallback(callback)) {
				// Tenant callbacks are recognized only once a tenant name is set; without one,
				// such a callback falls through to the later checks and, unless it is a
				// ContextHandlerCallback, ends in UnsupportedCallbackException.
				OAMMTUtil.populateTenantCallback(callback, tenantName);
			} else if (callback instanceof ContextHandlerCallback) {
				/*
				 * set the ContextHandler
				 */
				ContextHandlerCallback chCallback = (ContextHandlerCallback) callback;
				chCallback.setContextHandler(contextHandler); 
			} else {
				// Throwing ends the loop at this callback, so earlier callbacks keep the values
				// already written and later ones stay unfilled.
				throw new UnsupportedCallbackException(callback);
			}
		}
	}
}
