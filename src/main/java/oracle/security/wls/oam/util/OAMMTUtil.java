/*
 * Helpers for multi-tenant deployments that work out the container user name and tenant from the
 * request's principal. A TenantUser principal supplies both values directly; otherwise the user
 * name comes from the principal's getName and the tenant from the AppSecurityContext tenant
 * context. Two further helpers test whether a JAAS callback is a TenantCallback and fill in its
 * tenant name. Debug messages are written to the logger the caller passes in.
 */
package oracle.security.wls.oam.util;

import java.security.Principal;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.security.jps.JpsException;
import oracle.security.jps.callback.TenantCallback;
import oracle.security.jps.runtime.AppSecurityContext;
import oracle.security.opss.principals.TenantUser;
import oracle.security.opss.service.ServiceContext;

import weblogic.logging.WLLevel;

public class OAMMTUtil {
	
	/**
	 * @param request - HttpServletRequest
	 * @param LOGGER - Logger
	 * @return the container user name
	 */
	public static String retrieveContainerUserName(HttpServletRequest request, Logger LOGGER) {
		
		Principal principal = request.getUserPrincipal();
		
		String containerUserName;
		
		// The request must have an authenticated principal: a null principal fails the instanceof
		// test and then the getName call in the else branch.
		if(principal instanceof TenantUser) {
		
			if(LOGGER.isLoggable(WLLevel.DEBUG))
				LOGGER.log(WLLevel.DEBUG,"SSOFilter : Determining Container User from TenantUser principal");
			
			containerUserName = 
				 ((TenantUser)principal).getTenantUsername();	
		
		} else {
			
			if(LOGGER.isLoggable(WLLevel.DEBUG))
				LOGGER.log(WLLevel.DEBUG,"SSOFilter : Determining Container user from Request");
		
			containerUserName = request.getUserPrincipal().getName();	
		}
		
		return containerUserName;
	
	}
	
	/**
	 * @param request - HttpServletRequest
	 * @param LOGGER - Logger
	 * @return the container user's tenant name, or null if there is no tenant context
	 * @throws ServletException
	 */
	public static String retrieveContainerUserTenancy(HttpServletRequest request, Logger LOGGER) 
		throws ServletException {
		
		Principal principal = request.getUserPrincipal();
		String userTenant;
		if(principal instanceof TenantUser) {
			
			if(LOGGER.isLoggable(WLLevel.DEBUG))
				LOGGER.log(WLLevel.DEBUG,"SSOFilter : Determining Container Tenancy from TenantUser principal");
			
			userTenant = 
					 ((TenantUser)principal).getTenantName();
			
		} else {
		
			if(LOGGER.isLoggable(WLLevel.DEBUG))
				LOGGER.log(WLLevel.DEBUG,"SSOFilter : Determining Container Tenancy from System Property/AppSecurityContext");
		
			// The tenant comes from AppSecurityContext; a null tenant context gives a null tenant,
			// and a JpsException is wrapped in ServletException so servlet callers deal with a
			// single exception type.
			try {
	
				// Get TenantName
				ServiceContext tenantCtx = AppSecurityContext.getTenantContext();
				if(tenantCtx == null) {
					userTenant = null;
				} else {
					userTenant = tenantCtx.getName();	
				}
			} catch (JpsException e) {
				throw new ServletException(e);
			}
		}
			
		return userTenant;
	
	}

	/**
	 * Returns false for null, because instanceof is false for null.
	 */
	public static boolean isTenantCallback(Callback callback)
	{
		if(callback instanceof TenantCallback)
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Callers should check isTenantCallback first, since any other callback type makes the cast
	 * throw ClassCastException.
	 */
	public static void populateTenantCallback(Callback callback, String tenantName)
	{
		((TenantCallback) callback).setTenantName(tenantName);
	}
	

}
