/*
 * Holds the string and int constants that the authentication provider and the identity asserter
 * share. It gathers configuration property names with their millisecond or text defaults, keys for
 * logger options and credential maps, names for access-client configuration entries, directory
 * factory class names, and an enum whose short status codes are fixed by a switch. Several names
 * share the same text, so the constants are not unique by value.
 */
package oracle.security.wls.oam.constants;

/** 
 * These constants are accessible from both the OAM 
 * Authentication Provider(s) and Identity Asserter.
 */
public class OAMConstants
{

    /**
     * A single slash; the default resource names below, such as /Authen/Basic, already begin with
     * it.
     */
    public static final String RESOURCE_URL_PREFIX            =    "/";
    
    /**
     * Together with ENCODING_POSTFIX this frames text in the MIME encoded-word form, with UTF-8 as
     * the charset and B for Base64, so a wrapped value reads =?UTF-8?B?<base64 text>?=.
     */
    public static final String ENCODING_PREFIX               =    "=?UTF-8?B?";

    public static final String ENCODING_POSTFIX               =    "?=";
    
    /**
     * Key under which a LoggerSpi is placed in the login module options;
     * OAMIAPLoginModule.initialize casts the value it finds here to LoggerSpi.
     */
    public static final String PROVIDER_LOGGER                = "authentication_logger";

    /**
     * Key for the java.util.logging Logger in the same options map; OAMIAPLoginModule reads it in
     * initialize and logs severe messages through it.
     */
    public static final String JAVA_LOGGER                    = "java_logger";

    public static final String AUTHENTICATION_SERVICE_NAME    = "com.bea.common.security.service.JAASAuthenticationService";
    
    public static final String IDENTITY_ASSERTION_SERVICE_NAME = "com.bea.common.security.service.IdentityAssertionService";

    /**
     * This is the four-letter text null, not a Java null reference; EMPTY_STRING and SPACE_CHAR
     * are likewise plain strings, and SPACE_CHAR is a String of length one, not a char.
     */
    public static final String NULL_STR = "null";
    
    public static final String EMPTY_STRING = "";
    
    public static final String SPACE_CHAR = " ";
    
    //name value delimiter
    public static final String NAME_VALUE_DELIMITER         = "=";
    
    //name value pairs delimiter
    public static final String NAME_VALUE_PAIRS_DELIMETER    = " ";

    // Identity Asserter Properties
    public static final String POOL_INITIAL_DELAY_FOR_WATCHER    = "init_delay_for_pool_watcher";
    
    public static final String POOL_WATCHER_INTERVAL            = "pool_watcher_interval";
 
    public static final String POOL_TIMEOUT                        = "pool_tomeout";
    
    // Identity Asserter Properties - default values.
    public static final int POOL_INITIAL_DELAY_FOR_WATCHER_DEFAULT    = 10 * 1000; //in milliseconds
    
    /**
     * 60 * 1000 gives 60000 ms, one minute; the initial delay default of 10 * 1000 above is 10000
     * ms, ten seconds.
     */
    public static final int POOL_WATCHER_INTERVAL_DEFAULT = 60 * 1000; //in milliseconds
 
    /**
     * 30 * 1000 gives 30000 ms, thirty seconds; all three pool defaults are int millisecond
     * counts, not seconds.
     */
    public static final int POOL_TIMEOUT_DEFAULT                = 30 * 1000; //in milliseconds

    // Authentication Provider Properties
    public static final String USE_RETREIVED_NAME_AS_PRINCIPAL   = "use_retreived_name_as_principal";
    
    public static final String IDENTITY_ASSERTION                    = "IdentityAssertion";
    
    public static final String GROUP_NAME                            ="obmygroups";

    /**
     * Base name of a resource bundle, written in class-name form.
     */
    public static final String BUNDLE_NAME        = "oracle.security.wls.oam.util.OAMProviderResourceBundle";
    
    public static final String  PREFERRED_HTTP_HOST         ="preferred_http_host";
    
    public static final String  COOKIE_CB_METHOD             = "cookie_method_name";
    
    public static final String  X509_CB_METHOD              = "x509_method_name";
    
    /**
     * Map key under which OAMIAPLoginModule.commit stores the session token in the subject's
     * private credentials; code reading that credential must use the same key.
     */
    public static final String COOKIE_TOKEN                =  "obSSOCookie";
    
    public static final String SSO_TOKEN_CLASS            = "sso_token_class";
    
