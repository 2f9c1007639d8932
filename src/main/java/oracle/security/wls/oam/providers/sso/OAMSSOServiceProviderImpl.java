/*
 * Builds the redirect responses that send a browser to an external single sign-on server for
 * login, logout, automatic login and the begin and end steps of impersonation. initialize reads
 * the query parameter and cookie names each flow uses from the service configuration, falling back
 * to built-in defaults, and stores them in instance fields that the dispatcher methods later read.
 * Each dispatcher method wraps the response in a Redirector aimed at the given endpoint URL and
 * attaches the configured names with the caller's values. Login and logout also set or expire
 * cookies for the request host and its parent domains, whose name comes from getFQHN. When the
 * endpoint is null or blank, every flow except logout returns null.
 */
package oracle.security.wls.oam.providers.sso;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.security.am.common.nap.util.ObHexCoder;
import oracle.security.jps.service.sso.ResponseDispatcher;
import oracle.security.jps.service.sso.SsoProvider;
import oracle.security.jps.service.sso.SsoServiceConfig;
import oracle.security.jps.service.sso.SsoServiceException;
import oracle.security.jps.service.sso.dispatcher.Redirector;

public class OAMSSOServiceProviderImpl implements SsoProvider{
	/**
	 * Fallback names used by initialize when a configuration key is missing or blank; login
	 * success and impersonation success share "success_url", and logout and impersonation end
	 * share "end_url".
	 */
	private static String PARAM_NAME_LOGIN_SUCCESSURL_DEFAULT = "success_url";
	private static String PARAM_NAME_AUTOLOGIN_TARGETURL_DEFAULT = "redirectto";
	private static String PARAM_NAME_AUTOLOGIN_TOKEN_DEFAULT = "cookie";
	private static String PARAM_NAME_LOGOUT_TARGETURL_DEFAULT = "end_url";
	private static String COOKIE_NAME_LOGIN_CANCELURL_DEFAULT = "OAMCancelUrlCookie";
	
	private static String PARAM_NAME_IMP_SUCCESSURL_DEFAULT = "success_url";
	private static String PARAM_NAME_IMP_FAILUREURL_DEFAULT = "failure_url";
	private static String PARAM_NAME_IMP_USERID_DEFAULT = "userid";
	private static String PARAM_NAME_IMP_TARGETURL_DEFAULT = "end_url";
	
	/**
	 * Effective names, set only in initialize and null until it runs, so initialize must be called
	 * before any dispatcher method.
	 */
	private String paramNameLoginSuccessUrl;
	private String cookieNameLoginCancelUrl;
	private String paramNameAutoLoginToken;				
	private String paramNameAutoLoginTargetUrl;
	private String paramNameLogoutTargetUrl;
	
	private String paramNameImpSuccessUrl;
	private String paramNameImpFailureUrl;
	private String paramNameImpUserId;
	private String paramNameImpTargetUrl;
	
	/**
	 * Per-instance logger; FINEST output is guarded by isLoggable so the string concatenation is
	 * skipped when that level is off.
	 */
	private Logger TRACE_LOGGER = Logger.getLogger(OAMSSOServiceProviderImpl.class.getName());
	

	public void initialize(SsoServiceConfig config) throws SsoServiceException {
		TRACE_LOGGER.entering(this.getClass().getName(), "initialize");
		// Each value below is cast to String, so a non-String value stored under one of these keys
		// fails with a ClassCastException.
		Map props = config.getProperties();
		
		/*
		 * Get success query URL name for login.
		 */
		String lsuParamName = (String)props.get("param.login.successurl");
		// assertString rejects null and whitespace-only values, so a configured "  " falls back to
		// "success_url"; the log line prints the raw configured value, which is null whenever the
		// default was taken.
		paramNameLoginSuccessUrl = assertString(lsuParamName) ? lsuParamName : PARAM_NAME_LOGIN_SUCCESSURL_DEFAULT;
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "param.login.successurl=" + lsuParamName);
		
