/*
 * Management implementation for the authenticator MBean. It only passes the CommoMBeanInstance to
 * AuthenticatorImpl and adds nothing but a serialization id.
 */
package oracle.security.wls.oam.providers.authenticator;

import java.io.Serializable;

import javax.management.MBeanException;

import weblogic.management.commo.CommoMBeanInstance;
import weblogic.management.security.authentication.AuthenticatorImpl;

/*
* Class Name		: OAMAuthenticatorImpl.java
*/

public class OAMAuthenticatorImpl extends AuthenticatorImpl implements Serializable
{
	static final long serialVersionUID	= 1L;
	
	/**
	 * Constructor 
	 */
	public OAMAuthenticatorImpl(CommoMBeanInstance value)
	throws MBeanException
	{
		super(value);
	}
}