    /**
     * Header name, separate from the map key OAM_IDENTITY_ASSERTION_KEY below; the two strings
     * differ and cannot stand in for each other.
     */
    public static final String OAM_IDENTITY_ASSERTION_HEADER      = "OAM_IDENTITY_ASSERTION";
    
    /**
     * Key for the identity assertion string in the same credential map; commit adds this entry
     * only when the callback carried an assertion.
     */
    public static final String OAM_IDENTITY_ASSERTION_KEY         = "oamIdentityAssertion";
    
    public static final String OPEN_MODE_STR                        = "open";
    
    public static final String SIMPLE_MODE_STR                    = "simple";
    
    public static final String CERT_MODE_STR                        = "cert";

    /**
     * Numeric counterparts of the open, simple and cert mode strings above, in that order,
     * numbered from 1, so zero is not among them.
     */
    public static final int OPEN_MODE_INT                            = 1;
    
    public static final int SIMPLE_MODE_INT                        = 2;
    
    public static final int CERT_MODE_INT                            = 3;
    
    /**
     * Same text as AUTHN_LOGIN_ID_PARAM, and PASSWORD equals both SECURITY_CREDENTIALS and
     * AUTHN_LOGIN_PWD_PARAM; changing one of these constants leaves its twins unchanged.
     */
    public static final String USER_NAME                            = "userid";
    
    public static final String PASSWORD                            = "password";
    
    public static final String CERTIFICATE                        = "certificate";
    
    public static final String HTTP_RESOURCE                         = "http";
    
    public static final String RETURN_ACTION                        = "REMOTE_USER";

    public static final String COLON                                = ":";
    
    public static final int NAPVERSION                                    = 3;


    //Below are the return values for a request.
    public static final int SESSION_INVALID                                =   71;
    
    public static final int UNKNOWN_COMPONENT                        =   23;

    /**
     * JAXBContext.newInstance accepts a context path of one or more colon-separated package names;
     * this value names a single package.
     */
    public static final String CLIENT_CONFIG_JAXB_CONTEXT                =  "oracle.security.oam.configuration";
    public static final String CLIENT_CONFIG_FILE                        =  "OAMAccessClient.xml";
    
    
    public static final String PRIMARY_SERVER                               =  "primaryServer";
    public static final String SECONDARY_SERVER                          =  "secondaryServer";
    public static final String HOST                                            =  "host";
    public static final String PORT                                            =  "port";
    public static final String MAX_NUM_OF_CONNECTIONS                   =  "maxNumOfConnections";
    public static final String MIN_NUM_OF_CONNECTIONS                   =  "minNumOfConnections";
    /**
     * The constant names differ from the stored keys: SECURITY_AUTHENTICATION is the key mode and
     * SECURITY_PRINCIPAL is the key id.
     */
    public static final String SECURITY_AUTHENTICATION                  =  "mode";
    public static final String SECURITY_PRINCIPAL                          =  "id";
    public static final String SECURITY_CREDENTIALS                     =  "password";
    public static final String TRUST_STORE                                 =  "trustStore";
    public static final String KEY_STORE                                  =  "keyStore";
    public static final String KEY_STORE_PP                              = "keyStore_PP";
    public static final String GLOBAL_PP                                   = "global_PP";
    

    public static final String AUTHN_LOGIN_ID_PARAM  = "userid";
    public static final String AUTHN_LOGIN_PWD_PARAM   =  "password";
    public static final String CLIENT_IP_PARAM = "clientip";
    public static final String USER_NAME_AUTHZ_ACTION = "uid"; 

	// OAM Authn Provider default values.
	public static final String AP_RESOURCE_TYPE_DEFAULT = "wl_authen";
	public static final String AP_RESOURCE_OPERATION_DEFALUT = "LOGIN";
	/**
	 * Each default here pairs with a property name below, for example AP_RESOURCE_NAME_PROPERTY,
	 * oamap.res.name, against the default /Authen/Basic.
	 */
	public static final String AP_RESOURCE_NAME_DEFAULT = "/Authen/Basic";
	public static final String AP_USERNAME_ASSERTION_RESOURCE_NAME_DEFAULT = "/Authen/UsernameAssertion";
	public static final String IAP_RESOURCE_NAME_DEFAULT = "/Authen/SSOToken";
	/**
	 * Default header name for the client IP; CLIENT_IP_HEADER_PROPERTY below names the matching
	 * property.
	 */
	public static final String CLIENT_IP_HEADER_DEFAULT = "Proxy-Client-IP";

