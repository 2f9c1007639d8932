/*
 * Issues an OAM single sign-on token as a WebLogic credential for an authenticated subject.
 * initialize reads connection settings from the provider MBean and resource settings from
 * Util.readProperty, and builds one OAMUtil that all later calls share. getCredential accepts only
 * its own credential type and takes a client IP from the HTTP request in the context handler.
 * getSSOToken then sends the subject's username and password, plus that IP, to OAMUtil and returns
 * the session string as the token. initialize must run before any other method, since the loggers
 * and oamUtil are set only there, and shutdown closes the OAMUtil.
 */
package oracle.security.wls.oam.providers.credentials;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;

import oracle.security.jps.service.credstore.PasswordCredential;
import oracle.security.wls.oam.util.OAMUtil;
import oracle.security.wls.oam.util.Util;

import weblogic.logging.LoggingHelper;
import weblogic.management.security.ProviderMBean;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.ApplicationRemovalException;
import weblogic.security.spi.ApplicationVersionCreationException;
import weblogic.security.spi.ApplicationVersionRemovalException;
import weblogic.security.spi.CredentialMapperV2;
import weblogic.security.spi.CredentialProviderV2;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.Resource;
import weblogic.security.spi.SecurityServices;
import weblogic.security.spi.VersionableApplicationProvider;

/**
 * The instance is both the provider and its own mapper: getCredentialProvider returns this, so all
 * mapping state lives in the fields below.
 */
