/*
 * Implements a JAAS LoginModule that pulls a session token and an optional identity assertion out
 * of an OAMSessionCallback and places them in the subject's private credentials. initialize keeps
 * the subject and handler, plus two loggers taken from the options. login fills the callback and
 * holds its values in fields, commit copies them into one map credential, abort discards them, and
 * logout empties the subject's private credentials. The loginSucceeded flag carries login's result
 * to commit, so calls must follow the JAAS order: initialize, then login, then commit or abort.
 */
package oracle.security.wls.oam.jaas;

import com.bea.common.logger.spi.LoggerSpi;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import oracle.security.wls.oam.constants.OAMConstants;
import oracle.security.wls.oam.jaas.callback.OAMSessionCallback;
import oracle.security.wls.oam.util.OAMIdentityAssertion;
import oracle.security.wls.oam.util.Util;

/**
 * Login module that collects the OAM session token and identity
 * assertion from the callback and stores them in the subject's
 * private credentials.
 */
public class OAMIAPLoginModule
  implements LoginModule
{
  // Constants
  private static final String CLASS_NAME = "OAMIAPLoginModule";

  // Variables

  // Initial state
  private Subject subject = null;
  /**
   * Supplies the callback data; login throws IllegalArgumentException when this is null.
   */
  private CallbackHandler callbackHandler = null;
  private Map state = null;
  private Map options = null;
  /**
   * Set true by login only when a session token was found, and cleared at the start of login and
   * by abort; commit stores nothing and returns false while it is false.
   */
  private boolean loginSucceeded;

  //logger to use
  private com.bea.common.logger.spi.LoggerSpi iapLogger = null;
  //java logger
  private Logger logger = null;

  //session token collected
  private String sessionToken = null; 

  /* *
  * Token collected. This is set if the identity assertion is found in 
  * the callback. 
  */
  private String oamIdentityAssertion = null;
  
  /**
   * 
   * @see javax.security.auth.spi.LoginModule#initialize(Subject, CallbackHandler, Map, Map)
   */
  public void initialize(Subject subject,
                         CallbackHandler callbackHandler,
                         Map state,
                         Map options)
  {
    final String methodName = "initialize";

    // iapLogger is dereferenced at once and in every other method, so options must carry a
    // non-null LoggerSpi and initialize must run before login, commit, abort or logout.
    iapLogger = (com.bea.common.logger.spi.LoggerSpi) options.get(OAMConstants.PROVIDER_LOGGER);
    logger = (java.util.logging.Logger) options.get(OAMConstants.JAVA_LOGGER);

    this.subject = subject;
    this.callbackHandler = callbackHandler;
    this.state = state;
    this.options = options;
    
    if(iapLogger.isDebugEnabled())
      iapLogger.debug("Exiting " + methodName);
  }

  /**
   * 
   * @see javax.security.auth.spi.LoginModule#login()
   */
  public boolean login() throws LoginException
  {
    final String methodName = "login";
    // Reset first so a repeated login on the same instance cannot report an earlier success.
    loginSucceeded = false;
    if (iapLogger.isDebugEnabled())
      iapLogger.debug("Entering " + CLASS_NAME + "." + methodName);

    if ( callbackHandler == null )
    {
      if(iapLogger.isDebugEnabled())
        iapLogger.debug("OAM IAP LoginModule is invoked with invalid CallbackHandler.");
      String message = Util.getMessage("FOUND_INVALID_CALLBACKHANDLER");
      logger.severe(message);
      // Thrown as an unchecked IllegalArgumentException, not a LoginException, after the localized
      // message is logged at severe level.
      throw new IllegalArgumentException( message );
    }
	
    OAMSessionCallback osCallback = new OAMSessionCallback();
    Callback[] callbacks = new Callback[] { osCallback };
    try
    {
      // Handler failures are only logged at debug, so a handler that cannot fill the callback
      // leads to a null token and a false return, not an exception.
      callbackHandler.handle(callbacks);
    }
    catch (Exception e) 
    {
      if(iapLogger.isDebugEnabled())
        iapLogger.debug("A required callback is not found", e);
    }
    sessionToken = osCallback.getSessionCookie();
    // Success depends only on the session token: a token without an assertion still succeeds,
    // while an assertion without a token does not.
    if( sessionToken == null)
    {
      if( iapLogger.isDebugEnabled())
      {
        iapLogger.debug("SSO Token is not found in callback.");
      }
    }
    else  // sessionToken is valid when we get here.
      loginSucceeded = true;
	  
    // get the identity assetion from the call back.		
	OAMIdentityAssertion callbackIA = osCallback.getOAMIdentityAssertion();
	// The assertion is read whether or not a token was found, but commit stores it only together
	// with a token.
	if (callbackIA != null)
	   oamIdentityAssertion = callbackIA.getStringValue();	   

    if ( iapLogger.isDebugEnabled()) {
      if (oamIdentityAssertion == null) {
         iapLogger.debug("OAM Identity Assertion is not found in callback");         
      } else {
         iapLogger.debug("Found " + "oamIdentityAssertion" + " = " +
				oamIdentityAssertion + " in callback");
      }
    }
	  
    if ( iapLogger.isDebugEnabled())
      iapLogger.debug("Login status:" + loginSucceeded);
	  
	if (iapLogger.isDebugEnabled())
      iapLogger.debug("Exiting " + CLASS_NAME + "." + methodName);  
    return loginSucceeded;
  }

  /**
   * 
   * @see javax.security.auth.spi.LoginModule#logout()
   */
  public boolean logout() throws LoginException
  {
	if (iapLogger.isDebugEnabled())
      iapLogger.debug("Entering " + CLASS_NAME + ".logout");
    // Empties the subject's whole private-credential set, not just the map commit added, inside
    // doPrivileged so permission checks stop at this module's protection domain; returns true
    // whether or not the set was null.
    Boolean returnStatus = (Boolean) AccessController.doPrivileged(new PrivilegedAction()
    {
      public Object run() {
        Set sTokens = subject.getPrivateCredentials();
        if (sTokens != null)
        {
          sTokens.clear();
        }
        return Boolean.TRUE;
      }
    });

    if (iapLogger.isDebugEnabled())
      iapLogger.debug("Exiting " + CLASS_NAME + ".logout");
    return returnStatus.booleanValue();
  }

  /**
   * 
   * @see javax.security.auth.spi.LoginModule#abort()
   */
  public boolean abort() throws LoginException
  {
    if (iapLogger.isDebugEnabled())
      iapLogger.debug("Entering " + CLASS_NAME + ".abort");
    // clears up authentication state
    loginSucceeded = false;
    // clear up credentials
    sessionToken = null;
	oamIdentityAssertion = null;
    if (iapLogger.isDebugEnabled())
      iapLogger.debug("Exiting " + CLASS_NAME + ".abort");
    return true;
  }

  /**
   * 
   * @see javax.security.auth.spi.LoginModule#commit()
   */
  public boolean commit() throws LoginException
  {
    if (iapLogger.isDebugEnabled()) {
      iapLogger.debug("Entering " + CLASS_NAME + ".Commit");
      iapLogger.debug("Subject before commit " + subject);
    }

    // Only commit the subject found if this module succeeded
    if(loginSucceeded == false )
    {
      if (iapLogger.isDebugEnabled())
        iapLogger.debug("Authentication doesn't succeded for this module, returning.");
      return false;
    }
    // Starts as FALSE, so the method returns false when no token is held.
    Boolean status = Boolean.FALSE;
    if (sessionToken != null) {
      // Both values go into one HashMap added as a single credential; token T with assertion A
      // gives {obSSOCookie=T, oamIdentityAssertion=A}, and without an assertion only the
      // obSSOCookie entry.
      final Map tokens = new HashMap();
      if (sessionToken != null)
      {
        tokens.put(OAMConstants.COOKIE_TOKEN, sessionToken);
      }
	  
	  // fill the OAM Identity Assertion in the private credentials.
      if (oamIdentityAssertion != null)
      {
        tokens.put(OAMConstants.OAM_IDENTITY_ASSERTION_KEY, oamIdentityAssertion);
      }
	  
      status = (Boolean) AccessController.doPrivileged(new PrivilegedAction()
      {
        public Object run() {
          // Set.add returns false when an equal map is already present, so committing the same
          // token and assertion into one subject twice returns false the second time.
          return subject.getPrivateCredentials().add(tokens);
        }
      });
    }
    if (iapLogger.isDebugEnabled())
      iapLogger.debug("Exiting " + "Commit" + ", Subject = " + subject);
    // The Boolean is auto-unboxed to the boolean return type.
    return status;
  }

}
