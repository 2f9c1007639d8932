/*
 * Describes the credential mapper configuration MBean to bean introspection, giving for each
 * attribute its getter and setter, default, legal range or values and whether it holds a secret.
 * buildBeanDescriptor names the implementation class and the interface, and
 * buildPropertyDescriptors puts one PropertyDescriptor per attribute into a map keyed by attribute
 * name, skipping any name already present and calling the superclass last. When the inherited
 * readOnly flag is true, every attribute that normally has a setter is described with a null
 * setter name instead. The method-descriptor hooks add nothing, so method descriptors come from
 * the superclass, and no event sets are built.
 */
package oracle.security.wls.oam.providers.credentials;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Map;

import weblogic.management.security.credentials.CredentialMapperMBeanImplBeanInfo;

/**
 * Every descriptor here is built against OAMCredentialMapperMBean, so each attribute name must
 * match its getter and setter exactly, or constructing the PropertyDescriptor throws
 * IntrospectionException.
 */
public class OAMCredentialMapperMBeanImplBeanInfo
        extends CredentialMapperMBeanImplBeanInfo {
        /**
         * Passes the readOnly flag and property name to the superclass; with readOnly true the
         * writable attributes below are described without setters.
         */
        public OAMCredentialMapperMBeanImplBeanInfo(boolean readOnly, String buildPropertyName) throws IntrospectionException {
                super(readOnly, buildPropertyName);
        }

        /**
         * Relies on the superclass no-argument constructor for the readOnly flag.
         */
        public OAMCredentialMapperMBeanImplBeanInfo() throws IntrospectionException {
                super();
        }

        /**
         * In this class it is used only as the bean class in buildBeanDescriptor when the
         * implementation class cannot be resolved.
         */
        public static Class INTERFACE_CLASS = OAMCredentialMapperMBean.class;

        /**
         * Builds the single bean-level descriptor: bean class, package and interface name, a fixed
         * placeholder description, and flags marking the bean dynamic and produced by the info
         * binder.
         */
        protected BeanDescriptor buildBeanDescriptor() {
                BeanDescriptor result;
                Object symbolTable = null;
                Class c;
                // The class literal is wrapped in a catch of Throwable so that, if resolving the
                // implementation class fails with an error such as NoClassDefFoundError, the
                // descriptor falls back to the interface instead of failing.
                try {
                        c = OAMCredentialMapperMBeanImpl.class;
                } catch (Throwable t) {
                        c = INTERFACE_CLASS;
                }
                // A null customizer class means no bean customizer is associated.
                result = new BeanDescriptor(c, null);
                result.setValue("dynamic", Boolean.TRUE);
                result.setValue("package", "oracle.security.wls.oam.providers.credentials");
                // The same interned string is stored as the short description and as the
                // description value, so both read the same text.
                String description = (new String("No description provided. ")).intern();
                result.setShortDescription(description);
                result.setValue("description", description);
                result.setValue("interfaceclassname", "oracle.security.wls.oam.providers.credentials.OAMCredentialMapperMBean");
                result.setValue("generatedByWLSInfoBinder", Boolean.TRUE);
                return result;
        }

        /**
         * Each block follows one pattern: skip the attribute if the map already holds its name,
         * otherwise build a PropertyDescriptor from the getter and setter names, put it in the map
         * and attach its metadata. Every attribute is marked not dynamic, and the superclass
         * version runs only after all of these are in the map.
         */
        protected void buildPropertyDescriptors(Map mapPropNames) throws IntrospectionException {
                Object symbolTable = null;
                PropertyDescriptor pdesc;
                if (!mapPropNames.containsKey("AccessGateName")) {
                        String getterName = "getAccessGateName", setterName = null;
                        // A null setter name makes the PropertyDescriptor read-only, so with
                        // readOnly set AccessGateName can be read but not written through this
                        // descriptor.
                        if (!readOnly) setterName = "setAccessGateName";
                        pdesc = new PropertyDescriptor("AccessGateName", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("AccessGateName", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        // The default is an empty string, recorded through the inherited
                        // setPropertyDescriptorDefault helper.
                        setPropertyDescriptorDefault(pdesc, "");
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("AccessGatePassword")) {
                        String getterName = "getAccessGatePassword", setterName = null;
                        if (!readOnly) setterName = "setAccessGatePassword";
                        pdesc = new PropertyDescriptor("AccessGatePassword", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("AccessGatePassword", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        setPropertyDescriptorDefault(pdesc, "");
                        // The encrypted flag marks the plain password as a secret; it still keeps
                        // an empty-string default.
                        pdesc.setValue("encrypted", Boolean.TRUE);
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                // The byte[] counterpart has no default, a single-space description, and carries
                // the encrypted flag as well.
                if (!mapPropNames.containsKey("AccessGatePasswordEncrypted")) {
                        String getterName = "getAccessGatePasswordEncrypted", setterName = null;
                        if (!readOnly) setterName = "setAccessGatePasswordEncrypted";
                        pdesc = new PropertyDescriptor("AccessGatePasswordEncrypted", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("AccessGatePasswordEncrypted", pdesc);
                        pdesc.setValue("description", " ");
                        pdesc.setValue("encrypted", Boolean.TRUE);
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("Description")) {
                        // Description, like ProviderClassName, Name, Realm and Version, gets a
                        // null setter whatever readOnly says, so it is always read-only.
                        pdesc = new PropertyDescriptor("Description", OAMCredentialMapperMBean.class, "getDescription", null);
                        mapPropNames.put("Description", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        setPropertyDescriptorDefault(pdesc, "OAM Credential Mapping Provider");
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("KeyStore")) {
                        String getterName = "getKeyStore", setterName = null;
                        if (!readOnly) setterName = "setKeyStore";
                        pdesc = new PropertyDescriptor("KeyStore", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("KeyStore", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        setPropertyDescriptorDefault(pdesc, "");
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("KeyStorePassPhrase")) {
                        String getterName = "getKeyStorePassPhrase", setterName = null;
                        if (!readOnly) setterName = "setKeyStorePassPhrase";
                        pdesc = new PropertyDescriptor("KeyStorePassPhrase", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("KeyStorePassPhrase", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        setPropertyDescriptorDefault(pdesc, "");
                        pdesc.setValue("encrypted", Boolean.TRUE);
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("KeyStorePassPhraseEncrypted")) {
                        String getterName = "getKeyStorePassPhraseEncrypted", setterName = null;
                        if (!readOnly) setterName = "setKeyStorePassPhraseEncrypted";
                        pdesc = new PropertyDescriptor("KeyStorePassPhraseEncrypted", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("KeyStorePassPhraseEncrypted", pdesc);
                        pdesc.setValue("description", " ");
                        pdesc.setValue("encrypted", Boolean.TRUE);
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("MaximumAccessServerConnectionsInPool")) {
                        String getterName = "getMaximumAccessServerConnectionsInPool", setterName = null;
                        if (!readOnly) setterName = "setMaximumAccessServerConnectionsInPool";
                        pdesc = new PropertyDescriptor("MaximumAccessServerConnectionsInPool", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("MaximumAccessServerConnectionsInPool", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        // Default 10 with legalMin 1, so for example 0 lies below the permitted
                        // range; no legalMax is set.
                        setPropertyDescriptorDefault(pdesc, new Integer(10));
                        pdesc.setValue("legalMin", new Integer(1));
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("MinimumAccessServerConnectionsInPool")) {
                        String getterName = "getMinimumAccessServerConnectionsInPool", setterName = null;
                        if (!readOnly) setterName = "setMinimumAccessServerConnectionsInPool";
                        pdesc = new PropertyDescriptor("MinimumAccessServerConnectionsInPool", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("MinimumAccessServerConnectionsInPool", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        // Default 5 and legalMin 1 as well; the defaults keep the minimum below
                        // the maximum's default of 10.
                        setPropertyDescriptorDefault(pdesc, new Integer(5));
                        pdesc.setValue("legalMin", new Integer(1));
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("Name")) {
                        pdesc = new PropertyDescriptor("Name", OAMCredentialMapperMBean.class, "getName", null);
                        mapPropNames.put("Name", pdesc);
                        pdesc.setValue("description", " ");
                        // The binder still sets the name through the implementation bean even
                        // though this descriptor has no setter.
                        setPropertyDescriptorDefault(pdesc, "OAMCredentialMapper");
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("PrimaryAccessServer")) {
                        String getterName = "getPrimaryAccessServer", setterName = null;
                        if (!readOnly) setterName = "setPrimaryAccessServer";
                        pdesc = new PropertyDescriptor("PrimaryAccessServer", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("PrimaryAccessServer", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        // defaultValueNull records that the server address has no default at all,
                        // rather than the empty string the store paths get.
                        pdesc.setValue("defaultValueNull", Boolean.TRUE);
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("ProviderClassName")) {
                        pdesc = new PropertyDescriptor("ProviderClassName", OAMCredentialMapperMBean.class, "getProviderClassName", null);
                        mapPropNames.put("ProviderClassName", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        // The default is a fully qualified class name given as a plain string, so
                        // the compiler does not check it against any class.
                        setPropertyDescriptorDefault(pdesc, "oracle.security.wls.oam.providers.credentials.OAMCredentialMappingProviderImpl");
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                // Realm is read through getRealm, which OAMCredentialMapperMBean does not declare
                // itself; it is marked transient and as a reference relationship.
                if (!mapPropNames.containsKey("Realm")) {
                        pdesc = new PropertyDescriptor("Realm", OAMCredentialMapperMBean.class, "getRealm", null);
                        mapPropNames.put("Realm", pdesc);
                        pdesc.setValue("description", "Returns the realm that contains this security provider. Returns null if this security provider is not contained by a realm. ");
                        pdesc.setValue("relationship", "reference");
                        pdesc.setValue("transient", Boolean.TRUE);
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("SecondaryAccessServer")) {
                        String getterName = "getSecondaryAccessServer", setterName = null;
                        if (!readOnly) setterName = "setSecondaryAccessServer";
                        pdesc = new PropertyDescriptor("SecondaryAccessServer", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("SecondaryAccessServer", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        pdesc.setValue("defaultValueNull", Boolean.TRUE);
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("SimpleModePassPhrase")) {
                        String getterName = "getSimpleModePassPhrase", setterName = null;
                        if (!readOnly) setterName = "setSimpleModePassPhrase";
                        pdesc = new PropertyDescriptor("SimpleModePassPhrase", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("SimpleModePassPhrase", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        setPropertyDescriptorDefault(pdesc, "");
                        pdesc.setValue("encrypted", Boolean.TRUE);
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("SimpleModePassPhraseEncrypted")) {
                        String getterName = "getSimpleModePassPhraseEncrypted", setterName = null;
                        if (!readOnly) setterName = "setSimpleModePassPhraseEncrypted";
                        pdesc = new PropertyDescriptor("SimpleModePassPhraseEncrypted", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("SimpleModePassPhraseEncrypted", pdesc);
                        pdesc.setValue("description", " ");
                        pdesc.setValue("encrypted", Boolean.TRUE);
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("TransportSecurity")) {
                        String getterName = "getTransportSecurity", setterName = null;
                        if (!readOnly) setterName = "setTransportSecurity";
                        pdesc = new PropertyDescriptor("TransportSecurity", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("TransportSecurity", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        setPropertyDescriptorDefault(pdesc, "open");
                        // Only open, simple and cert are listed as legal values, with open as the
                        // default; the binder passes the string straight to the bean setter.
                        pdesc.setValue("legalValues", new Object[] { "open", "simple", "cert" });
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("TrustStore")) {
                        String getterName = "getTrustStore", setterName = null;
                        if (!readOnly) setterName = "setTrustStore";
                        pdesc = new PropertyDescriptor("TrustStore", OAMCredentialMapperMBean.class, getterName, setterName);
                        mapPropNames.put("TrustStore", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        setPropertyDescriptorDefault(pdesc, "");
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                if (!mapPropNames.containsKey("Version")) {
                        pdesc = new PropertyDescriptor("Version", OAMCredentialMapperMBean.class, "getVersion", null);
                        mapPropNames.put("Version", pdesc);
                        pdesc.setValue("description", "No description provided. ");
                        setPropertyDescriptorDefault(pdesc, "1.0");
                        pdesc.setValue("dynamic", Boolean.FALSE);

                }
                // Runs after every attribute above is in the map, so the inherited credential
                // mapper attributes are added to the same map last.
                super.buildPropertyDescriptors(mapPropNames);

        }

        /**
         * All four fill-in hooks are empty, so they add no method descriptors.
         */
        private void fillinFactoryMethodInfos(Map map) throws IntrospectionException, NoSuchMethodException {

        }

        private void fillinCollectionMethodInfos(Map map) throws IntrospectionException, NoSuchMethodException {

        }

        private void fillinFinderMethodInfos(Map map) throws IntrospectionException, NoSuchMethodException {

        }

        private void fillinOperationMethodInfos(Map map) throws IntrospectionException, NoSuchMethodException {

        }

        /**
         * Finder and operation hooks always run, collection and factory hooks only when writable;
         * since all are empty, only the superclass call contributes descriptors.
         */
        protected void buildMethodDescriptors(Map mapMethodSigs) throws IntrospectionException, NoSuchMethodException {
                fillinFinderMethodInfos(mapMethodSigs);
                if (!readOnly) {
                        fillinCollectionMethodInfos(mapMethodSigs);
                        fillinFactoryMethodInfos(mapMethodSigs);
                }
                fillinOperationMethodInfos(mapMethodSigs);
                super.buildMethodDescriptors(mapMethodSigs);
        }

        /**
         * Adds no event sets and, unlike the other build methods, does not call the superclass
         * version.
         */
        protected void buildEventSetDescriptors(Map mapEventSets) throws IntrospectionException {

        }
}