public class OAMCredentialMappingProviderImpl 
  implements CredentialMapperV2, CredentialProviderV2, VersionableApplicationProvider {
  
  // Provider Info
  private static final String CLASS_NAME = "OAMCredentialMappingProviderImpl";
  /**
   * Only this credential type is served, and getCredential returns null for any other requested
   * type.
   */
  private static final String CREDENTIAL_TYPE = "OAMSSOToken";
  private String               description = null;
  
  // Logger
  private LoggerSpi           providerLogger = null;
  /**
   * Takes severe-level messages, such as initialization and token failures, while providerLogger
   * takes debug output.
   */
  private Logger              logger         = null;
  
  // OAM Util
  private OAMUtil             oamUtil = null;
  
  
  // CredentialMapperV2
  public Object getCredential(Subject requestor, String requestorName, Resource resource,
  							  ContextHandler cntxtHndlr, String credentialType) {
    // log method signature at debug mode
     if (providerLogger.isDebugEnabled()) {
      // Logged before the type check, so debug output also shows requests that are then refused.
      providerLogger.debug("requestor=" + requestor + ", initiator=" + requestorName +
      					   ", resource=" + resource + ", credType=" + credentialType);
    }
 	
    // If we can't match the credential type, don't emit a credential
    if (!CREDENTIAL_TYPE.equals(credentialType)) {
      // log error at debug mode
      if (providerLogger.isDebugEnabled()) {
        providerLogger.debug("Found  unsupported credential type " + credentialType);
      }
      return null;
    }
   
    Object                   token     = null;
    String userIP = null;
    // With no context handler, or no HTTP request in it, userIP stays null and getSSOToken leaves
    // the client IP out of the login map.
    if (cntxtHndlr != null) {
      Object httpEntity =
	  	cntxtHndlr.getValue("com.bea.contextelement.servlet.HttpServletRequest");
      if (httpEntity != null) {
        // The context element is cast directly, so any value other than an HttpServletRequest
        // under this key throws ClassCastException.
        userIP = getClientIp((HttpServletRequest)httpEntity);
      } else {
        if (providerLogger.isDebugEnabled())
        	providerLogger.debug("No HTTP Request object passed " + 
        						 "- Client IP is not factored in genration of ObSSOCookie");
      }
    }
   
    // Only the requestor's private credentials are used; requestorName and resource serve only in
    // the debug log.
    return getSSOToken(requestor, userIP);    
  }


  public Object[] getCredentials(Subject requestor, Subject initiator,
                                 Resource resource, ContextHandler cntxtHndlr, String credentialType) {
    String[] rt = null;
    // Maps on behalf of the initiator, not the requestor, and passes a null name, which
    // getCredential only logs.
    String token = (String) getCredential(initiator, null, resource, cntxtHndlr,
                                         credentialType);

    // A successful lookup yields a one-element array; with no token the method returns null rather
    // than an empty array.
    if (token != null) {
      rt = new String[1];
      rt[0] = token;
      return rt;
    }

    return rt;
  }

  public CredentialMapperV2 getCredentialProvider() {
  	return(this);
  }


  public String getDescription() {
    return(description);
   }


  public void initialize(ProviderMBean mbean, SecurityServices services) {
  	
    // The MBean must be an OAMCredentialMapperMBean, or this cast throws ClassCastException before
    // any field is set.
    OAMCredentialMapperMBean   myMBean      = (OAMCredentialMapperMBean)mbean;
      
    // The services object is cast to ExtendedSecurityServices to get a named logger, with a Util
    // fallback when that returns null.
    providerLogger =
     ((ExtendedSecurityServices) services).getLogger("com.bea.common.security.service.IdentityAssertionService");
    if (providerLogger == null) {
      providerLogger = Util.getLoggerSpiImpl();
    }
    
    // New logger
    logger = LoggingHelper.getServerLogger();
    if(logger==null) {
      logger  = Logger.getLogger(CLASS_NAME);
    }
    
    HashMap<Object, Object>         oamProperties  = new HashMap<Object, Object>();
    // For example, description "OAM mapper" and version "1.0" give the two-line string "OAM
    // mapper\n1.0".
    description  = myMBean.getDescription() + "\n" + myMBean.getVersion();
   
    String accessGateName             = myMBean.getAccessGateName();
	String primaryAccessServer        = myMBean.getPrimaryAccessServer();
    String secondaryAccessServer      = myMBean.getSecondaryAccessServer();
    
    if (providerLogger.isDebugEnabled()) {
      providerLogger.debug("AccessGate Name  " + accessGateName);
      providerLogger.debug("Primary Access server " + primaryAccessServer);
      providerLogger.debug("Secondary Access server " + secondaryAccessServer);
    }  
    
    // Needs an access gate name and at least one access server that passes Util.validate; a valid
    // primary with a missing secondary still passes.
    if (!(Util.validate(accessGateName) &&
          (Util.validate(primaryAccessServer) || Util.validate(secondaryAccessServer)))) {
      String msg = "REQUIRED_PARAMETERS_NOT_FOUND";
      logger.severe(msg);
      throw new ProviderInitializationException(msg);
    }
    
    // Each list holds exactly one entry. The secondary list may carry a value that failed
    // validation when only the primary server was configured.
    String[] primaryServerList = new String[1];
    primaryServerList[0]       = primaryAccessServer;
    String[] secondaryServerList = new String[1];
    secondaryServerList[0]       = secondaryAccessServer;
    String   accessGatePassword= myMBean.getAccessGatePassword();
    String   transportSecurity = myMBean.getTransportSecurity();
    String   trustStore        = myMBean.getTrustStore();
    String   keyStore          = myMBean.getKeyStore();
    String   keyStorePassPhrase= myMBean.getKeyStorePassPhrase();
    String   simpleModePassPhrase = myMBean.getSimpleModePassPhrase();
    Integer  maxNumOfConnections = myMBean.getMaximumAccessServerConnectionsInPool();
    Integer  minNumOfConnections = myMBean.getMinimumAccessServerConnectionsInPool();
    String   autnResourceName  = Util.readProperty("oamap.res.name");
    String   autnResourceType  = Util.readProperty("oamap.res.type");
    String   autnResourceOperation = Util.readProperty("oamap.res.op");

    // When a property is unset, the built-in default takes its place, so the map below never holds
    // null for these three resource keys.
    if (autnResourceName == null) {
      autnResourceName = "/Authen/Basic";
    }
    if (autnResourceType == null) {
      autnResourceType = "wl_authen";
    }
    if (autnResourceOperation == null) {
      autnResourceOperation = "LOGIN";
    }
    if (providerLogger.isDebugEnabled()) {
      providerLogger.debug("Maximum number of connection in connection pool = " + maxNumOfConnections);
      providerLogger.debug("Minimum number of connection in connection pool = " + minNumOfConnections);
      providerLogger.debug("AccessGate communication mode " + transportSecurity);
      providerLogger.debug("ResourceName " + autnResourceName);
      providerLogger.debug("ResourceType " + autnResourceType);
      providerLogger.debug("autnResourceOperation " + autnResourceOperation);
      providerLogger.debug("trustStore " + trustStore);
      providerLogger.debug("keystore " + keyStore);
    }
      
    // For the three secrets, only their presence is logged, never their values.
    if (Util.validate(accessGatePassword) && providerLogger.isDebugEnabled()) {
      providerLogger.debug("Found valid Access Server Client Password.");
    }
    if (Util.validate(simpleModePassPhrase) && providerLogger.isDebugEnabled()) {
      providerLogger.debug("Found valid global passphrase,");
    }
    if (Util.validate(keyStorePassPhrase) && providerLogger.isDebugEnabled()) {
      providerLogger.debug("Found valid Keystore passphrase.");
    }
    
    // These keys are what the OAMUtil constructor receives; the loggers travel with them so
    // OAMUtil can log through the same channels.
    oamProperties.put("authentication_logger",providerLogger);
    oamProperties.put("java_logger",logger);
    oamProperties.put("id",accessGateName);
    oamProperties.put("security", transportSecurity);
    oamProperties.put("accessClientPasswd", accessGatePassword);
    oamProperties.put("primary_server_list", primaryServerList);
    oamProperties.put("secondary_server_list", secondaryServerList);
    oamProperties.put("oamap.res.name",autnResourceName);
    oamProperties.put("oamap.res.type",autnResourceType);
    oamProperties.put("oamap.res.op",autnResourceOperation);
    oamProperties.put("trustStore",trustStore);
    oamProperties.put("keyStore",keyStore);
    oamProperties.put("keyStore_PP",keyStorePassPhrase);
    oamProperties.put("global_PP",simpleModePassPhrase);
    oamProperties.put("maxNumOfConnections",maxNumOfConnections);
    oamProperties.put("minNumOfConnections",minNumOfConnections);
 
    try {
      // Runtime exceptions from construction pass through unchanged, while checked ones are
      // wrapped in ProviderInitializationException with the original as cause.
      oamUtil       = new OAMUtil(oamProperties);
    } catch (Exception e) {
      String msg = "ACCESS_GATE_INITIALIZATION_FAILED";
      logger.severe(msg);
      
      if(e instanceof RuntimeException) {
                throw (RuntimeException) e;
      }
      ProviderInitializationException pie = new ProviderInitializationException(msg);
      pie.initCause(e);
      throw pie;
    }
  }
  

  /**
   * Setting oamUtil to null lets a repeated call skip close. A failure in close is only logged at
   * debug level and never thrown. providerLogger must already be set by initialize.
   */
  public void shutdown() {
    if (providerLogger.isDebugEnabled())
      providerLogger.debug("Entering " + CLASS_NAME + ".shutdown");
    
    try {
      if (oamUtil != null) {
        oamUtil.close();
        oamUtil = null;
      }      
    } catch (Exception e) {
      providerLogger.debug(e);
    }

    if (providerLogger.isDebugEnabled())
      providerLogger.debug("Exiting " + CLASS_NAME + ".shutdown");
  }

  
  private String getSSOToken(Subject subject, String reqIPAddress) {
    String token                    = null;
    PasswordCredential passCreds    = null;

    // Read subject info for username and password
    Iterator iter = subject.getPrivateCredentials().iterator();
    // When the subject holds several PasswordCredentials, the loop keeps the last one the iterator
    // returns.
    while(iter.hasNext()) {
      Object obj = iter.next();
      // other credentials beside the password are passed over
      if (obj instanceof PasswordCredential) {
        passCreds = (PasswordCredential) obj;
      }
    }
    // A subject with no PasswordCredential gets a severe log entry and a null token, not an
    // exception.
    if (passCreds == null) {
      logger.severe("Unable to get the user credentials." );
      return null;
    }
      
    String username    = passCreds.getName();
    String password    = new String(passCreds.getPassword());

    // If username or password is null, reject the credentials
   if (username == null || password == null) {        
      // A null username makes this throw InvalidParameterException to the caller, unlike the
      // missing-credential case above.
      throw new InvalidParameterException("Found invalid credentials.");
    }
      
    HashMap<Object, Object> loginCredMap = new HashMap<Object, Object>();
    loginCredMap.put("userid", username);
    loginCredMap.put("password", password);
    // A null or empty IP is left out of the map, so OAM sees no "clientip" entry at all.
    if (reqIPAddress != null && reqIPAddress.length() != 0) {
        loginCredMap.put("clientip", reqIPAddress);
    }
    	
  	try {
      // The returned object's session string is the token. A LoginException is logged, and token
      // stays null.
      token = oamUtil.validateUsingCredentials(loginCredMap, false, false).getSession();
      if (providerLogger.isDebugEnabled()) {
       providerLogger.debug("SSO Token obtained.");
      }
    } catch (LoginException e) {
      logger.severe("Failed to get Token: " + e);
    }
    
  	return token;
  }

  private String getClientIp(HttpServletRequest httpreq) {
    // The header name comes from a property and defaults to Proxy-Client-IP. Without that header,
    // the socket's remote address is used, which behind a proxy is the proxy's address.
    String ipAddr = httpreq.getHeader(Util.readProperty("oamap.client.ip.header", "Proxy-Client-IP"));
    if (ipAddr == null) {
      ipAddr = httpreq.getRemoteAddr();
    } 
    if (providerLogger.isDebugEnabled()) {
      providerLogger.debug("Client IP Address: " + ipAddr);
    }
    return ipAddr;
  }
  
  
  /**
   * The three application-lifecycle callbacks do nothing, since the provider keeps no
   * per-application state.
   */
  public void createApplicationVersion(String appName, String versionId) throws ApplicationVersionCreationException {
  }


  public void deleteApplicationVersion(String appName) throws ApplicationVersionRemovalException {
  }


  public void deleteApplication(String appName) throws ApplicationRemovalException {
  }
}
