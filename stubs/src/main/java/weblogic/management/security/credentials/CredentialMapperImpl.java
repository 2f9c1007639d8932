/*
 * Stand-in for the application server's API: the base class of a credential mapper's configuration MBean.
 */
package weblogic.management.security.credentials;

import javax.management.MBeanException;

import weblogic.management.commo.CommoMBeanInstance;

public class CredentialMapperImpl {

    public CredentialMapperImpl(CommoMBeanInstance instance) throws MBeanException {
    }
}
