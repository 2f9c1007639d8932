package oracle.security.wls.oam.jaas;

import com.bea.common.logger.spi.LoggerSpi;

import java.io.IOException;
import java.security.Principal;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import oracle.security.wls.oam.util.OAMUser;
import oracle.security.wls.oam.util.OAMUtil;
import oracle.security.wls.oam.util.Util;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/**
 * Loginmodule to support OAM Authentication in weblogic. Validates the
 * credentials provided, or only the user name when identity assertion mode is
 * enabled.
 */
public class OAMLoginModule implements LoginModule {

    /*
     * The class name to be used for logging
     */
    private static final String CLASS_NAME = "OAMLoginModule";

    /*
     * The callback for getting the username
     */
    private static final String NAME_CALLBACK = "Name";

    /*
     * The callback for getting the password
     */
    private static final String PASSWORD_CALLBACK = "Password";

    /*
     * The JAAS subject to which authenticated principals have to be added
     */
    private Subject subject = null;

    /*
     * The callbackhandler to be used during authentication
     */
    private CallbackHandler callbackHandler = null;

    /*
     * The shared state info
     */
    private Map state = null;

    /*
     * The module specific options
     */
    private Map options = null;

    /*
     * Indicates the principals are added to the subject
     */
    private boolean principalsInSubject = false;

    /*
     * Indicates whether the login succeeded or not
     */
    private boolean loginSucceeded = false;

    /*
     * The principal vector to hold the user and group principals
     */
    private Vector<Principal> principalsForSubject = new Vector<Principal>();

    /*
     * The Util instance for talking to OAM Access server
     */
    private OAMUtil util = null;

    // Logger for fine level logging
    private LoggerSpi atnLogger = null;

    // Logger for severe level logging
    private Logger logger = null;

