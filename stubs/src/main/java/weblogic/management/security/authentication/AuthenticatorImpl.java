/*
 * Stand-in for the application server's API: the base class of an authentication provider's configuration MBean.
 */
package weblogic.management.security.authentication;

import javax.management.MBeanException;

import weblogic.management.commo.CommoMBeanInstance;

public class AuthenticatorImpl {

    public AuthenticatorImpl(CommoMBeanInstance instance) throws MBeanException {
    }
}
