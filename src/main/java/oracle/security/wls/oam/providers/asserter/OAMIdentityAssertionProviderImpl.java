/*
 * Turns one of three WebLogic token types into a callback handler that a JAAS login module later
 * reads, using settings copied from the provider MBean. initialize must run first: it sets the
 * loggers, fills the shared config map, loads optional JKS stores, and, when access-gate settings
 * are present, builds an OAMUtil connection that is kept both in a field and in the map.
 * assertIdentity checks the token, then sends it down an assertion-header path, a
 * remote-user-header path or a cookie path. Every successful path ends in updateCallbackHandler,
 * which decodes the user, optionally splits off a tenant, and fills the handler. shutdown closes
 * OAMUtil.
 */
package oracle.security.wls.oam.providers.asserter;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.servlet.http.HttpServletRequest;

import oracle.security.wls.oam.jaas.callbackhandler.OAMCallbackHandlerImpl;
import oracle.security.wls.oam.util.OAMIdentityAssertion;
import oracle.security.wls.oam.util.OAMIdentityAssertionUtil;
import oracle.security.wls.oam.util.OAMUtil;
import oracle.security.wls.oam.util.Util;

import weblogic.management.security.ProviderMBean;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.AuthenticationProviderV2;
import weblogic.security.spi.IdentityAsserterV2;
import weblogic.security.spi.IdentityAssertionException;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;

/**
 *
 * This class is called by the WebLogic Server to
 * initialize and control the current instance of this
 * Oracle Access Management Identity Assertion Provider.
 */
