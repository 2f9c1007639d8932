/*
 * Declares the configuration attributes of a credential mapper security provider as getters and
 * setters on top of the platform's descriptor, credential mapper and application versioner MBean
 * interfaces. The binder in this package writes config.xml values into the implementation of these
 * attributes, and the BeanInfo builds its property descriptors from the getter and setter names
 * here, so a renamed method must be renamed there too. Each of the three secrets has a String form
 * and an encrypted byte[] form.
 */
package oracle.security.wls.oam.providers.credentials;

import weblogic.descriptor.DescriptorBean;
import weblogic.management.commo.StandardInterface;
import weblogic.management.security.ApplicationVersionerMBean;
import weblogic.management.security.credentials.CredentialMapperMBean;

/**
 * The configuration MBean interface for the OAM credential mapper.
 *
 */

public interface OAMCredentialMapperMBean
        extends
        StandardInterface,
        DescriptorBean,
        CredentialMapperMBean,
        ApplicationVersionerMBean {
        /**
         * No setter is declared, and the BeanInfo describes ProviderClassName with a null setter
         * and a fully qualified class name as its default.
         */
        public java.lang.String getProviderClassName();

        public java.lang.String getDescription();

        public java.lang.String getVersion();

        public java.lang.String getAccessGateName();

        /**
         * Each setter here declares InvalidAttributeValueException; when a value is bound from
         * config.xml the binder turns that exception into an IllegalArgumentException with the
         * same message.
         */
        public void setAccessGateName(java.lang.String accessGateName) throws
                javax.management.InvalidAttributeValueException;

        /**
         * Plain form of the password; the binder refuses it once the bean reports the encrypted
         * form as set.
         */
        public java.lang.String getAccessGatePassword();

        public void setAccessGatePassword(java.lang.String accessGatePassword) throws
                javax.management.InvalidAttributeValueException;

        /**
         * The BeanInfo lists open, simple and cert as legal values, with open as the default.
         */
        public java.lang.String getTransportSecurity();

        public void setTransportSecurity(java.lang.String transportSecurity) throws
                javax.management.InvalidAttributeValueException;

        public java.lang.String getPrimaryAccessServer();

        public void setPrimaryAccessServer(java.lang.String primaryAccessServer) throws
                javax.management.InvalidAttributeValueException;

        /**
         * Both server attributes default to null rather than to an empty string.
         */
        public java.lang.String getSecondaryAccessServer();

        public void setSecondaryAccessServer(java.lang.String secondaryAccessServer) throws
                javax.management.InvalidAttributeValueException;

        /**
         * Boxed Integer; the binder parses it from the config string with new Integer, and the
         * BeanInfo gives default 10 and legal minimum 1.
         */
        public java.lang.Integer getMaximumAccessServerConnectionsInPool();

        public void setMaximumAccessServerConnectionsInPool(java.lang.Integer maximumAccessServerConnectionsInPool) throws
                javax.management.InvalidAttributeValueException;

        /**
         * Default 5 and legal minimum 1 in the BeanInfo.
         */
        public java.lang.Integer getMinimumAccessServerConnectionsInPool();

        public void setMinimumAccessServerConnectionsInPool(java.lang.Integer minimumAccessServerConnectionsInPool) throws
                javax.management.InvalidAttributeValueException;

        public java.lang.String getTrustStore();

        public void setTrustStore(java.lang.String trustStore) throws
                javax.management.InvalidAttributeValueException;

        public java.lang.String getKeyStore();

        public void setKeyStore(java.lang.String keyStore) throws
                javax.management.InvalidAttributeValueException;

        public java.lang.String getKeyStorePassPhrase();

        public void setKeyStorePassPhrase(java.lang.String keyStorePassPhrase) throws
                javax.management.InvalidAttributeValueException;

        public java.lang.String getSimpleModePassPhrase();

        public void setSimpleModePassPhrase(java.lang.String simpleModePassPhrase) throws
                javax.management.InvalidAttributeValueException;

        /**
         * Read-only in this interface, although the binder sets the name through the
         * implementation class.
         */
        public java.lang.String getName();

        /**
         * Sets the accessGatePasswordEncrypted attribute of the OAMCredentialMapperMBean object
         */
        public void setAccessGatePasswordEncrypted(byte[] accessGatePasswordEncrypted);

        /**
         * Gets the accessGatePasswordEncrypted attribute of the OAMCredentialMapperMBean object
         * 
         * @return The accessGatePasswordEncrypted value
         */
        public byte[] getAccessGatePasswordEncrypted();

        /**
         * Sets the keyStorePassPhraseEncrypted attribute of the OAMCredentialMapperMBean object
         */
        public void setKeyStorePassPhraseEncrypted(byte[] keyStorePassPhraseEncrypted);

        /**
         * Gets the keyStorePassPhraseEncrypted attribute of the OAMCredentialMapperMBean object
         * 
         * @return The keyStorePassPhraseEncrypted value
         */
        public byte[] getKeyStorePassPhraseEncrypted();

        /**
         * Sets the simpleModePassPhraseEncrypted attribute of the OAMCredentialMapperMBean object
         */
        public void setSimpleModePassPhraseEncrypted(byte[] simpleModePassPhraseEncrypted);

        /**
         * Gets the simpleModePassPhraseEncrypted attribute of the OAMCredentialMapperMBean object
         * 
         * @return The simpleModePassPhraseEncrypted value
         */
        public byte[] getSimpleModePassPhraseEncrypted();

}
