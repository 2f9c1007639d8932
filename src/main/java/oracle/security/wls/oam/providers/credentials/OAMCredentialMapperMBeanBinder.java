/*
 * Copies attribute values read from config.xml into the credential mapper's descriptor bean, one
 * name and value per bindAttribute call. Each recognised name is routed to the matching setter on
 * the implementation bean, the two pool sizes are parsed from their strings, and names it does not
 * know go to the inherited credential mapper binder. Each secret has a plain and an encrypted
 * attribute, and both of its branches refuse the value once the bean reports the encrypted form as
 * set. Checked exceptions thrown in the body become IllegalArgumentException or AssertionError,
 * while runtime exceptions pass through unchanged.
 */
package oracle.security.wls.oam.providers.credentials;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanAlreadyExistsException;
import weblogic.descriptor.DescriptorBean;
import weblogic.management.DistributedManagementException;
import weblogic.management.internal.mbean.SecurityReadOnlyMBeanBinder;
import weblogic.management.security.credentials.CredentialMapperMBeanBinder;
import weblogic.utils.codegen.AttributeBinder;

/**
 * Implementing AttributeBinder lets bindAttribute return this binder itself as its result.
 */
public class OAMCredentialMapperMBeanBinder extends CredentialMapperMBeanBinder implements AttributeBinder {
        /**
         * Holds the bean given to or created for the superclass, typed as the implementation so
         * its attribute setters and encrypted-set checks can be called directly.
         */
        private OAMCredentialMapperMBeanImpl bean;

        /**
         * Wraps an existing descriptor bean; the cast throws ClassCastException unless the bean is
         * an OAMCredentialMapperMBeanImpl.
         */
        protected OAMCredentialMapperMBeanBinder(DescriptorBean bean) {
                super(bean);
                this.bean = (OAMCredentialMapperMBeanImpl)bean;
        }

