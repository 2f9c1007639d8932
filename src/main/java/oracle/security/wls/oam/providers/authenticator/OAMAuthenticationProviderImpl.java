/*
 * Implements the server's authentication provider by handing out JAAS configuration entries for
 * OAMLoginModule, with no identity asserter. initialize must run first: it sets both loggers,
 * reads and checks the authenticator MBean's attributes, and fills the shared config map with
 * server lists, resource names, stores, passphrases and pool sizes. It then builds an OAMUtil from
 * that map and adds the instance to the map too. The two configuration getters set the
 * IdentityAssertion option and copy the map into a new entry. shutdown closes the OAMUtil built by
 * initialize.
 */
package oracle.security.wls.oam.providers.authenticator;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry;

import oracle.security.wls.oam.util.OAMUtil;
import oracle.security.wls.oam.util.Util;

import weblogic.logging.LoggingHelper;
import weblogic.management.security.ProviderMBean;
import weblogic.security.provider.PrincipalValidatorImpl;
import weblogic.security.spi.AuthenticationProviderV2;
import weblogic.security.spi.IdentityAsserterV2;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;

/**
 * Class Name		: OAMAuthenticationProviderImpl.java
 * Function			: The Authentication Provider implementation class
 */

public class OAMAuthenticationProviderImpl	 implements AuthenticationProviderV2
{
	/**
	 * Used to name the method in entry and exit debug messages, and as the name of the fallback
	 * java.util.logging logger.
	 */
	private final static String CLASS_NAME = "OAMAuthenticationProviderImpl";
	
	/**
	 * Options handed to the login module
	 */
	private HashMap<String, Object>					config				= null;
       
	/**
	 * Description of the MBean
	 */
	private String									description;
    /**
     * Shared by both configuration getters. Each call overwrites it and the IdentityAssertion
     * entry in config before building its entry, which takes a copy of config.
     */
    private Boolean  identityAssertion =Boolean.FALSE;
    
    /**
	 * Control flag of the login module
	 */
	private AppConfigurationEntry.LoginModuleControlFlag     controlFlag;

	/**
	 * Created by initialize from the filled config map and also stored in that map under
	 * "oam_util_instance"; shutdown closes it and sets it back to null.
	 */
	private OAMUtil	util				= null;
	
	/**
	 * Logger to be used for the debugging purpose
	 */
	private LoggerSpi atnLogger = null;
	/**
	 * Server logger, or a logger named CLASS_NAME when none is returned; initialization failures
	 * are reported through it at severe level, and it is passed to the module as "java_logger".
	 */
	private Logger logger = null;
      
                       
                       
   /**
    * Needs initialize to have run, since atnLogger and config are null until then. The entry it
    * returns carries IdentityAssertion TRUE, and the field keeps that value until the other getter
    * is called.
    */
   public AppConfigurationEntry getAssertionModuleConfiguration()
   {
                           
     atnLogger.debug("OAMAuthenticationProviderImpl.getAssertionModuleConfiguration");
     identityAssertion =Boolean.TRUE;
     config.put ( "IdentityAssertion" , identityAssertion );
                           
                           
     return getConfiguration ( config );
   }
                       
   /**
    * Every entry names OAMLoginModule with the control flag read in initialize. A copy of the
    * given map becomes the module options, so a later getter does not change this entry.
    */
   private AppConfigurationEntry getConfiguration(HashMap<String,Object> privateProperties)
   {
	   atnLogger.debug("getConfiguration..");
	   return new AppConfigurationEntry("oracle.security.wls.oam.jaas.OAMLoginModule", controlFlag, new HashMap<String,Object>(privateProperties));
   }

   /**
    * Returning null means this provider supplies no identity asserter of its own.
    */
   public IdentityAsserterV2 getIdentityAsserter()
   {
     atnLogger.debug("OAMAuthenticationProviderImpl.getIdentityAsserter");
     return null;
   }