    /*
     * Initializes the module from the given options
     */
    public void initialize(Subject subject,
            CallbackHandler callbackHandler, Map state, Map options) {
        String methodName = "initialize";

        // Both loggers come from the options map, and every later method calls atnLogger and
        // logger with no null check, so the caller must supply "authentication_logger" and
        // "java_logger".
        this.atnLogger = (LoggerSpi) options.get("authentication_logger");
        this.logger = (Logger) options.get("java_logger");

        this.subject = subject;
        this.callbackHandler = callbackHandler;

        this.state = state;
        this.options = options;
        // The OAMUtil instance is taken from the options map and never created here, so a missing
        // entry stops the module at initialize.
        this.util = (OAMUtil) options.get("oam_util_instance");

        // If the instance of OAMUtil is not created then, its initialization
        // failed so throw RuntimeException
        if (this.util == null) {
            throw new RuntimeException(
                    Util.getMessage("ACCESS_GATE_INITIALIZATION_FAILED"));
        }

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Exiting " + CLASS_NAME + "." + methodName
                    + ", AccessGate instance = " + this.util);
        }
    }

    /*
     * The login method validates the user using the credentials
     */
    public boolean login() throws LoginException {
        String methodName = "login";
        // Reset before anything can throw, so a failed login makes commit return false rather than
        // reuse an earlier success, and commits only the principals of this login.
        loginSucceeded = false;
        principalsForSubject = new Vector<Principal>();

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Entering " + CLASS_NAME + "." + methodName);
        }

        /*
         * Without a CallbackHandler the credentials cannot be read, so fail
         */
        if (callbackHandler == null) {

            if (atnLogger.isDebugEnabled()) {
                atnLogger
                        .debug("No CallbackHandler is supplied to OAM LoginModule.");
            }
            String errMsg = Util.getMessage("FOUND_INVALID_CALLBACKHANDLER");

            logger.severe(errMsg);
            // This is an unchecked IllegalArgumentException, not a LoginException, so callers
            // catching only LoginException will not see it.
            throw new IllegalArgumentException(errMsg);
        }

        /*
         * Do the actual authentication here
         */
        loginSucceeded = authenticate();

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Exiting " + CLASS_NAME + ":" + methodName
                    + ", Authentication process Finished with status="
                    + loginSucceeded);
        }

        return loginSucceeded;
    }

    /*
     * Use the CallbackHandler to get the username and password and use that to
     * validate against OAM Access server
     */
    private boolean authenticate() throws LoginException {
        String methodName = "authenticate";
        boolean status = false;
        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Entering " + CLASS_NAME + "." + methodName);
        }
        try {
            String name = null;
            char[] password = null;

            NameCallback nameCb = null;
            PasswordCallback passwdCb = null;
            Callback[] cb = null;
            // Create container: username and passswords
            Map<String, String> userIdentity = null;

            nameCb = new NameCallback(NAME_CALLBACK);
            Boolean useRetrievedNameAsPrincipal = null;

            // Check if IdentityAssertion Mode is enabled
            Boolean identityAssertionMode = (Boolean) this.options
                    .get("IdentityAssertion");
            // A missing option means credentials mode, where a password is required.
            if (identityAssertionMode == null) {
                identityAssertionMode = Boolean.FALSE;
            }
            if (atnLogger.isDebugEnabled()) {
                atnLogger.debug("IdentityAssertion=" + identityAssertionMode);
            }
            // Decide on the callbacks to be captured
            if (identityAssertionMode) {
                // In identity assertion mode only the name is requested, so the handler need not
                // supply a password.
                cb = new Callback[] { nameCb };
            } else {
                // Password callback
                passwdCb = new PasswordCallback(PASSWORD_CALLBACK, false);
                // The password callback is created with echo off.
                cb = new Callback[] { nameCb, passwdCb };
            }

            try {
                // The handler fills the callbacks in place, and the name and password are read
                // from the same array afterwards.
                this.callbackHandler.handle(cb);
            } catch (IOException e) {
                String errMsg = Util.getMessage("FAILED_TO_READ_CALLBACK");
                this.logger.severe(errMsg);
                LoginException le = new LoginException(errMsg);
                le.initCause(e);
                throw le;
            } catch (UnsupportedCallbackException e) {
                String errMsg = Util.getMessage("REQUIRED_CALLBACK_NOT_FOUND");
                this.logger.severe(errMsg);
                LoginException le = new LoginException(errMsg);
                le.initCause(e);
                throw le;
            }

            // Throws if the handler left the name null; an empty name is passed on as is.
            name = getUserName(cb);

            // Build the container with the user id and, in credentials mode,
            // the password
            userIdentity = new HashMap<String, String>();
            userIdentity.put("userid", name);

            if (!identityAssertionMode) { // if in CredentialsMode
                password = getUserPassword(cb);
                // If the handler set a null password, new String throws NullPointerException,
                // which the outer catch turns into a LoginException.
                userIdentity.put("password", new String(password));
            }

            // If this is set to true then, the name retrieved from OAM Access
            // server will be used as the principal else
            // the name used during login will be used as a principal
            useRetrievedNameAsPrincipal = (Boolean) this.options
                    .get("use_retreived_name_as_principal");
            // A missing option means the name typed at login becomes the user principal.
            if (useRetrievedNameAsPrincipal == null) {
                useRetrievedNameAsPrincipal = Boolean.FALSE;
            }

            if (atnLogger.isDebugEnabled()) {
                atnLogger.debug("UseRetreivedNameAsPrincipal="
                        + useRetrievedNameAsPrincipal);
            }

            // Any exception from validation is caught below and rethrown as LoginException, so
            // authenticate either returns true or throws.
            OAMUser oamUser = this.util.validateUsingCredentials(userIdentity,
                    identityAssertionMode, useRetrievedNameAsPrincipal);

            // Add the principal
            if (useRetrievedNameAsPrincipal) {
                // If the server returns a null name, addUserPrincipal adds no user principal and
                // login still succeeds.
                this.addUserPrincipal(oamUser.getName());
            } else {
                this.addUserPrincipal(name);
            }

            // Add the list of groups as group principals
            this.addGroupPrincipals(oamUser.getGroups());
            // Reached only after the user and group principals have been collected; nothing is
            // added to the subject until commit.
            status = true;

        } catch (Exception ee) {
            // Every exception, including the LoginExceptions thrown by the helpers, is wrapped
            // again with the original kept as cause.
            LoginException le = new LoginException(ee.getMessage());
            le.initCause(ee);
            throw le;
        }
        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Exiting " + CLASS_NAME + "." + methodName);
        }
        return status;
    }

    /*
     * Get the username from the NameCallback
     */
    private String getUserName(Callback[] cb) throws LoginException {

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Entering " + CLASS_NAME + ".getUserName");
        }

        String name = null;

        // Find the NameCallback instance from the callbacks
        NameCallback userNameCallBack = null;
        // If several NameCallbacks are present, the last one is used.
        for (Callback c : cb) {
            if (c instanceof NameCallback) {
                userNameCallBack = (NameCallback) c;
            }
        }
        if (userNameCallBack == null) {
            String errMsg = Util.getMessage("NAME_CALLBACK_NOT_FOUND");
            this.logger.severe(errMsg);
            throw new LoginException(errMsg);
        }

        // Get the username
        name = userNameCallBack.getName();

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("User name is " + name);
        }

        // A null name is rejected here; the caller never sees null.
        if (name == null) {
            String errMsg = Util.getMessage("USER_NAME_NOT_FOUND");
            this.logger.severe(errMsg);
            throw new LoginException(errMsg);
        }

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Exiting " + CLASS_NAME + ".getUserName");
        }
        return name;
    }

    /*
     * Get the password from the PasswordCallback
     */
    private char[] getUserPassword(Callback[] cb) throws LoginException {

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Entering " + CLASS_NAME + ".getUserPassword");
        }

        char[] password = null;
        // Find the PasswordCallback instance from the callbacks
        PasswordCallback passwordCallback = null;

        for (Callback c : cb) {
            if (c instanceof PasswordCallback) {
                passwordCallback = (PasswordCallback) c;
            }
        }
        if (passwordCallback == null) {
            String errMsg = Util.getMessage("PASSWORD_CALLBACK_NOT_FOUND");
            this.logger.severe(errMsg);
            throw new LoginException(errMsg);
        }

        // Get the password
        password = passwordCallback.getPassword();
        // A null password is returned unchanged; only the credentials path calls this method.
        if (password != null && atnLogger.isDebugEnabled()) {
            atnLogger.debug("Got password value.");
        }
        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Exiting " + CLASS_NAME + ".getUserPassword");
        }
        return password;
    }

    /*
     * The abort is called when the overall authentication failed. Removes any
     * principals this module added to the subject and returns true
     */
    public boolean abort() throws LoginException {

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Entering " + CLASS_NAME + ".abort");
        }

        // The overall authentication failed, so clean up
        this.logout();

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Exiting " + CLASS_NAME + ".abort");
        }
        // Always true; principals are removed only if commit had already added them.
        return true;
    }

    /*
     * The commit is called when the overall authentication succeeded. If
     * authentication failed for this module then just return false, otherwise
     * add the principals and return true
     */
    public boolean commit() throws LoginException {

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Entering " + CLASS_NAME
                    + ".Commit, Subject before commit " + this.subject);
        }

        // If the authentication failed for this module, then do nothing
        if (this.loginSucceeded == false) {

            if (atnLogger.isDebugEnabled()) {
                atnLogger
                        .debug("Authentication not succeeded for this module, so returning.");
            }
            // Returning false tells the LoginContext to ignore this module, and the collected
            // principals never reach the subject.
            return false;
        }
        // Add the principals into the subject
        this.subject.getPrincipals().addAll(this.principalsForSubject);

        // Set this to true so that logout will cleanup the principal added
        this.principalsInSubject = true;

        // From here logout and abort will remove exactly the principals held in
        // principalsForSubject.
        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Exiting " + CLASS_NAME
                    + ".Commit, Subject after commit " + this.subject);
        }
        return true;
    }

    /*
     * If principals were added to the subject by commit, they are removed
     * from that subject
     */
    public boolean logout() throws LoginException {
        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Entering " + CLASS_NAME + ".logout");
        }
        // Cleanup
        if (this.principalsInSubject) {
            // Only principals equal to those this module added are removed; principals from other
            // modules stay.
            this.subject.getPrincipals().removeAll(this.principalsForSubject);
            this.principalsInSubject = false;
            // After cleanup, principalsInSubject is false, so a second logout or abort skips this
            // block.
            this.principalsForSubject = null;
        }
        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Exiting " + CLASS_NAME
                    + ".logout, Subject after logout " + this.subject);
        }
        return true;
    }

    /*
     * Add the principal of type weblogic.security.principal.WLSUserImpl
     */
    private void addUserPrincipal(String user) {

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Entering " + CLASS_NAME + ".addUserPrincipal");
        }

        // A null user is skipped silently, so the subject may end up with group principals only.
        if (user != null) {
            WLSUserImpl principal = new WLSUserImpl(user);
            this.principalsForSubject.add(principal);
        }
        if (atnLogger.isDebugEnabled()) {
            atnLogger
                    .debug("Exiting " + CLASS_NAME
                            + ".addUserPrincipal"
                            + ", The principals those will be added to subject : "
                            + this.principalsForSubject);
        }
    }

    /*
     * Add the principals of type weblogic.security.principal.WLSGroupImpl
     */
    private void addGroupPrincipals(List<String> groups) throws LoginException {
        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Entering " + CLASS_NAME + ".addGroupPrincipals");
        }
        // A null or empty list adds no group principals and does not fail the login.
        if (groups == null || groups.isEmpty()) {
            if (atnLogger.isDebugEnabled()) {
                atnLogger.debug("No roles found for this user.");
            }
            return;
        }

        ListIterator<String> li = groups.listIterator();
        while (li.hasNext()) {
            String group = li.next();
            // Each group name becomes one group principal; duplicates in the list are added as
            // separate entries.
            WLSGroupImpl prin = new WLSGroupImpl(
                    group);
            this.principalsForSubject.add(prin);
        }

        if (atnLogger.isDebugEnabled()) {
            atnLogger.debug("Exiting " + CLASS_NAME
                    + ".addGroupPrincipals, principal is : "
                    + this.principalsForSubject);
        }
    }
}