public class OAMIdentityAssertionProviderImpl implements
        AuthenticationProviderV2, IdentityAsserterV2 {
    
    /**
     * Used as the prefix of debug messages and as the name of the fallback java.util.logging
     * logger when the server logger cannot be obtained.
     */
    private static final String CLASS_NAME="OAMIdentityAssertionProviderImpl";
    private String description;
    private AppConfigurationEntry.LoginModuleControlFlag controlFlag;
    /**
     * Shared option map: initialize stores the loggers, access-gate settings and the OAMUtil
     * instance here, and getAssertionModuleConfiguration hands this same map to the login module
     * as its options.
     */
    private HashMap<String, Object> config = null;
    private LoggerSpi iapLogger = null;
    private Logger logger = null;
    /**
     * assertIdentity accepts only these exact strings and branches by position: index 0 is the
     * cookie path, 1 the remote-user header path, 2 the identity-assertion header path.
     */
    private static final String[] TOKEN_TYPES = { "ObSSOCookie",
            "OAM_REMOTE_USER", "OAM_IDENTITY_ASSERTION" };
    /**
     * Stays null in header-only mode; the cookie path checks for null and fails with
     * CAN_NOT_CONNECT_TO_ACCESS_SERVER before using it.
     */
    private OAMUtil util = null;
    /**
     * Request header read first for the user name; both header paths fall back to OAM_REMOTE_USER
     * when this header is absent.
     */
    private String headerName = null;
    /**
     * Names compared case-insensitively by isAnonymous: either the single configured property
     * value, or the two built-in defaults when no property is set.
     */
    private List<String> anonymousUserValues;
    private final String OAM11g_ANONYMOUS_USER="Anonymous";
    private String anonymousUser = null;

    /**
     * When true, cookie-type tokens take the header path instead of cookie validation; it is only
     * read from properties inside the access-gate branch of initialize, so header-only mode keeps
     * it false.
     */
    private boolean preferHeaderOverObssocookie = false;
    /**
     * Remains null when no trust store path is configured; samlBasedAssertion passes it to
     * assertion validation.
     */
    private KeyStore jksKeyStore = null;
    private KeyStore jksTrustStore = null;
    /**
     * Set when the MBean compatibility mode equals ORCLMTUID in any case; makes
     * updateCallbackHandler split "tenant.user" header values at the first dot.
     */
    private boolean mtUidCompatibilityFlag = false;

    /**
     * Puts IdentityAssertion=TRUE into the shared map before wrapping it, so the options the login
     * module receives carry that flag together with everything initialize stored.
     */
    public AppConfigurationEntry getAssertionModuleConfiguration() {
        iapLogger.debug(CLASS_NAME
                + ".getAssertionModuleConfiguration");
        config.put("IdentityAssertion", Boolean.TRUE);
        return new AppConfigurationEntry(
                "oracle.security.wls.oam.jaas.OAMIAPLoginModule", controlFlag,
                config);
    }

    /**
     * The provider acts as its own identity asserter, so WebLogic calls assertIdentity on this
     * same instance and its initialized fields.
     */
    public IdentityAsserterV2 getIdentityAsserter() {
        iapLogger.debug(CLASS_NAME
                + ".getIdentityAsserter");
        return this;
    }

    /**
     * Returns null, so only the assertion module configuration is offered by this provider.
     */
    public AppConfigurationEntry getLoginModuleConfiguration() {
        iapLogger.debug(CLASS_NAME
                + ".getLoginModuleConfiguration");
        return null;
    }

    public PrincipalValidator getPrincipalValidator() {
        iapLogger.debug(CLASS_NAME
                + ".getPrincipalValidator");
        return null;
    }

    public String getDescription() {
        iapLogger.debug("description " + description);
        return description;
    }

    /**
     * Called by the WebLogic Server to initialize this Identity Assertion
     * Provider.
     */
    public void initialize(ProviderMBean mbean, SecurityServices services) {
        // Only used in the exit debug message at the end of this method.
        final String methodName = "initialize";
        String loggerError = null;

        OAMIdentityAsserterMBean mb = (OAMIdentityAsserterMBean) mbean;

        // The logger comes from the security services, which are cast to the extended type; when
        // that yields null, Util supplies a logger so later debug calls never run on a null
        // reference.
        iapLogger = ((ExtendedSecurityServices) services)
                .getLogger("com.bea.common.security.service.IdentityAssertionService");
        if (iapLogger == null)
            iapLogger = Util.getLoggerSpiImpl();

        try {
            // The server logger is found by reflection, so any failure (class absent, method
            // missing, invocation error) lands in the catch; its message is held in loggerError
            // and written only after the fallback logger below exists.
            Class<?> loggingHelperClass = Class
                    .forName("weblogic.logging.LoggingHelper");
            Method m = loggingHelperClass.getMethod("getServerLogger");
            logger = (Logger) m.invoke(null, new Object[] {});
        } catch (Exception e) {
            logger = null;
            loggerError = "<OAMAP> " + e.getMessage();
        }

        if (logger == null)
            logger = Logger.getLogger(CLASS_NAME);

        if (loggerError != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(loggerError);
            sb.append(": "
                    + "Could not initialize WebLogic Logging,"
                    + "defaulting to Java Logging");
            logger.warning(sb.toString());
        }

        // Reused if initialize runs again on the same instance; entries with the same keys are
        // overwritten.
        if (config == null)
            config = new HashMap<String, Object>();

        config.put("authentication_logger", iapLogger);
        config.put("java_logger", logger);
        // Description and version are joined with a newline; getDescription returns this combined
        // text.
        description = mb.getDescription() + "\n" + mb.getVersion();
        controlFlag = Util.getLoginModuleControlFlag(mb.getControlFlag());
        headerName = mb.getSSOHeaderName();
        anonymousUserValues=new ArrayList<String>(2);
        // A configured property replaces both defaults. For example, with oamap.anonymous.user set
        // to "guest", only "guest" counts as anonymous and "OblixAnonymous" and "Anonymous" become
        // ordinary user names.
        anonymousUser= Util.readProperty("oamap.anonymous.user");
        if(anonymousUser == null){
            anonymousUserValues.add("OblixAnonymous"); //default value
            anonymousUserValues.add( OAM11g_ANONYMOUS_USER );
        }else{
            anonymousUserValues.add(anonymousUser);
        }

        iapLogger.debug("Anonymous User  = " + anonymousUser);


        /**
         * accessgate specific
         */

        String aaName = mb.getAccessGateName();
        // Server addresses are trimmed when present; a null address stays null and is later judged
        // by Util.validate.
        String primaryAS = mb.getPrimaryAccessServer();
        if (primaryAS != null)
            primaryAS = primaryAS.trim();
        String secondaryAS = mb.getSecondaryAccessServer();
        if (secondaryAS != null)
            secondaryAS = secondaryAS.trim();

        if (iapLogger.isDebugEnabled()) {
            iapLogger.debug("Header Name = " + headerName);
            iapLogger.debug("AccessGate Name  " + aaName);
            iapLogger.debug("Primary Access server " + primaryAS);
            iapLogger.debug("Secondary Access server " + secondaryAS);

        }
        // A trimmed path that is empty or all blanks means no trust store is loaded and
        // jksTrustStore stays null.
        String jksTrustStoreFile = mb.getTrustStore();
        if (!jksTrustStoreFile.equals(""))
            jksTrustStoreFile = jksTrustStoreFile.trim();
        // Load the trust store
        if (jksTrustStoreFile != null
                && jksTrustStoreFile.trim().length() != 0) {
            try {
                jksTrustStore = KeyStore.getInstance("JKS");
                // The store is loaded with a null password, so KeyStore skips its integrity check;
                // any failure, such as a missing file or wrong format, is wrapped with its cause
                // in ProviderInitializationException and stops initialization.
                try (FileInputStream in = new FileInputStream(new File(jksTrustStoreFile))) {
                    jksTrustStore.load(in, null);
                }
            } catch (Exception e) {
                ProviderInitializationException pie = new ProviderInitializationException(
                        e.getLocalizedMessage());
                pie.initCause(e);
                throw pie;
            }
        }

        String jksKeyStoreFile = mb.getKeyStore();
        if (!jksKeyStoreFile.equals(""))
            jksKeyStoreFile = jksKeyStoreFile.trim();
        // Read before the branch because the key store load below needs it whether or not
        // access-gate mode is configured.
        String keyStorePwd = mb.getKeyStorePassPhrase();
        // Load the keystore
        if (jksKeyStoreFile != null && jksKeyStoreFile.trim().length() != 0) {
            try {
                jksKeyStore = KeyStore.getInstance("JKS");
                try (FileInputStream in = new FileInputStream(new File(jksKeyStoreFile))) {
                    jksKeyStore.load(in, keyStorePwd.toCharArray());
                }
            } catch (Exception e) {
                ProviderInitializationException pie = new ProviderInitializationException(
                        e.getLocalizedMessage());
                pie.initCause(e);
                throw pie;
            }
        }
        // Header-only mode is chosen when the secondary server fails Util.validate and either the
        // gate name or the primary server also fails. For example, with a name set, primary
        // failing and secondary passing, the condition is false and the access-gate branch still
        // runs.
        if ((!Util.validate(aaName) || !Util.validate(primaryAS))
                && !Util.validate(secondaryAS)) {
            if (iapLogger.isDebugEnabled()) {
                iapLogger
                        .debug("OAM Identity Asserter configured for Header based Assertion");
            }
        } else {
            // The map carries server lists as one-element arrays holding the trimmed address,
            // which may be null.
            String[] priAS = { primaryAS };
            String[] secAS = { secondaryAS };

            String aaPwd = mb.getAccessGatePassword();
            String commMode = mb.getTransportSecurity();
            String aaGlobalPwd = mb.getSimpleModePassPhrase();
            Integer maxNumOfConn = mb
                    .getMaximumAccessServerConnectionsInPool();
            Integer minNumOfConn = mb
                    .getMinimumAccessServerConnectionsInPool();
            // Resource settings come from properties with fixed defaults; the property names are
            // reused unchanged as config keys.
            String resName = Util.readProperty("oamiap.res.name");
            String resType = Util.readProperty("oamap.res.type");
            String resOp = Util.readProperty("oamap.res.op");
            String preferHeaderOverObssocookieStr = Util
                    .readProperty("oamap.header.over.obssocookie");
            if (preferHeaderOverObssocookieStr != null) {
                preferHeaderOverObssocookie = Boolean
                        .parseBoolean(preferHeaderOverObssocookieStr);
            }

            if (resName == null) {
                resName = "/Authen/SSOToken";
            }

            if (resType == null) {
                resType = "wl_authen";
            }

            if (resOp == null) {
                resOp = "LOGIN";

            }

            /* Application Domain process code */

            String appDomain = mb.getApplicationDomain();
            // An empty or null domain leaves resName unchanged; whitespace aborts initialization.
            // For example, "MyDomain" becomes "/MyDomain", giving resName
            // "/MyDomain/Authen/SSOToken" with the default resource name.
            if (appDomain != null && !"".equalsIgnoreCase(appDomain)) {
                if (appDomain.contains(" ")) {
                    String urimsg = Util
                            .getMessage("VALUE_CONTAINS_WHITESPACE");
                    logger.severe(urimsg);
                    throw new ProviderInitializationException(urimsg);
                }
                if (!appDomain.startsWith("/")) {
                    appDomain = '/' + appDomain;
                }
                resName = appDomain + resName;
            }

            if (iapLogger.isDebugEnabled()) {
                iapLogger
                        .debug("Maximum number of connection in connection pool = "
                                + maxNumOfConn);
                iapLogger
                        .debug("Minimum number of connection in connection pool = "
                                + minNumOfConn);
                iapLogger.debug("LoginModule Control Flag " + controlFlag);
                iapLogger.debug("AccessGate communication mode " + commMode);
                iapLogger.debug("ResourceName " + resName);
                iapLogger.debug("ResourceType " + resType);
                iapLogger.debug("autnResourceOperation " + resOp);
                iapLogger.debug("trustStore " + jksTrustStoreFile);
                iapLogger.debug("keystore " + jksKeyStoreFile);
            }

            // Passwords and pass phrases are only reported as present, never written to the log.
            if (Util.validate(aaPwd) && iapLogger.isDebugEnabled()) {
                iapLogger.debug("Found valid Access Server Client Password.");
            }

            if (Util.validate(aaGlobalPwd) && iapLogger.isDebugEnabled()) {
                iapLogger.debug("Found valid global passphrase,");
            }
            if (Util.validate(keyStorePwd) && iapLogger.isDebugEnabled()) {
                iapLogger.debug("Found valid Keystore passphrase.");
            }

            // These entries, together with the loggers already in the map, are what the OAMUtil
            // constructor receives.
            config.put("id", aaName);
            config.put("security", commMode);
            config.put("accessClientPasswd", aaPwd);
            config.put("primary_server_list", priAS);
            config.put("secondary_server_list", secAS);
            config.put("oamiap.res.name", resName);
            config.put("oamap.res.type", resType);
            config.put("oamap.res.op", resOp);
            config.put("trustStore", jksTrustStoreFile);
            config.put("keyStore", jksKeyStoreFile);
            config.put("keyStore_PP", keyStorePwd);
            config.put("global_PP", aaGlobalPwd);
            config.put("maxNumOfConnections", maxNumOfConn);
            config.put("minNumOfConnections", minNumOfConn);
            // Runtime exceptions from the constructor propagate unchanged; checked ones are
            // wrapped in ProviderInitializationException with the localized message and the
            // original cause, after a severe log entry.
            try {
                util = new OAMUtil(config);
            } catch (Exception e) {
                String errmsg = Util
                        .getMessage("ACCESS_GATE_INITIALIZATION_FAILED");
                logger.severe(errmsg);
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                ProviderInitializationException pie = new ProviderInitializationException(
                        errmsg);
                pie.initCause(e);
                throw pie;
            }

            // Added only after construction succeeds, so the login module options carry the same
            // connection instance this class uses for cookie validation.
            config.put("oam_util_instance", util);
        }

        String compatFlag = mb.getInternalCompatibilityMode();
        if ("ORCLMTUID".equalsIgnoreCase(compatFlag)) {
            mtUidCompatibilityFlag = true;
        }
        if (iapLogger.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Exiting ").append(CLASS_NAME).append(".")
                    .append(methodName);
            iapLogger.debug(sb.toString());
        }

    }

    /**
     * Called by the WebLogic Server to map authenticated user token to a WLS
     * security user. If the incoming token cannot be validated or if
     * information to lookup the proper user is not present in the token this
     * method should throw an IdentityAssertionException.
     */
    public CallbackHandler assertIdentity(String TOKEN_TYPE, Object token,
            ContextHandler ctxHandler) throws IdentityAssertionException {

        if (iapLogger.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Entering OAMIdentityAssertionProviderImpl.assertIdentity with [" + TOKEN_TYPE + "]");
            sb.append(" token");

            iapLogger.debug(sb.toString());

        }

        // Stays null; it is what assertIdentity returns when the chosen path reports false instead
        // of throwing.
        CallbackHandler result = null;
        OAMCallbackHandlerImpl callbackhandler = new OAMCallbackHandlerImpl();
        boolean tokenTypeSupported = false;

        // Exact, case-sensitive match against the three supported types; any other type is logged
        // and rejected.
        for (int i = 0; i < TOKEN_TYPES.length; i++) {

            if (TOKEN_TYPES[i].equals(TOKEN_TYPE)) {
                tokenTypeSupported = true;
                break;
            }
        }
        if (!tokenTypeSupported) {
            if (iapLogger.isDebugEnabled())
                iapLogger.debug("TOKEN_TYPE = " + TOKEN_TYPE);
            String errmsg = Util
                    .getMessage("UNSUPPORTED_TOKEN_TYPE");
            logger.severe(errmsg);
            throw new IdentityAssertionException(errmsg);
        }

        // A null token also fails this instanceof test and is rejected here as an unexpected type.
        if (!(token instanceof byte[])) {
            String errmsg = Util.getMessage("UNEXPECTED_TOKEN_TYPE");
            logger.severe(errmsg);
            throw new IdentityAssertionException(errmsg);
        }
        byte[] bytesToken = (byte[]) token;

        String tokenValue = null;

        // A zero-length array skips every path and ends in RECEIVED_EMPTY_TOKEN.
        if (bytesToken != null && bytesToken.length >= 1) {

            try {
                tokenValue = new String(bytesToken, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                logger.severe(uee.getLocalizedMessage());
                IdentityAssertionException iae = new IdentityAssertionException(
                        uee.getLocalizedMessage());
                iae.initCause(uee);
                throw iae;
            }

            if (iapLogger.isDebugEnabled()) {
                // Only the length is logged so the token value itself never reaches the debug log.
                iapLogger.debug("SSO Token received, length: " + tokenValue.length());
            }

            // Dispatch order matters: the assertion type is tested first, then the remote-user
            // type or a cookie when the header preference is on, and only then the cookie path.
            // For example, an ObSSOCookie token with the preference true goes through
            // headerBasedAssertion and never needs util.
            if(TOKEN_TYPE.equals(TOKEN_TYPES[2]))
            {
              //Header Based Assertion based on SAML Assertion.
              boolean result1=samlBasedAssertion(callbackhandler,ctxHandler,tokenValue);
              if(result1) return callbackhandler;
            }

            else if(TOKEN_TYPE.equals(TOKEN_TYPES[1]) || (preferHeaderOverObssocookie && TOKEN_TYPE.equals(TOKEN_TYPES[0])))
            {
              //Header based assertion based on OAM_REMOTE_USER.
              boolean result1=headerBasedAssertion(callbackhandler,ctxHandler,tokenValue);
              if(result1)return callbackhandler;

            }

            else if (TOKEN_TYPE.equals(TOKEN_TYPES[0])) {// Cookie based
                                                         // assertion
                // Access Gate instance is not initialized by MBean.
                if (util == null) {
                    String errMsg = Util
                            .getMessage("CAN_NOT_CONNECT_TO_ACCESS_SERVER");
                    logger.severe(errMsg);
                    throw new IdentityAssertionException(errMsg);
                }
                boolean result1= cookieBasedAssertion(callbackhandler,tokenValue);
                if(result1) return callbackhandler;     
            }
        } else {
            // throw exception
            String errMsg = Util.getMessage("RECEIVED_EMPTY_TOKEN");
            logger.severe(errMsg);
            throw new IdentityAssertionException(errMsg);
        }

        // Reached when a path returned false, for example when the request had no matching header;
        // WebLogic then receives a null handler and no exception.
        return result;
    }

    /**
     * Called by the WebLogic Server to close down this security provider mbean.
     * Within this method the provider can close any open files, release any
     * allocated resources, and cleanup any connections that are active.
     */
    public void shutdown() {

        // Closes the connection object and drops the reference; any exception is logged at debug
        // level and swallowed so shutdown always completes.
        if (iapLogger.isDebugEnabled()) {
            iapLogger.debug("Entering OAMIdentityAssertionProviderImpl.shutdown");
        }

        try{
            if( util != null){
                util.close();
                util = null;
            }
        }
        catch(Exception e){
            iapLogger.debug(e);
        }

        if (iapLogger.isDebugEnabled()) {
            iapLogger.debug("Exixting OAMIdentityAssertionProviderImpl.shutdown");
        }
    }

    /***
     * This checks if the user value received fro the header/cookie is an anonymous user.
     * @param userId
     */
    private boolean isAnonymous(String userId)
    {
        // Case-insensitive, so "anonymous" matches the default "Anonymous"; userId must be
        // non-null, which every caller in this class ensures.
        if(!anonymousUserValues.isEmpty()){
            int size=anonymousUserValues.size();
            for(int index=0;index<size;index++)
            {
                if(userId.equalsIgnoreCase(anonymousUserValues.get(index)))
                    return true;
            }

        }
        return false;
    }
    /**
     *
     * Computes the username and and tenandName from userHeader (decoding if
     * necessary), sets the SSO cookie, identityToken and context handler
     */
    private void updateCallbackHandler(String userHeader, String token,
            String identityToken, OAMCallbackHandlerImpl callbackhandler,
            ContextHandler ctxHandler) throws IdentityAssertionException {
        // Values shaped like a MIME encoded word with the UTF-8 Base64 prefix and "?=" suffix are
        // decoded by Util.decode; other values pass through unchanged.
        if(userHeader.startsWith("=?UTF-8?B?") && userHeader.endsWith("?="))
            userHeader = Util.decode(userHeader, logger);
        if(identityToken!=null && identityToken.startsWith("=?UTF-8?B?") && identityToken.endsWith("?="))
            identityToken = Util.decode(identityToken, logger);

        String userId=userHeader;
        String tenantName=null;
        boolean splitUsername = mtUidCompatibilityFlag;


        // Splits at the first dot only: "acme.jdoe" gives tenant "acme" and user "jdoe", "a.b.c"
        // gives tenant "a" and user "b.c". Without a dot the whole value stays the user and the
        // tenant remains null.
        if (splitUsername) {
            int i=userHeader.indexOf(".");
            if (i!=-1 ) {

                if (iapLogger.isDebugEnabled()) {
                    iapLogger.debug("Spliting Assertion header");
                    iapLogger.debug("Assertion header value: "+userHeader);
                }
                tenantName=userHeader.substring(0, i);
                userId=userHeader.substring(i+1);


                if (iapLogger.isDebugEnabled()) {
                    iapLogger.debug("Tenant Name: "+tenantName);
                    iapLogger.debug("user Id: "+userId);
                }
            }
            else {
                iapLogger.debug("Tenant name not found in the incoming header");
            }
        }

            // An anonymous name sets no user on the handler, while the tenant, cookie, context and
            // assertion are still set below.
            if(!isAnonymous(userId)){
                if (iapLogger.isDebugEnabled()) {
                                iapLogger.debug("Setting up the identity " + userId
                                                + " for Name Callback");
                }
                callbackhandler.setUserName(userId);
            }
            if(tenantName != null){
                if (iapLogger.isDebugEnabled()) {
                    iapLogger.debug("Setting up the identity " + tenantName
                                    + " for TenantName Callback");
                }
                callbackhandler.setTenantName(tenantName);
            }
            // The token string passed in is always stored as the SSO cookie, even on header paths
            // where it holds the header token value.
            callbackhandler.setSSOCookie(token);
            if (ctxHandler != null)
                callbackhandler.setContextHandler(ctxHandler);
            // A present identity token is parsed once and shared by the handler and a request
            // attribute; the cookie path passes a null token and a null context, so this block
            // never runs there.
            if(identityToken!=null)
            {
                OAMIdentityAssertion assertion = new OAMIdentityAssertion(identityToken);
                callbackhandler.setOAMIdentityAssertion(assertion);
                setOAMIdentityAssertion(assertion, ctxHandler);
            }

    }

    /**
     *
     * Performs Cookie based web session assertion. On Validating the cookie,
     * sets the username and ObSSOCookie in supplied callbackhandler.
     *
     */
    private boolean cookieBasedAssertion(OAMCallbackHandlerImpl callbackhandler,String token) throws IdentityAssertionException
    {
                try {
                    // The user name comes from the validated cookie's getName; identity token and
                    // context handler are null. Any exception, including from validation, is
                    // logged and rethrown as IdentityAssertionException with its cause, so the
                    // method only ever returns true.
                    updateCallbackHandler(util.validateCookie(token).getName(),token,null, callbackhandler, null);
                } catch (Exception e) {
                    logger.severe(e.getMessage());
                    IdentityAssertionException iae = new IdentityAssertionException(e.getMessage());
                    iae.initCause(e);
                    throw iae;
                }

        return true;
    }

    /**
     *
     * Performs Header Based assertion. Sets the OAM_REMOTE_USER in
     * callbackhandler. If OAM_IDENTITY_ASSERTION header is available, set that
     * in callbackhandler.
     *
     *
     */
    private boolean headerBasedAssertion(OAMCallbackHandlerImpl callbackhandler,ContextHandler ctxHandler,String ssoToken)
            throws IdentityAssertionException {

        String remoteUser = null;

        // A missing context handler or request returns false, which makes assertIdentity return
        // null rather than throw.
        if (ctxHandler == null) {
            iapLogger.severe("Context Handler is null");
            return false;
        }
        HttpServletRequest request = (HttpServletRequest) ctxHandler
                .getValue("HttpServletRequest");

        if (request == null) {
            return false;
        }
        if (iapLogger.isDebugEnabled()) {
            // Only header names are logged, not their values.
            Enumeration<String> headerNames = request.getHeaderNames();
            String headerName;
            while (headerNames.hasMoreElements()) {
                headerName = headerNames.nextElement();
                iapLogger.debug("Header Name=" + headerName);
            }
        }

        // Read raw; updateCallbackHandler decodes it if it is an encoded word.
        String assertion=request
                        .getHeader("OAM_IDENTITY_ASSERTION");

        // The configured header wins; OAM_REMOTE_USER is tried only when the configured header is
        // absent and is a different name.
        remoteUser=request.getHeader(headerName);

        if(remoteUser==null && !"OAM_REMOTE_USER".equals(headerName))
        {
            if (iapLogger.isDebugEnabled())
            {
                iapLogger.debug("Couldn't find configured header " + headerName + " looking for default header " +
                        "OAM_REMOTE_USER");
            }
            remoteUser=request.getHeader("OAM_REMOTE_USER");
        }

        if(remoteUser != null){
            updateCallbackHandler(remoteUser,ssoToken,assertion, callbackhandler, ctxHandler);
            return true;
        }

        return false;
    }

    /**
     *
     * Performs SAML Assertion based header assertion. Sets the
     * OAM_REMOTE_USER in callbackhandler. Sets OAM_IDENTITY_ASSERTION header
     * is available, set that in callbackhandler.
     * 
     *
     */
    private boolean samlBasedAssertion(OAMCallbackHandlerImpl callbackhandler,
            ContextHandler ctxHandler, String ssoToken)
            throws IdentityAssertionException {

        OAMIdentityAssertion ia = null;
        String remoteUser = null;
        String decodedRemoteUser = null;
        String userId = null;

        if (ctxHandler == null) {
            iapLogger.severe("Context Handler is null");
            return false;
        }
        HttpServletRequest request = (HttpServletRequest) ctxHandler
                .getValue("HttpServletRequest");

        if (request == null) {
            iapLogger.severe("HttpRequest is null");
            return false;
        }


        // Unlike the remote-user path, the assertion header is decoded here before parsing,
        // because it must be parsed and verified before any user is accepted.
        String assertion = request.getHeader("OAM_IDENTITY_ASSERTION");

        if (iapLogger.isDebugEnabled()) {
            iapLogger.debug("SAML Assertion Value : " + assertion);
        }
        if(assertion!=null && assertion.startsWith("=?UTF-8?B?") && (assertion.endsWith("?="))){
            assertion = Util.decode(assertion,logger);
        }
        boolean verifiedAssertion;
        // Parsing and validation against jksTrustStore share one try, so a null or malformed
        // assertion and a validation failure all surface as IdentityAssertionException carrying
        // the cause.
        try {
            ia = new OAMIdentityAssertion(assertion);

            verifiedAssertion = OAMIdentityAssertionUtil.validateAssertion(ia,
                    jksTrustStore);

        } catch (Exception e) {
            logger.severe(e.getMessage());

            IdentityAssertionException iae = new IdentityAssertionException(
                    e.getMessage());
            iae.initCause(e);
            throw iae;
        }

        // Only a verified assertion leads to a user lookup; an unverified one is logged and the
        // method returns false.
        if (verifiedAssertion) {
            try {
                userId = OAMIdentityAssertionUtil.fetchUserIdFromAssertion(ia);
            } catch (Exception e) {
                logger
                        .severe("Exception ocuured while extracting user id from assertion"
                                + e);
                throw new IdentityAssertionException();
            }

            // Same lookup order as headerBasedAssertion: configured header first, OAM_REMOTE_USER
            // only when it is a different name.
            remoteUser = request.getHeader(headerName);
            if (remoteUser == null) {
                if (iapLogger.isDebugEnabled()) {
                    iapLogger
                            .debug("Couldn't find configured header " + headerName + " looking for default header " +
                                    "OAM_REMOTE_USER");

                }
                if (!"OAM_REMOTE_USER".equals(headerName)) {
                    remoteUser=request.getHeader("OAM_REMOTE_USER");
                }
            }

            if (iapLogger.isDebugEnabled()) {
                iapLogger
                        .debug(" UserId Extracted from assertion :" + userId
                                + " Userid in OAM Remote Header :" + remoteUser);
            }

            // Both values must exist, and the decoded header must equal the assertion's user id
            // exactly. For example, assertion "jdoe" with header "JDoe" does not match, so false
            // is returned.
            if (userId != null && remoteUser != null) {
                    if(remoteUser.startsWith("=?UTF-8?B?") && remoteUser.endsWith("?="))
                         decodedRemoteUser = Util.decode(remoteUser,logger);
                    else
                         decodedRemoteUser = remoteUser;

                    if (userId.equals(decodedRemoteUser)) {
                        if (iapLogger.isDebugEnabled()) {
                            iapLogger
                                    .debug("Value in OAM_REMOTE_USER and userId provided in the assertion both are same.");
                        }

                        // Receives the already decoded user and assertion, so
                        // updateCallbackHandler's own decoding leaves them unchanged unless a
                        // value was encoded twice.
                        updateCallbackHandler(decodedRemoteUser,ssoToken,assertion, callbackhandler, ctxHandler);

                        if (iapLogger.isDebugEnabled()) {
                            iapLogger.debug("Exiting OAMIdentityAssertionProviderImpl.assertIdentity");
                        }

                        return true;

                    } else {
                        iapLogger
                                .severe("Value in header OAM_REMOTE_USER doesn't match with the userId provided in the SAML assertion");
                    }

            }
        } else {
            iapLogger.severe("Invalid SAML assertion");
        }
        return false;

    }

    /**
     * Stores the parsed assertion as the request attribute "oamIdentityAssertion" when the context
     * holds a request; ctxHandler must be non-null, which holds on both header paths that reach
     * this.
     */
    private void setOAMIdentityAssertion(OAMIdentityAssertion assertion,
            ContextHandler ctxHandler) throws IdentityAssertionException {
        HttpServletRequest request = (HttpServletRequest) ctxHandler
                .getValue("HttpServletRequest");
        if (request != null) {
            request.setAttribute("oamIdentityAssertion", assertion);
        }
    }
}