   /**
    * Built from the same shared map as the assertion entry, with IdentityAssertion set to FALSE.
    */
   public AppConfigurationEntry getLoginModuleConfiguration()
   {
     atnLogger.debug("OAMAuthenticationProviderImpl.getLoginModuleConfiguration");
     identityAssertion =Boolean.FALSE;
     config.put ( "IdentityAssertion" , identityAssertion );
     return getConfiguration ( config );
   }
                       

	/**
	 * Get PrincipalValidatorImpl
	 */
	public PrincipalValidator getPrincipalValidator()
	{
		atnLogger.debug("OAMAuthenticationProviderImpl.getPrincipalValidator");
		// A new validator is created on each call, so callers do not share one instance.
		return new PrincipalValidatorImpl();
	}

	/**
	 * Return description of Authentication Provider
	 */
	public String getDescription()
	{
		// Set by initialize to the MBean description, a newline, then the MBean version; null
		// before initialize.
		atnLogger.debug("description " + description);
		return description;
	}
	
	

   /**
	 * Initializes the provider from the Access Server Authenticator MBean
	 */
	public void initialize (ProviderMBean mbean, SecurityServices ss)
	{
		final String METHOD_NAME = "initialize";
		// The server must pass an OAMAuthenticatorMBean here; any other bean type fails with
		// ClassCastException.
		OAMAuthenticatorMBean authenticatorBean = (OAMAuthenticatorMBean)mbean;

		// The security services must also be the extended kind so the JAAS authentication service
		// logger can be fetched; when none is returned, the Util logger is used, so atnLogger is
		// never null after this block.
		atnLogger = ((ExtendedSecurityServices)ss).getLogger("com.bea.common.security.service.JAASAuthenticationService");
		if (atnLogger == null)
		{
			atnLogger = Util.getLoggerSpiImpl();
		}
                logger = LoggingHelper.getServerLogger();
                if(logger == null)
                {
                    logger = Logger.getLogger(CLASS_NAME);
                }
                
		if ( atnLogger.isDebugEnabled() )
		{
			atnLogger.debug("Entering " + CLASS_NAME + "." + METHOD_NAME) ;
		}
		// An existing map is kept, so a second initialize overwrites the keys it sets but leaves
		// others, such as an earlier "oam_util_instance", in place until they are replaced.
		if (config == null)
		{
			config = new HashMap<String, Object>();
		}
		config.put ("authentication_logger" , atnLogger);
		config.put ("java_logger" , logger);
                
		description = authenticatorBean.getDescription() + "\n" + authenticatorBean.getVersion()  ;
		
		/**
		 *  Read the control flag
		 */
		
 		controlFlag = Util.getLoginModuleControlFlag (authenticatorBean.getControlFlag() )  ;

		String 	accessGateName				= authenticatorBean.getAccessGateName();
		
		String 	primaryAccessServer			= authenticatorBean.getPrimaryAccessServer();
		// Server names are trimmed only when present; a null name stays null and is judged by the
		// check below.
		if (primaryAccessServer != null)
		{
			primaryAccessServer = primaryAccessServer.trim();
		}
		String 	secondaryAccessServer		= authenticatorBean.getSecondaryAccessServer();
		if (secondaryAccessServer != null)
		{
			secondaryAccessServer = secondaryAccessServer.trim();
		}
		
		if ( atnLogger.isDebugEnabled() )
		{
			atnLogger.debug("AccessGate Name  " + accessGateName);
			atnLogger.debug("Primary Access server " + primaryAccessServer);
			atnLogger.debug("Secondary Access server " + secondaryAccessServer);
		}

		// Initialization needs a valid access gate name plus at least one valid server. For
		// example, a valid name, a null primary and a valid secondary passes, while a valid name
		// with both servers null fails with REQUIRED_PARAMETERS_NOT_FOUND.
		if (!Util.validate(accessGateName) || (!Util.validate(primaryAccessServer) && !Util.validate(secondaryAccessServer)))
		{
			String errMsg = Util.getMessage("REQUIRED_PARAMETERS_NOT_FOUND");
			logger.severe(errMsg);
			throw new ProviderInitializationException(errMsg);
		}
		

		Boolean useRetreivedUsernameAsPrincipal				= authenticatorBean.getUseRetreivedUsernameAsPrincipal();
		
		String	accessGatePassword					= authenticatorBean.getAccessGatePassword();
		String	transportSecurity					= authenticatorBean.getTransportSecurity();
	

		// Each list holds exactly one element, and that element is null when the matching server
		// was not configured.
		String [] primaryServerList	 = {primaryAccessServer};
		String [] secondaryServerList= {secondaryAccessServer} ;
		String	trustStore			= authenticatorBean.getTrustStore();
		
		// Store paths are trimmed only when they are not empty.
		if( !trustStore.equals("")){
			trustStore 			= trustStore.trim();
		}
		String	keyStore 				= authenticatorBean.getKeyStore();
		if( !keyStore.equals("")){
			keyStore 			= keyStore.trim();
		}
		String	keyStorePassPhrase  	= authenticatorBean.getKeyStorePassPhrase();
		String	simpleModePassPhrase	= authenticatorBean.getSimpleModePassPhrase();
		Integer maximumAccessServerConnectionsInPool	= authenticatorBean.getMaximumAccessServerConnectionsInPool();
		Integer minimumAccessServerConnectionsInPool	= authenticatorBean.getMinimumAccessServerConnectionsInPool();
		// Resource settings come from properties read through Util; the lines below fill in a
		// fixed default for each one that is missing.
		String resourceName						= Util.readProperty("oamap.res.name");
		String resourceType						= Util.readProperty("oamap.res.type");
		String resourceOperation					= Util.readProperty("oamap.res.op");
		String identityAssertionResourceName	= Util.readProperty("oamap.ia.res.name");
		if(resourceName == null) resourceName = "/Authen/Basic";
		if(resourceType == null) resourceType = "wl_authen";
		if(resourceOperation == null) resourceOperation = "LOGIN";
		if(identityAssertionResourceName == null) identityAssertionResourceName = "/Authen/UsernameAssertion";
		  
		String applicationDomain				= authenticatorBean.getApplicationDomain();
		// A null or empty application domain skips these checks. A non-empty one containing a
		// space fails initialization; otherwise it leads the resource names.
		if(applicationDomain != null && !"".equalsIgnoreCase(applicationDomain))
		{
		  // Example: "my domain" fails initialization, while "myDomain" becomes "/myDomain",
		  // giving "/myDomain/Authen/Basic" and "/myDomain/Authen/UsernameAssertion". The resource
		  // type and operation are not prefixed.
		  if(applicationDomain.contains(" "))
                  {
                    String errMsg = Util.getMessage("VALUE_CONTAINS_WHITESPACE");
                    logger.severe(errMsg);
                    throw new ProviderInitializationException(errMsg);
                  }
		  if(!applicationDomain.startsWith("/"))
                  {
                      applicationDomain = "/" + applicationDomain;
                  }
		  resourceName = applicationDomain + resourceName;
		  identityAssertionResourceName = applicationDomain + identityAssertionResourceName;
		}

		
		// The three checks below only log at debug level; each value is put into the map below
		// whether or not it passes.
		if (Util.validate(accessGatePassword))
		{
			if ( atnLogger.isDebugEnabled() )
			{
				atnLogger.debug("Found valid Access Server Client Password.");
			}
		}
		

		
		
		if (Util.validate(simpleModePassPhrase))
		{
			if ( atnLogger.isDebugEnabled() )
			{
				atnLogger.debug("Found valid global passphrase,");
			}
			
		}
		
		if (Util.validate(keyStorePassPhrase))
		{
			if ( atnLogger.isDebugEnabled() )
			{
				atnLogger.debug("Found valid Keystore passphrase.");
			}
		}
		
       
		if (atnLogger.isDebugEnabled())
		{
	
					atnLogger.debug("Maximum number of connection in connection pool = " + maximumAccessServerConnectionsInPool);
					atnLogger.debug("Minimum number of connection in connection pool = " + minimumAccessServerConnectionsInPool);
					atnLogger.debug("LoginModule Control Flag "+ controlFlag);
					atnLogger.debug("Access Server Client ID " + accessGateName);
					atnLogger.debug("Access Server Client communication mode " + transportSecurity);
					atnLogger.debug("Primary server " + primaryAccessServer);
					atnLogger.debug("Secondary server " + secondaryAccessServer);
					atnLogger.debug("ResourceName " + resourceName);
					atnLogger.debug("ResourceType " + resourceType);
					atnLogger.debug("autnResourceOperation " + resourceOperation);
					atnLogger.debug("trustStore " + trustStore);
					atnLogger.debug("keystore " + keyStore);
					atnLogger.debug("useRetreivedUsernameAsPrincipal " + useRetreivedUsernameAsPrincipal);
                  
		}
		
	

		// These keys become the module options copied into every entry, and the OAMUtil below is
		// built from the same map.
		config.put ("id" , accessGateName);
		config.put ("security" , transportSecurity);
		config.put ("accessClientPasswd" , accessGatePassword);
		config.put ("primary_server_list", primaryServerList);
		config.put ("secondary_server_list", secondaryServerList);
		config.put ("oamap.res.name" , resourceName);
		config.put ("oamap.res.type" , resourceType);
		config.put ("oamap.res.op" , resourceOperation);
		config.put ("oamap.ia.res.name" , identityAssertionResourceName);
		config.put ("trustStore" , trustStore);
		config.put ("keyStore" , keyStore);
		config.put ("keyStore_PP" , keyStorePassPhrase);
		config.put ("global_PP" , simpleModePassPhrase);
		config.put ("use_retreived_name_as_principal" , useRetreivedUsernameAsPrincipal);
		config.put ("maxNumOfConnections" , maximumAccessServerConnectionsInPool);
		config.put ("minNumOfConnections" , minimumAccessServerConnectionsInPool);
		try
		{
			// Built only after every option is in the map and before its own instance is added.
			util = new OAMUtil(config);
		}
		catch (Exception e)
		{
			String errMsg = Util.getMessage("ACCESS_GATE_INITIALIZATION_FAILED");
                        logger.severe(errMsg);
			// Runtime exceptions propagate unchanged. Checked ones are wrapped in a
			// ProviderInitializationException that keeps the original as its cause.
			if ( e instanceof RuntimeException)
			{
				throw (RuntimeException)e;
			}
			ProviderInitializationException pie =  new ProviderInitializationException(errMsg);
			pie.initCause(e);
			throw pie;
		}
		
		// Added after construction, so entries built afterwards carry the live instance among
		// their options.
		config.put ("oam_util_instance", util);
		
		if ( atnLogger.isDebugEnabled() )
		{
			atnLogger.debug("Exiting " + CLASS_NAME + "." + METHOD_NAME) ;
		}
	}
	
        

	/**
	 * Shutdown method
	 */
	public void shutdown(){
		if ( atnLogger.isDebugEnabled() )
		{
			atnLogger.debug("Entering " + CLASS_NAME + "." + "shutdown") ;
		}
		try {
			// Clearing the field makes a second shutdown, or a shutdown with no OAMUtil built, do
			// nothing here.
			if(util != null){
				util.close();
				util = null;
			}
		} catch (Exception e) {
			// Failures while closing are logged only at debug level; shutdown never rethrows them.
			atnLogger.debug(e);
		}
		if ( atnLogger.isDebugEnabled() )
		{
			atnLogger.debug("Exiting " + CLASS_NAME + "." + "shutdown") ;
                 
		}
	}
}