	// OAM Authn Provider property names.
	public static final String AP_RESOURCE_NAME_PROPERTY = "oamap.res.name";
	public static final String AP_USERNAME_ASSERTION_RESOURCE_NAME_PROPERTY = "oamap.ia.res.name";
	public static final String AP_RESOURCE_TYPE_PROPERTY = "oamap.res.type";
	public static final String AP_RESOURCE_OPERATION_PROPERTY = "oamap.res.op";
	public static final String IAP_RESOURCE_NAME_PROPERTY ="oamiap.res.name";	
	public static final String CLIENT_IP_HEADER_PROPERTY = "oamap.client.ip.header";
	public static final String AP_HEADER_OVER_OBSSOCOOKIE_PROPERTY = "oamap.header.over.obssocookie";
	public static final String OAM_UTIL_INSTANCE = "oam_util_instance";

	// Context key of the HTTP servlet request.
	public static final String CONTEXT_KEY = "HttpServletRequest";

	//OAM Identity Asserter default header name
	public static final String SSO_HEADER_NAME_DEFAULT = "OAM_REMOTE_USER";


	/**
	 * JCEKS is a keystore type name that KeyStore.getInstance in the Java platform accepts; the
	 * alias names one entry inside such a keystore.
	 */
	public static final String OAM_KEYSTORE = "JCEKS";
	public static final String OAM_KEYSTORE_ALIAS = "oam.assertion.cert";
	
	/**
	 * Same charset as the one written into ENCODING_PREFIX.
	 */
	public static final String ENCODING_FORMAT =  "UTF-8";

	/**
	 * User states whose codes are fixed by the switch in getValue, not by the order of
	 * declaration.
	 */
	public enum ObUserStatus {
		ObUser_AWAITINGLOGIN, ObUser_LOGGEDIN, ObUser_LOGGEDOUT, ObUser_LOGINFAILED, ObUser_EXPIRED;
		
		/**
		 * Returns 0 to 4 in declaration order, so ObUser_LOGINFAILED gives 3. Because the codes
		 * are written out, reordering the constants keeps them. A new constant without its own
		 * case falls to default and returns 0, the same code as ObUser_AWAITINGLOGIN.
		 */
		public short getValue() {
			switch(this) {
			case ObUser_AWAITINGLOGIN:
			  return 0;
			case ObUser_LOGGEDIN:
			  return 1;
			case ObUser_LOGGEDOUT:
			  return 2;
			case ObUser_LOGINFAILED:
			  return 3;
			case ObUser_EXPIRED:
			  return 4;	
			default:
			  return 0;
			}
		}
	} 	

	public final static String PROTOCOL_STRING = "ldap://";
	/**
	 * The five factory class names line up, in order, with the five directory type labels from OID
	 * to EDIR below.
	 */
	public final static String OID_ID_STORE_FACTORY = "oracle.security.idm.providers.oid.OIDIdentityStoreFactory";
	public final static String IPLANET_ID_STORE_FACTORY = "oracle.security.idm.providers.iplanet.IPIdentityStoreFactory";
	public final static String AD_ID_STORE_FACTORY = "oracle.security.idm.providers.ad.ADIdentityStoreFactory";	
	public final static String OPENLDAP_ID_STORE_FACTORY = "oracle.security.idm.providers.openldap.OLdapIdentityStoreFactory";	
	public final static String EDIR_ID_STORE_FACTORY = "oracle.security.idm.providers.edir.EDIdentityStoreFactory";	
	public final static String OID = "Oracle Internet Directory";
	public final static String IPLANET = "Sun Directory Server 5.x";
	public final static String AD = "Active Directory";
	public final static String OPENLDAP = "openldap";
	public final static String EDIR = "Novell";

	
	/**
	 * Default anonymous user name; ANONYMOUS_USER_PROPERTY is the property name paired with it.
	 */
	public static final String DEFAULT_ANONYMOUS_USER = "OblixAnonymous";	
	public static final String ANONYMOUS_USER_PROPERTY = "oamap.anonymous.user";
	public static final String DECOMPOSE_ASSERTION_HEADER_TRIGGER = "ORCLMTUID";	
	/**
	 * A single period held as a String; passed to String.split it would need escaping, since split
	 * treats its argument as a regular expression.
	 */
	public static final String TENANT_USER_DELIMITER = ".";
}