        /**
         * Creates a new implementation bean, hands it to the superclass and reads it back through
         * getBean.
         */
        public OAMCredentialMapperMBeanBinder() {
                super(new OAMCredentialMapperMBeanImpl());
                bean = (OAMCredentialMapperMBeanImpl) getBean();
        }
        /**
         * bindAttribute is used to set the properties of DescriptorBean from config.xml
         * @return AttributeBinder
         */
        @Override
        public AttributeBinder bindAttribute(String name, Object value) throws IllegalArgumentException {
                try {
                        // tmp starts as this binder and is what the method returns; only an
                        // unrecognised name replaces it with the superclass result. A blank value
                        // is dropped before any setter runs unless this binder is a
                        // SecurityReadOnlyMBeanBinder: for example "   " trims to length 0 and
                        // nothing is set, while null is not blank and falls through to the
                        // setters.
                        AttributeBinder tmp = this;
                        /**
                         * blank values are ignored unless this is a read-only binder
                         */
                        if (!(tmp instanceof SecurityReadOnlyMBeanBinder) &&
                            value != null && value.toString().trim().length() == 0) return tmp;
                        // A null name binds nothing and returns this binder.
                        if (name != null) {
                                // BeanAlreadyExistsException from any setter is only printed as a
                                // warning, so the call still returns normally.
                                if (name.equals("AccessGateName")) {
                                        try {
                                                bean.setAccessGateName((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("AccessGatePassword")) {
                                        try {
                                                // The IllegalArgumentException thrown here is not a
                                                // BeanAlreadyExistsException, so it leaves the inner
                                                // try and reaches the caller through the
                                                // RuntimeException handler.
                                                if (bean.isAccessGatePasswordEncryptedSet()) {
                                                        throw new IllegalArgumentException("Encrypted attribute corresponding to AccessGatePassword [ OAMCredentialMapperMBean ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
                                                }
                                                bean.setAccessGatePassword((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("AccessGatePasswordEncrypted")) {
                                        // The encrypted form arrives as a string and is stored
                                        // through setAccessGatePasswordEncryptedAsString rather
                                        // than the byte[] setter of the interface; unlike the
                                        // plain branch, no BeanAlreadyExistsException handler
                                        // surrounds it.
                                        if (bean.isAccessGatePasswordEncryptedSet()) {
                                                throw new IllegalArgumentException("Unencrypted attribute corresponding to AccessGatePasswordEncrypted [ OAMCredentialMapperMBean ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
                                        }
                                        bean.setAccessGatePasswordEncryptedAsString((String)value);
                                } else if (name.equals("CompatibilityObjectName")) {
                                        // AssertionError is an Error, so none of the catch clauses
                                        // below intercept it and this attribute can never be
                                        // bound.
                                        throw new AssertionError("can't set read-only property CompatibilityObjectName");
                                } else if (name.equals("KeyStore")) {
                                        try {
                                                bean.setKeyStore((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("KeyStorePassPhrase")) {
                                        try {
                                                // KeyStorePassPhrase and SimpleModePassPhrase follow
                                                // the same rule as AccessGatePassword: refused once
                                                // the bean reports the encrypted form as set.
                                                if (bean.isKeyStorePassPhraseEncryptedSet()) {
                                                        throw new IllegalArgumentException("Encrypted attribute corresponding to KeyStorePassPhrase [ OAMCredentialMapperMBean ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
                                                }
                                                bean.setKeyStorePassPhrase((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("KeyStorePassPhraseEncrypted")) {
                                        if (bean.isKeyStorePassPhraseEncryptedSet()) {
                                                throw new IllegalArgumentException("Unencrypted attribute corresponding to KeyStorePassPhraseEncrypted [ OAMCredentialMapperMBean ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
                                        }
                                        bean.setKeyStorePassPhraseEncryptedAsString((String)value);
                                } else if (name.equals("MaximumAccessServerConnectionsInPool")) {
                                        try {
                                                // new Integer does not trim its input: "10" binds
                                                // 10, while " 10", "ten" or a null value throw
                                                // NumberFormatException, which is passed on as a
                                                // runtime exception.
                                                bean.setMaximumAccessServerConnectionsInPool(new Integer((String)value));
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("MinimumAccessServerConnectionsInPool")) {
                                        try {
                                                // Parsed the same way as the maximum.
                                                bean.setMinimumAccessServerConnectionsInPool(new Integer((String)value));
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("Name")) {
                                        try {
                                                // The name goes through the bean setter even though
                                                // the interface exposes only getName.
                                                bean.setName((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("PrimaryAccessServer")) {
                                        try {
                                                bean.setPrimaryAccessServer((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("SecondaryAccessServer")) {
                                        try {
                                                bean.setSecondaryAccessServer((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("SimpleModePassPhrase")) {
                                        try {
                                                if (bean.isSimpleModePassPhraseEncryptedSet()) {
                                                        throw new IllegalArgumentException("Encrypted attribute corresponding to SimpleModePassPhrase [ OAMCredentialMapperMBean ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
                                                }
                                                bean.setSimpleModePassPhrase((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("SimpleModePassPhraseEncrypted")) {
                                        if (bean.isSimpleModePassPhraseEncryptedSet()) {
                                                throw new IllegalArgumentException("Unencrypted attribute corresponding to SimpleModePassPhraseEncrypted [ OAMCredentialMapperMBean ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
                                        }
                                        bean.setSimpleModePassPhraseEncryptedAsString((String)value);
                                } else if (name.equals("TransportSecurity")) {
                                        try {
                                                bean.setTransportSecurity((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else if (name.equals("TrustStore")) {
                                        try {
                                                bean.setTrustStore((String)value);
                                        } catch (BeanAlreadyExistsException bae) {
                                                System.out.println("Warning: multiple definitions with same name: " + bae.getMessage());
                                        }
                                } else
                                        tmp = super.bindAttribute(name, value);
                        }

                        // Returns this binder for every attribute handled above, or whatever the
                        // superclass binder returned for an unrecognised name.
                        return tmp;
                } catch (ClassCastException e) {
                        // Reached when a value is not of the type its branch casts to; for the
                        // casts in this method value cannot be null here, since casting null never
                        // fails. The name and runtime class are printed before the same exception
                        // is rethrown.
                        System.out.println(e + " name: " + name + " class: " + value.getClass().getName());
                        throw e;
                } catch (RuntimeException e) {
                        // Keeps IllegalArgumentException, NumberFormatException and other runtime
                        // exceptions from being wrapped by the general handler below.
                        throw e;
                } catch (Exception e) {
                        // Only checked exceptions reach here; DistributedManagementException is
                        // treated as impossible and becomes an AssertionError.
                        if (e instanceof DistributedManagementException)
                                throw new AssertionError("impossible exception: " + e);
                        // InvalidAttributeValueException, which the interface setters declare,
                        // becomes an IllegalArgumentException with the same message, matching the
                        // method's throws clause.
                        if (e instanceof InvalidAttributeValueException)
                                throw new IllegalArgumentException(e.getMessage());

                        // Any other checked exception ends as an AssertionError naming it.
                        throw new AssertionError("unexpected exception: " + e);
                }
        }
}