		/*
		 * Cancel URL cookie name for login.
		 */
		String cucCookieName = (String)props.get("cookie.login.cancelurl");
		cookieNameLoginCancelUrl = assertString(cucCookieName) ? 
								cucCookieName : COOKIE_NAME_LOGIN_CANCELURL_DEFAULT;
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "cookie.login.cancelurl=" + cucCookieName);

		/*
		 * Target URL query name for automatic login.
		 */
		String autoLoginTargetUrlName = (String)props.get("param.autologin.targeturl");
		paramNameAutoLoginTargetUrl = assertString(autoLoginTargetUrlName) ? 
								autoLoginTargetUrlName : PARAM_NAME_AUTOLOGIN_TARGETURL_DEFAULT;
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "param.login.successurl=" + autoLoginTargetUrlName);

		/*
		 * OAM token name for automatic login.
		 */
		String cookieParamName = (String)props.get("param.autologin.token");
		paramNameAutoLoginToken = assertString(cookieParamName) ? 
										cookieParamName : PARAM_NAME_AUTOLOGIN_TOKEN_DEFAULT;
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "param.login.successurl=" + cookieParamName);
		
		/*
		 * Target URL query name for logout.
		 */
		String logoutTargetUrl = (String)props.get("param.logout.targeturl");
		paramNameLogoutTargetUrl = assertString(logoutTargetUrl) ? 
								logoutTargetUrl : PARAM_NAME_LOGOUT_TARGETURL_DEFAULT;
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "param.logout.targeturl=" + logoutTargetUrl);
		
		/*
		 * Begin impersonation success url name.
		 */
		String impSuccessUrl = (String)props.get("param.imp.successurl");
		paramNameImpSuccessUrl = assertString(impSuccessUrl) ? 
								impSuccessUrl : PARAM_NAME_IMP_SUCCESSURL_DEFAULT;
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "param.imp.successurl=" + impSuccessUrl);
		
		/*
		 * Begin impersonation failure url name.
		 */
		String impFailureUrl = (String)props.get("param.imp.failureurl");
		paramNameImpFailureUrl = assertString(impFailureUrl) ? 
								impFailureUrl : PARAM_NAME_IMP_FAILUREURL_DEFAULT;
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "param.imp.failureurl=" + impFailureUrl);
		
		/*
		 * End impersonation target url name.
		 */
		String impTargetUrl = (String)props.get("param.imp.targeturl");
		paramNameImpTargetUrl = assertString(impTargetUrl) ? 
								impTargetUrl : PARAM_NAME_IMP_TARGETURL_DEFAULT;
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "param.imp.targeturl=" + impTargetUrl);
		
		/*
		 * Begin impersonation user id name.
		 */
		String impUserIdName = (String)props.get("param.imp.uid");
		paramNameImpUserId = assertString(impUserIdName) ? 
								impUserIdName : PARAM_NAME_IMP_USERID_DEFAULT;
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "param.imp.uid=" + impUserIdName);
			
		TRACE_LOGGER.exiting(this.getClass().getName(), "initialize");
	}

	/**
	 * Returns a redirect to endpointUrl that carries successUrl under the configured success name.
	 * When cancelUrl is non-null it also sets the cancel-URL cookie for the request host and for
	 * its parent domain; when endpointUrl is null or blank it returns null and sets no cookie.
	 */
	public ResponseDispatcher getLoginDispatcher(HttpServletRequest request,
			HttpServletResponse response, String endpointUrl,
			String successUrl, String cancelUrl, Map<String, ?> props) throws SsoServiceException {
		TRACE_LOGGER.entering(this.getClass().getName(), "getLoginDispatcher");
		
		if(TRACE_LOGGER.isLoggable(Level.FINEST)){
			TRACE_LOGGER.log(Level.FINEST, "HttpServletRequest = " + request);
			TRACE_LOGGER.log(Level.FINEST, "HttpServletResponse = " + response);
			TRACE_LOGGER.log(Level.FINEST, "endpointUrl = " + endpointUrl);
			TRACE_LOGGER.log(Level.FINEST, "successUrl = " + successUrl);
			TRACE_LOGGER.log(Level.FINEST, "cancelUrl = " + cancelUrl);
			TRACE_LOGGER.log(Level.FINEST, "Properties = " + props);
		}		
		Redirector dispatcher = null;
		
		if (null != endpointUrl && !endpointUrl.trim().isEmpty()){
			dispatcher = new Redirector(response, endpointUrl);
			if(null != cancelUrl){
				try {
					// The URL is encoded because cookie values cannot hold spaces, semicolons or
					// commas; for example, "a b" becomes "a+b".
					String encodedUrl = URLEncoder.encode(cancelUrl,"UTF-8");
					Cookie cookie = new Cookie(cookieNameLoginCancelUrl, encodedUrl);
					cookie.setPath("/");
					dispatcher.addCookie(cookie);
					
					//Also, set the cookie in the domain level, so that it can be sent to the domain URL
					Cookie cookie1 = new Cookie(cookieNameLoginCancelUrl, encodedUrl);
					cookie1.setPath("/");
					String host = getFQHN(request);
					// Example: if getFQHN gives "app.corp.example.com", the first dot is at index
					// 3, so the cookie domain becomes ".corp.example.com"; getFQHN's empty-string
					// failure result has no dot and skips this cookie.
					int domainIndex = host.indexOf(".");
					// a host name without a domain part gets no domain cookie
					if(domainIndex >= 0){
						host = host.substring(domainIndex);
						cookie1.setDomain(host);
						dispatcher.addCookie(cookie1);
					}
				} catch (UnsupportedEncodingException e) {
					// The encoding failure is rethrown as the interface's checked exception, with
					// the original kept as its cause.
					SsoServiceException ssoException = new SsoServiceException(e.getLocalizedMessage());
					ssoException.initCause(e);
					throw ssoException;
				}
			}
			// The success URL is attached whether or not a cancel URL was supplied.
			dispatcher.addQuery(paramNameLoginSuccessUrl, successUrl);
		}		
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "dispatcher = " + dispatcher);
		
		TRACE_LOGGER.exiting(this.getClass().getName(), "getLoginDispatcher", dispatcher);
		return dispatcher;
	}

	/**
	 * With an endpoint, the SSO server performs the logout and gets targetUrl under the configured
	 * logout name. Without one, the session cookie is expired locally and the browser goes
	 * straight to targetUrl, so a non-null Redirector is returned in both cases.
	 */
	public ResponseDispatcher getLogoutDispatcher(HttpServletRequest request,
			HttpServletResponse response, String endpointUrl,
			String targetUrl, Map<String, ?> props) throws SsoServiceException {

		TRACE_LOGGER.entering(this.getClass().getName(), "getLogoutDispatcher");
		
		if(TRACE_LOGGER.isLoggable(Level.FINEST)){
			TRACE_LOGGER.log(Level.FINEST, "HttpServletRequest = " + request);
			TRACE_LOGGER.log(Level.FINEST, "HttpServletResponse = " + response);
			TRACE_LOGGER.log(Level.FINEST, "endpointUrl = " + endpointUrl);
			TRACE_LOGGER.log(Level.FINEST, "targetUrl = " + targetUrl);
			TRACE_LOGGER.log(Level.FINEST, "Properties = " + props);
		}	
		
		Redirector redirector = null;
		if(null != endpointUrl && !endpointUrl.trim().isEmpty()){
			// if endpoint is set, let OAM handle logout for us.
			redirector = new Redirector(response, endpointUrl);
			redirector.addQuery(paramNameLogoutTargetUrl, targetUrl);
		}else
		{
			// remove ObSSOCookie and redirect to targetURL.
			clearObSSOCookie(request, response);
			// The cookie expiries are added to the response before this redirect is built.
			redirector = new Redirector(response, targetUrl);
		}
		TRACE_LOGGER.exiting(this.getClass().getName(), "getLogoutDispatcher", redirector);
		
		return redirector;
	}

	@Override
	public ResponseDispatcher getAutoLoginDispatcher(
			HttpServletRequest request, HttpServletResponse response,
			String endpointUrl, Object loginToken, String targetUrl,
			Map<String, ?> props) throws SsoServiceException {
		TRACE_LOGGER.entering(this.getClass().getName(), "getAutoLoginDispatcher");

		if(TRACE_LOGGER.isLoggable(Level.FINEST)){
			TRACE_LOGGER.log(Level.FINEST, "HttpServletRequest = " + request);
			TRACE_LOGGER.log(Level.FINEST, "HttpServletResponse = " + response);
			TRACE_LOGGER.log(Level.FINEST, "endpointUrl = " + endpointUrl);
			TRACE_LOGGER.log(Level.FINEST, "token = " + loginToken);
			TRACE_LOGGER.log(Level.FINEST, "targetUrl = " + targetUrl);
			TRACE_LOGGER.log(Level.FINEST, "Properties = " + props);
		}
		Redirector redirector = null;
		// The encoder instance is fetched even when no endpoint is set and it goes unused.
		ObHexCoder obHexCoder = ObHexCoder.instance();
		if(null != endpointUrl && !endpointUrl.trim().isEmpty()){
			
			// These four bytes, percent, equals, space and newline, are handed to the encoder as
			// the characters to escape.
			byte[] toEscape = {(byte)'%', (byte)'=', (byte)' ',(byte)'\n'};
			// With the default names, endpoint E, token T and target U, this gives "E?cookie=T
			// redirectto=U". The two pairs are joined by a space rather than "&", and the whole
			// string, endpoint included, goes through the encoder. loginToken must be non-null
			// here because toString is called on it.
			String url = endpointUrl + "?" + paramNameAutoLoginToken + "=" + loginToken.toString() +
							" " + paramNameAutoLoginTargetUrl + "=" + targetUrl;
			
			redirector = new Redirector(response, obHexCoder.encode(url, toEscape));
		}
		TRACE_LOGGER.exiting(this.getClass().getName(), "getAutoLoginDispatcher",redirector);
		
		return redirector;
	}

	/**
	 * Picks the flow by comparing the enum constant. Any other operation, including null, makes
	 * both comparisons false and ends in SsoServiceException.
	 */
	@Override
	public ResponseDispatcher getExtOpDispatcher(HttpServletRequest request,
			HttpServletResponse response, String endpoint_url,
			SsoProvider.SsoOpType operation,
			Map<String, ?> props) throws SsoServiceException {
		
		if(operation == SsoProvider.SsoOpType.IMP_BEGIN){
			return getBeginImpDispatcher(request, response, endpoint_url, props);
		}else if(operation == SsoProvider.SsoOpType.IMP_END){
			return getEndImpDispatcher(request, response, endpoint_url, props);
		}else
			throw new SsoServiceException("Operation " + operation + " not supported.");
	}
	
	/**
	 * Inputs come from props under the fixed keys "url.success", "url.failure" and "imp.uid", so
	 * props must be non-null. Only the outgoing query names come from configuration; the three
	 * values are attached in that order and null is returned for a blank endpoint.
	 */
	private ResponseDispatcher getBeginImpDispatcher(HttpServletRequest request,
			HttpServletResponse response, String endpointUrl, Map<String, ?> props) throws SsoServiceException {
		TRACE_LOGGER.entering(this.getClass().getName(), "getBeginImpDispatcher");
		
		String successUrl = (String)props.get("url.success");
		String failureUrl = (String)props.get("url.failure");
		String impUserId  = (String)props.get("imp.uid");
		
		
		if(TRACE_LOGGER.isLoggable(Level.FINEST)){
			TRACE_LOGGER.log(Level.FINEST, "HttpServletRequest = " + request);
			TRACE_LOGGER.log(Level.FINEST, "HttpServletResponse = " + response);
			TRACE_LOGGER.log(Level.FINEST, "endpointUrl = " + endpointUrl);
			TRACE_LOGGER.log(Level.FINEST, "successUrl = " + successUrl);
			TRACE_LOGGER.log(Level.FINEST, "failureUrl = " + failureUrl);
			TRACE_LOGGER.log(Level.FINEST, "impUserId = " + impUserId);
			TRACE_LOGGER.log(Level.FINEST, "Properties = " + props);
		}		
		Redirector dispatcher = null;
		
		if (null != endpointUrl && !endpointUrl.trim().isEmpty()){
			dispatcher = new Redirector(response, endpointUrl);
			dispatcher.addQuery(paramNameImpSuccessUrl, successUrl);
			dispatcher.addQuery(paramNameImpFailureUrl, failureUrl);
			dispatcher.addQuery(paramNameImpUserId, impUserId);
		}		
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "dispatcher = " + dispatcher);
		
		TRACE_LOGGER.exiting(this.getClass().getName(), "getBeginImpDispatcher", dispatcher);
		return dispatcher;
	}
	
	/**
	 * Reads the return URL from props under "url.target" and sends it to the endpoint under the
	 * configured end-impersonation name; it returns null for a blank endpoint.
	 */
	private ResponseDispatcher getEndImpDispatcher(HttpServletRequest request,
			HttpServletResponse response, String endpointUrl, Map<String, ?> props) throws SsoServiceException {
		TRACE_LOGGER.entering(this.getClass().getName(), "getEndImpDispatcher");
		
		String targetUrl = (String)props.get("url.target");
	
		if(TRACE_LOGGER.isLoggable(Level.FINEST)){
			TRACE_LOGGER.log(Level.FINEST, "HttpServletRequest = " + request);
			TRACE_LOGGER.log(Level.FINEST, "HttpServletResponse = " + response);
			TRACE_LOGGER.log(Level.FINEST, "endpointUrl = " + endpointUrl);
			TRACE_LOGGER.log(Level.FINEST, "targetUrl = " + targetUrl);			
			TRACE_LOGGER.log(Level.FINEST, "Properties = " + props);
		}		
		Redirector dispatcher = null;
		
		if (null != endpointUrl && !endpointUrl.trim().isEmpty()){
			dispatcher = new Redirector(response, endpointUrl);
			dispatcher.addQuery(paramNameImpTargetUrl, targetUrl);
		}		
		if(TRACE_LOGGER.isLoggable(Level.FINEST))
			TRACE_LOGGER.log(Level.FINEST, "dispatcher = " + dispatcher);
		
		TRACE_LOGGER.exiting(this.getClass().getName(), "getEndImpDispatcher", dispatcher);
		return dispatcher;
	}
	
	

	/** Get the Fully Qualified Host Name of the host in the request URL.
	 * A host name without a "." is resolved to its canonical host name.
	 * @param request
	 * @return the FQHN for the domain of the incoming URL, or an empty string on failure.
	 */
	private String getFQHN(HttpServletRequest request) {
		// Example: the host "app.corp.example.com" is returned unchanged, while a bare "app" is
		// resolved by DNS and then reverse-looked-up. getCanonicalHostName gives back the textual
		// IP address when the reverse lookup fails. A malformed URL or an unresolvable host leaves
		// retValue as "", which callers treat as having no domain.
		TRACE_LOGGER.entering(this.getClass().getName(), "getDomain");

		StringBuffer reqUrl = request.getRequestURL();
		String hostname = null;
		String retValue = "";
		try {
			URL url = new URL(reqUrl.toString());
			if(TRACE_LOGGER.isLoggable(Level.FINER)){
				TRACE_LOGGER.finer("Request URL = " + url);
			}
			//if there is already a "." in host name, then just return it to avoid a dns lookup.
			hostname = url.getHost();
			// The test is "> 0", so a host starting with "." is not taken as qualified and goes
			// through the lookup.
			if(hostname.indexOf(".") > 0)
				retValue = hostname;
			else
			{
				InetAddress inetAddress = InetAddress.getByName(hostname);
				retValue = inetAddress.getCanonicalHostName(); //reverse lookup
			}
		} catch (MalformedURLException e) {
			TRACE_LOGGER.finest("Exception while converting to URL " + e);
		} catch (UnknownHostException e) {
			TRACE_LOGGER.finest("Exception while resolving host name = " + hostname + "\n" + e);
		}
		TRACE_LOGGER.exiting(this.getClass().getName(), "getDomain", retValue);
		return retValue;
	}
	
	/**
	 * True only for non-null text with at least one non-whitespace character.
	 */
	private boolean assertString(String str){
		return (null != str && !str.trim().isEmpty()); 
	}
	
	/**
	 * Adds the expiries directly to the response rather than to a Redirector. Max-Age 0 tells the
	 * browser to delete a cookie matching the same name, path and domain, so the value "loggedout"
	 * never matters.
	 */
	private void clearObSSOCookie(HttpServletRequest request, HttpServletResponse response){
		TRACE_LOGGER.entering(this.getClass().getName(), "clearObSSOCookie");
		
		Cookie ssoCookie = new Cookie("ObSSOCookie", "loggedout");
		ssoCookie.setPath("/");
		ssoCookie.setMaxAge(0);
		response.addCookie(ssoCookie);
		
		// expire the cookie for every parent domain that still has more than one label
		String host = getFQHN(request);
		int domainIndex = host.indexOf(".");
		while(domainIndex > 0){
			host = host.substring(domainIndex);
			if(TRACE_LOGGER.isLoggable(Level.FINER)){
				TRACE_LOGGER.finer("Sub domain = " + host);
			}
			if(host.indexOf(".", 1) > 0){
				ssoCookie = new Cookie("ObSSOCookie", "loggedout");
				ssoCookie.setPath("/");
				ssoCookie.setDomain(host);
				ssoCookie.setMaxAge(0);
				response.addCookie(ssoCookie);
			}
			// The search starts at 1 to skip the leading dot kept by substring, so each pass
			// strips exactly one label.
			domainIndex = host.indexOf(".", 1);
		}
		
		TRACE_LOGGER.exiting(this.getClass().getName(), "clearObSSOCookie", response);
	}
}
