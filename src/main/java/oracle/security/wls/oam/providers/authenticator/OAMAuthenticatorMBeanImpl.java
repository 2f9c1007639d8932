/*
 * Holds the settings of an authentication provider as a WebLogic descriptor bean, where each
 * property of its own has a fixed integer index. That index links the field, its getter, setter
 * and is...Set check, the default restored by _initializeProperty, the names in Helper, and the
 * XML element names in _getElementName and the two schema helpers. A change to one of them must be
 * matched in all the others. Setters store the value, and those that call _postSet pass the index
 * along with the old and new values. Three secrets are kept only as encrypted byte arrays, and
 * their clear-text accessors encrypt on write and decrypt on read. Helper compares, copies and
 * applies updates between two beans one property at a time, while the schema helpers map element
 * names back to indexes.
 */
package oracle.security.wls.oam.providers.authenticator;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.beangen.LegalChecks;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.AuthenticatorMBeanImpl;
import weblogic.utils.collections.CombinedIterator;

/**
 * Oracle Access Manager specific MBeanImpl class for OAMAuthenticatorMBean.
 */
public class OAMAuthenticatorMBeanImpl extends AuthenticatorMBeanImpl
        implements OAMAuthenticatorMBean, Serializable {

    /**
     * Created in each constructor around a RequiredModelMBeanWrapper of this bean. getRealm and
     * getCompatibilityObjectName answer from it rather than from the _Realm and
     * _CompatibilityObjectName fields.
     */
    private OAMAuthenticatorImpl _customizer;
    private String _AccessGateName;
    /**
     * Only given its empty default in _initializeProperty. getAccessGatePassword and
     * setAccessGatePassword work through _AccessGatePasswordEncrypted, so callers never read this
     * field.
     */
    private String _AccessGatePassword;
    /**
     * Encrypted form of the access gate password, at index 22. The clear-text getter decrypts it,
     * the clear-text setter fills it, and isAccessGatePasswordSet reports this index's flag.
     */
    private byte[] _AccessGatePasswordEncrypted;
    private String _ApplicationDomain;
    private String _CompatibilityObjectName;
    private String _Description;
    private String _KeyStore;
    /**
     * Like _AccessGatePassword, only reset here. The key store pass phrase is read and written
     * through _KeyStorePassPhraseEncrypted at index 23.
     */
    private String _KeyStorePassPhrase;
    /**
     * Encrypted key store pass phrase at index 23. It is null by default, and the clear-text
     * getter then returns null.
     */
    private byte[] _KeyStorePassPhraseEncrypted;
    /**
     * Stored as a boxed Integer, so it can hold null if a caller passes null. The default is 10,
     * set in _initializeProperty.
     */
    private Integer _MaximumAccessServerConnectionsInPool;
    /**
     * The default is 5. Neither pool setter looks at the other bound.
     */
    private Integer _MinimumAccessServerConnectionsInPool;
    private String _Name;
    private String _PrimaryAccessServer;
    private String _ProviderClassName;
    /**
     * Written by setRealm and reset to null by _initializeProperty. getRealm does not read it.
     */
    private RealmMBean _Realm;
    private String _SecondaryAccessServer;
    /**
     * Only reset here. The simple-mode pass phrase lives in _SimpleModePassPhraseEncrypted at
     * index 24.
     */
    private String _SimpleModePassPhrase;
    private byte[] _SimpleModePassPhraseEncrypted;
    /**
     * Holds whatever LegalChecks.checkInEnum returned in setTransportSecurity for the allowed set
     * open, simple and cert. The default is "open".
     */
    private String _TransportSecurity;
    private String _TrustStore;
    private Boolean _UseRetreivedUsernameAsPrincipal;
    private String _Version;
    /**
     * One SchemaHelper2 shared by all instances. It is created in the static initializer and
     * returned by every call to _getSchemaHelper2.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * Builds a root bean in three steps: register with its descriptor, create the customizer, then
     * load every default.
     */
    public OAMAuthenticatorMBeanImpl() {
        this._initializeRootBean(this.getDescriptor());
        try {
            this._customizer = new OAMAuthenticatorImpl(
                    new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            // The constructor declares no checked exceptions, so a checked exception thrown while
            // building the customizer is wrapped in UndeclaredThrowableException. Unchecked ones
            // are rethrown unchanged.
            if (!(e instanceof RuntimeException)) {
                throw new UndeclaredThrowableException(e);
            }

            throw (RuntimeException) e;
        }

        // Index -1 makes _initializeProperty fall through every case. The bean therefore starts
        // with all 22 defaults, for example TransportSecurity "open" and a pool of 5 to 10
        // connections, and these overwrite anything set earlier in construction.
        this._initializeProperty(-1);
    }

    /**
     * Builds a bean nested under parent at the given index. After the super call it repeats the
     * steps of the no-argument constructor in the same order.
     */
    public OAMAuthenticatorMBeanImpl(DescriptorBean parent, int index) {
        super(parent, index);
        this._initializeRootBean(this.getDescriptor());
        try {
            this._customizer = new OAMAuthenticatorImpl(
                    new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                throw new UndeclaredThrowableException(e);
            }

            throw (RuntimeException) e;
        }

        this._initializeProperty(-1);
    }

    public String getProviderClassName() {
        return this._ProviderClassName;
    }

    /**
     * Index 2 must match ProviderClassName in Helper.getPropertyName, Helper.getPropertyIndex,
     * _initializeProperty and both schema helpers. The same holds for every index used by the
     * is...Set methods below.
     */
    public boolean isProviderClassNameSet() {
        return this._isSet(2);
    }

    /**
     * Stores the value as given, with no trimming, no check and no _postSet call.
     */
    public void setProviderClassName(String value)
            throws InvalidAttributeValueException {
        String oldValue = this._ProviderClassName;
        this._ProviderClassName = value;
    }

    public String getDescription() {
        return this._Description;
    }

    public boolean isDescriptionSet() {
        return this._isSet(3);
    }

    /**
     * Like setProviderClassName, this only assigns the field, with no trimming or _postSet.
     */
    public void setDescription(String value)
            throws InvalidAttributeValueException {
        String oldValue = this._Description;
        this._Description = value;
    }

    public String getVersion() {
        return this._Version;
    }

    public boolean isVersionSet() {
        return this._isSet(4);
    }

    /**
     * Assigns the field only. The default "1.0" comes back on unset through _initializeProperty
     * case 4.
     */
    public void setVersion(String value) throws InvalidAttributeValueException {
        String oldValue = this._Version;
        this._Version = value;
    }

    public String getAccessGateName() {
        return this._AccessGateName;
    }

    /**
     * Answers from the customizer rather than from _Realm, so the value returned comes from
     * OAMAuthenticatorImpl.
     */
    public RealmMBean getRealm() {
        return this._customizer.getRealm();
    }

    public boolean isAccessGateNameSet() {
        return this._isSet(9);
    }

    /**
     * Realm uses index 5. Its unset default is null.
     */
    public boolean isRealmSet() {
        return this._isSet(5);
    }

    /**
     * Assigns _Realm only. getRealm keeps answering from the customizer.
     */
    public void setRealm(RealmMBean value) throws InvalidAttributeValueException {
        RealmMBean oldValue = this._Realm;
        this._Realm = value;
    }

    public String getName() {
        return this._Name;
    }

    /**
     * Name uses index 6. Its unset default is the provider's display name set in
     * _initializeProperty.
     */
    public boolean isNameSet() {
        return this._isSet(6);
    }

    /**
     * Stores the value untrimmed and reports it under index 9.
     */
    public void setAccessGateName(String value)
            throws InvalidAttributeValueException {
        String oldValue = this._AccessGateName;
        this._AccessGateName = value;
        // _postSet gets index 9 with the old and new values. The index must agree with the
        // _isSet(9) in isAccessGateNameSet.
        this._postSet(9, oldValue, value);
    }

    /**
     * Reads through the encrypted getter and passes the property name to _decrypt, matching the
     * name that setAccessGatePassword passes to _encrypt. When nothing is stored it returns null,
     * not the empty string that _initializeProperty gives the clear-text field.
     */
    public String getAccessGatePassword() {
        byte[] encrypted = this.getAccessGatePasswordEncrypted();
        return encrypted == null ? null : this._decrypt("AccessGatePassword", encrypted);
    }

    /**
     * The clear-text property has no flag of its own in use. It counts as set exactly when index
     * 22, the encrypted form, is set.
     */
    public boolean isAccessGatePasswordSet() {
        return this.isAccessGatePasswordEncryptedSet();
    }

    /**
     * Trims before storing, so "  auth1 " is kept as "auth1". A null value is stored as null, and
     * _postSet reports it under index 6.
     */
    public void setName(String value) throws InvalidAttributeValueException {
        if (value != null)
            value = value.trim();

        String oldValue = this._Name;
        this._Name = value;
        this._postSet(6, oldValue, value);
    }

    /**
     * Returns the customizer's value, not _CompatibilityObjectName, which only the setter below
     * and _initializeProperty write.
     */
    public String getCompatibilityObjectName() {
        return this._customizer.getCompatibilityObjectName();
    }

    public boolean isCompatibilityObjectNameSet() {
        return this._isSet(7);
    }

    /**
     * Encrypts with the tag "AccessGatePassword" and stores only the resulting bytes through
     * setAccessGatePasswordEncrypted. A null value clears the encrypted field without calling
     * _encrypt.
     */
    public void setAccessGatePassword(String value)
            throws InvalidAttributeValueException {
        this.setAccessGatePasswordEncrypted(
                value == null ? null : this._encrypt("AccessGatePassword", value));
    }

    /**
     * Trims like setName, then reports the change under index 7.
     */
    public void setCompatibilityObjectName(String value)
            throws InvalidAttributeValueException {
        if (value != null)
            value = value.trim();

        String oldValue = this._CompatibilityObjectName;
        this._CompatibilityObjectName = value;
        this._postSet(7, oldValue, value);
    }

    public String getTransportSecurity() {
        return this._TransportSecurity;
    }

    public boolean isTransportSecuritySet() {
        return this._isSet(11);
    }

    /**
     * For example, setTransportSecurity("cert") stores whatever checkInEnum returns for "cert" and
     * reports it under index 11. The old value is read only after the check has run.
     */
    public void setTransportSecurity(String value)
            throws InvalidAttributeValueException {
        // The allowed values are open, simple and cert. This list and the default "open" in
        // _initializeProperty must stay consistent.
        String checked = LegalChecks.checkInEnum("TransportSecurity", value,
                new String[]{"open", "simple", "cert"});
        String oldValue = this._TransportSecurity;
        this._TransportSecurity = checked;
        this._postSet(11, oldValue, checked);
    }

    public String getPrimaryAccessServer() {
        return this._PrimaryAccessServer;
    }

    public boolean isPrimaryAccessServerSet() {
        return this._isSet(12);
    }

    /**
     * Stores the address string as given. Neither server setter trims or validates.
     */
    public void setPrimaryAccessServer(String value)
            throws InvalidAttributeValueException {
        String oldValue = this._PrimaryAccessServer;
        this._PrimaryAccessServer = value;
        this._postSet(12, oldValue, value);
    }

    public String getSecondaryAccessServer() {
        return this._SecondaryAccessServer;
    }

    public boolean isSecondaryAccessServerSet() {
        return this._isSet(13);
    }

    public void setSecondaryAccessServer(String value)
            throws InvalidAttributeValueException {
        String oldValue = this._SecondaryAccessServer;
        this._SecondaryAccessServer = value;
        this._postSet(13, oldValue, value);
    }

    public Integer getMaximumAccessServerConnectionsInPool() {
        return this._MaximumAccessServerConnectionsInPool;
    }

    public boolean isMaximumAccessServerConnectionsInPoolSet() {
        return this._isSet(14);
    }

    /**
     * Stores any Integer as given, null included, and reports it under index 14.
     */
    public void setMaximumAccessServerConnectionsInPool(Integer value)
            throws InvalidAttributeValueException {
        Integer oldValue = this._MaximumAccessServerConnectionsInPool;
        this._MaximumAccessServerConnectionsInPool = value;
        this._postSet(14, oldValue, value);
    }

    public Integer getMinimumAccessServerConnectionsInPool() {
        return this._MinimumAccessServerConnectionsInPool;
    }

    public boolean isMinimumAccessServerConnectionsInPoolSet() {
        return this._isSet(15);
    }

    /**
     * Same as the maximum setter but for index 15. A caller can set a minimum above the maximum
     * without either setter objecting.
     */
    public void setMinimumAccessServerConnectionsInPool(Integer value)
            throws InvalidAttributeValueException {
        Integer oldValue = this._MinimumAccessServerConnectionsInPool;
        this._MinimumAccessServerConnectionsInPool = value;
        this._postSet(15, oldValue, value);
    }

    public String getTrustStore() {
        return this._TrustStore;
    }

    public boolean isTrustStoreSet() {
        return this._isSet(16);
    }

    public void setTrustStore(String value)
            throws InvalidAttributeValueException {
        String oldValue = this._TrustStore;
        this._TrustStore = value;
        this._postSet(16, oldValue, value);
    }

    public String getKeyStore() {
        return this._KeyStore;
    }

    public boolean isKeyStoreSet() {
        return this._isSet(17);
    }

    public void setKeyStore(String value)
            throws InvalidAttributeValueException {
        String oldValue = this._KeyStore;
        this._KeyStore = value;
        this._postSet(17, oldValue, value);
    }

    /**
     * Decrypts with the tag "KeyStorePassPhrase", the same tag setKeyStorePassPhrase encrypts
     * with. It returns null while the encrypted field is null.
     */
    public String getKeyStorePassPhrase() {
        byte[] encrypted = this.getKeyStorePassPhraseEncrypted();
        return encrypted == null ? null : this._decrypt("KeyStorePassPhrase", encrypted);
    }

    /**
     * Set exactly when index 23 is set, because the clear-text property has no flag of its own.
     */
    public boolean isKeyStorePassPhraseSet() {
        return this.isKeyStorePassPhraseEncryptedSet();
    }

    /**
     * Encrypts, then goes through setKeyStorePassPhraseEncrypted, so index 23 and its
     * production-mode check apply.
     */
    public void setKeyStorePassPhrase(String value)
            throws InvalidAttributeValueException {
        this.setKeyStorePassPhraseEncrypted(
                value == null ? null : this._encrypt("KeyStorePassPhrase", value));
    }

    /**
     * Decrypts with the tag "SimpleModePassPhrase" and returns null when nothing is stored.
     */
    public String getSimpleModePassPhrase() {
        byte[] encrypted = this.getSimpleModePassPhraseEncrypted();
        return encrypted == null ? null
                : this._decrypt("SimpleModePassPhrase", encrypted);
    }

    public boolean isSimpleModePassPhraseSet() {
        return this.isSimpleModePassPhraseEncryptedSet();
    }

    /**
     * Encrypts and stores only the bytes, at index 24. A null value clears it.
     */
    public void setSimpleModePassPhrase(String value)
            throws InvalidAttributeValueException {
        this.setSimpleModePassPhraseEncrypted(
                value == null ? null : this._encrypt("SimpleModePassPhrase", value));
    }

    /**
     * A boxed Boolean that defaults to false. It returns null if null was passed to the setter.
     */
    public Boolean getUseRetreivedUsernameAsPrincipal() {
        return this._UseRetreivedUsernameAsPrincipal;
    }

    public boolean isUseRetreivedUsernameAsPrincipalSet() {
        return this._isSet(20);
    }

    public void setUseRetreivedUsernameAsPrincipal(Boolean value)
            throws InvalidAttributeValueException {
        Boolean oldValue = this._UseRetreivedUsernameAsPrincipal;
        this._UseRetreivedUsernameAsPrincipal = value;
        this._postSet(20, oldValue, value);
    }

    public String getApplicationDomain() {
        return this._ApplicationDomain;
    }

    public boolean isApplicationDomainSet() {
        return this._isSet(21);
    }

    public void setApplicationDomain(String value)
            throws InvalidAttributeValueException {
        String oldValue = this._ApplicationDomain;
        this._ApplicationDomain = value;
        this._postSet(21, oldValue, value);
    }

    /**
     * Returns the helper's _cloneArray of the stored bytes rather than the field itself.
     * computeDiff and finishCopy both read through this getter.
     */
    public byte[] getAccessGatePasswordEncrypted() {
        return this._getHelper()
                ._cloneArray(this._AccessGatePasswordEncrypted);
    }

    /**
     * Turns the encrypted bytes into a String with new String(byte[]), which uses the platform
     * default charset. A null array stays null.
     */
    public String getAccessGatePasswordEncryptedAsString() {
        byte[] encrypted = this.getAccessGatePasswordEncrypted();
        return encrypted == null ? null : new String(encrypted);
    }

    public boolean isAccessGatePasswordEncryptedSet() {
        return this._isSet(22);
    }

    /**
     * Converts with String.getBytes(), using the default charset, and hands the bytes to
     * setAccessGatePasswordEncrypted, so the production-mode rule applies. Its
     * IllegalArgumentException passes through the RuntimeException branch unchanged, and any
     * checked exception becomes UndeclaredThrowableException.
     */
    public void setAccessGatePasswordEncryptedAsString(String value) {
        try {
            this.setAccessGatePasswordEncrypted(
                    value == null ? null : value.getBytes());
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                throw new UndeclaredThrowableException(e);
            }

            throw (RuntimeException) e;
        }
    }

    public byte[] getKeyStorePassPhraseEncrypted() {
        return this._getHelper()
                ._cloneArray(this._KeyStorePassPhraseEncrypted);
    }

    /**
     * Same conversion as the access gate variant, using the default charset in both directions.
     */
    public String getKeyStorePassPhraseEncryptedAsString() {
        byte[] encrypted = this.getKeyStorePassPhraseEncrypted();
        return encrypted == null ? null : new String(encrypted);
    }

    public boolean isKeyStorePassPhraseEncryptedSet() {
        return this._isSet(23);
    }

    /**
     * Wraps a checked exception the same way as setAccessGatePasswordEncryptedAsString. An
     * IllegalArgumentException raised in production mode passes through untouched.
     */
    public void setKeyStorePassPhraseEncryptedAsString(String value) {
        try {
            this.setKeyStorePassPhraseEncrypted(
                    value == null ? null : value.getBytes());
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                throw new UndeclaredThrowableException(e);
            }

            throw (RuntimeException) e;
        }
    }

    public byte[] getSimpleModePassPhraseEncrypted() {
        return this._getHelper()
                ._cloneArray(this._SimpleModePassPhraseEncrypted);
    }

    public String getSimpleModePassPhraseEncryptedAsString() {
        byte[] encrypted = this.getSimpleModePassPhraseEncrypted();
        return encrypted == null ? null : new String(encrypted);
    }

    public boolean isSimpleModePassPhraseEncryptedSet() {
        return this._isSet(24);
    }

    /**
     * Same pattern for index 24. A string that _isEncrypted does not accept is rejected in
     * production mode.
     */
    public void setSimpleModePassPhraseEncryptedAsString(String value) {
        try {
            this.setSimpleModePassPhraseEncrypted(
                    value == null ? null : value.getBytes());
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                throw new UndeclaredThrowableException(e);
            }

            throw (RuntimeException) e;
        }
    }

    public Object _getKey() {
        return super._getKey();
    }

    public void _validate() throws IllegalArgumentException {
        super._validate();
    }

    /**
     * When _isProductionModeEnabled is true, a non-null array must pass _isEncrypted, or
     * IllegalArgumentException is thrown and nothing changes. Null skips the check. If the check
     * passes, the previous array goes to _clearArray, the field takes the helper's _cloneArray of
     * value, and _postSet reports index 22 with the old reference.
     */
    public void setAccessGatePasswordEncrypted(byte[] value) {
        byte[] oldValue = this._AccessGatePasswordEncrypted;
        if (this._isProductionModeEnabled() && value != null
                && !this._isEncrypted(value)) {
            throw new IllegalArgumentException(
                    "In production mode, it's not allowed to set a clear text value to the property: AccessGatePasswordEncrypted of OAMAuthenticatorMBean");
        } else {
            this._getHelper()._clearArray(this._AccessGatePasswordEncrypted);
            this._AccessGatePasswordEncrypted = this._getHelper()._cloneArray(value);
            this._postSet(22, oldValue, value);
        }
    }

    /**
     * Same rule and sequence as setAccessGatePasswordEncrypted, for the key store pass phrase at
     * index 23.
     */
    public void setKeyStorePassPhraseEncrypted(byte[] value) {
        byte[] oldValue = this._KeyStorePassPhraseEncrypted;
        if (this._isProductionModeEnabled() && value != null
                && !this._isEncrypted(value)) {
            throw new IllegalArgumentException(
                    "In production mode, it's not allowed to set a clear text value to the property: KeyStorePassPhraseEncrypted of OAMAuthenticatorMBean");
        } else {
            this._getHelper()._clearArray(this._KeyStorePassPhraseEncrypted);
            this._KeyStorePassPhraseEncrypted = this._getHelper()._cloneArray(value);
            this._postSet(23, oldValue, value);
        }
    }

    /**
     * Same rule and sequence, for the simple-mode pass phrase at index 24.
     */
    public void setSimpleModePassPhraseEncrypted(byte[] value) {
        byte[] oldValue = this._SimpleModePassPhraseEncrypted;
        if (this._isProductionModeEnabled() && value != null
                && !this._isEncrypted(value)) {
            throw new IllegalArgumentException(
                    "In production mode, it's not allowed to set a clear text value to the property: SimpleModePassPhraseEncrypted of OAMAuthenticatorMBean");
        } else {
            this._getHelper()._clearArray(this._SimpleModePassPhraseEncrypted);
            this._SimpleModePassPhraseEncrypted = this._getHelper()._cloneArray(value);
            this._postSet(24, oldValue, value);
        }
    }

    /**
     * For one of this class's indexes, _initializeProperty restores the default and returns true,
     * and then only the set flag is cleared. For any other index, such as 8 or an inherited one,
     * it returns false and the superclass handles the unset. For example, _unSet(11) puts
     * TransportSecurity back to "open" and marks index 11 as unset.
     */
    protected void _unSet(int index) {
        if (!this._initializeProperty(index)) {
            super._unSet(index);
        } else {
            this._markSet(index, false);
        }
    }

    /**
     * Gives the bean a Helper, so diff, copy and update handling covers this class's properties on
     * top of the inherited ones.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    // A negative index resets every property by falling through all cases.
    private boolean _initializeProperty(int index) {
        // single is true for any index of 0 or more. Otherwise index becomes 9, the first case in
        // the switch, so control falls through all 22 cases.
        boolean single = index > -1;
        if (!single)
            index = 9;

        try {
            switch (index) {
            // The cases follow the alphabetical order of property names, not index order. Only the
            // last case, 4, ends in break, so bulk mode reaches every property. A new property
            // needs a case above that break.
            case 9:
                this._AccessGateName = "";
                if (single) {
                    return true;
                }
            case 10:
                this._AccessGatePassword = "";
                if (single) {
                    return true;
                }
            case 22:
                this._AccessGatePasswordEncrypted = null;
                if (single) {
                    return true;
                }
            case 21:
                this._ApplicationDomain = "";
                if (single) {
                    return true;
                }
            case 7:
                this._CompatibilityObjectName = null;
                if (single) {
                    return true;
                }
            case 3:
                this._Description = "Oracle Access Manager Authentication Provider";
                if (single) {
                    return true;
                }
            case 17:
                this._KeyStore = "";
                if (single) {
                    return true;
                }
            case 18:
                this._KeyStorePassPhrase = "";
                if (single) {
                    return true;
                }
            case 23:
                this._KeyStorePassPhraseEncrypted = null;
                if (single) {
                    return true;
                }
            case 14:
                // Autoboxed to Integer. The pool defaults are a maximum of 10 and a minimum of 5.
                this._MaximumAccessServerConnectionsInPool = 10;
                if (single) {
                    return true;
                }
            case 15:
                this._MinimumAccessServerConnectionsInPool = 5;
                if (single) {
                    return true;
                }
            case 6:
                this._Name = "Oracle Access Manager Authenticator";
                if (single) {
                    return true;
                }
            case 12:
                this._PrimaryAccessServer = null;
                if (single) {
                    return true;
                }
            case 2:
                this._ProviderClassName = "oracle.security.wls.oam.providers.authenticator.OAMAuthenticationProviderImpl";
                if (single) {
                    return true;
                }
            case 5:
                this._Realm = null;
                if (single) {
                    return true;
                }
            case 13:
                this._SecondaryAccessServer = null;
                if (single) {
                    return true;
                }
            case 19:
                this._SimpleModePassPhrase = "";
                if (single) {
                    return true;
                }
            case 24:
                this._SimpleModePassPhraseEncrypted = null;
                if (single) {
                    return true;
                }
            case 11:
                // The default must be one of the values setTransportSecurity accepts.
                this._TransportSecurity = "open";
                if (single) {
                    return true;
                }
            case 16:
                this._TrustStore = "";
                if (single) {
                    return true;
                }
            case 20:
                // Autoboxed to Boolean.FALSE.
                this._UseRetreivedUsernameAsPrincipal = false;
                if (single) {
                    return true;
                }
            case 4:
                this._Version = "1.0";
                if (single) {
                    return true;
                }
                // Reached only in bulk mode, because a single index 4 has already returned above.
                // The break leads to return !single, which is true.
                break;
            default:
                // An index with no case here, such as 8 or 25, changes nothing. In single mode it
                // makes the method return false, so _unSet defers to the superclass.
                break;
            }

            // True in bulk mode. In single mode it is reached only for unknown indexes, and then
            // it is false.
            return !single;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw (Error) (new AssertionError("Impossible Exception"))
                    .initCause(e);
        }
    }

    /**
     * Handles this bean's own indexes 2 to 7 and 9 to 24: name and index lookup, diff, update and
     * copy. Anything it does not list falls back to the inherited helper.
     */
    protected static class Helper extends AuthenticatorMBeanImpl.Helper {
        /**
         * The owning bean, kept with its concrete type so the methods below can call this class's
         * getters without casting.
         */
        private OAMAuthenticatorMBeanImpl bean;

        protected Helper(OAMAuthenticatorMBeanImpl owner) {
            super(owner);
            this.bean = owner;
        }

        /**
         * The inverse of getPropertyIndex. The pair must round-trip, so
         * getPropertyIndex(getPropertyName(14)) is 14.
         */
        public String getPropertyName(int index) {
            switch (index) {
            case 2:
                return "ProviderClassName";
            case 3:
                return "Description";
            case 4:
                return "Version";
            case 5:
                return "Realm";
            case 6:
                return "Name";
            case 7:
                return "CompatibilityObjectName";
            case 9:
                return "AccessGateName";
            case 10:
                return "AccessGatePassword";
            case 11:
                return "TransportSecurity";
            case 12:
                return "PrimaryAccessServer";
            case 13:
                return "SecondaryAccessServer";
            case 14:
                return "MaximumAccessServerConnectionsInPool";
            case 15:
                return "MinimumAccessServerConnectionsInPool";
            case 16:
                return "TrustStore";
            case 17:
                return "KeyStore";
            case 18:
                return "KeyStorePassPhrase";
            case 19:
                return "SimpleModePassPhrase";
            case 20:
                return "UseRetreivedUsernameAsPrincipal";
            case 21:
                return "ApplicationDomain";
            case 22:
                return "AccessGatePasswordEncrypted";
            case 23:
                return "KeyStorePassPhraseEncrypted";
            case 24:
                return "SimpleModePassPhraseEncrypted";
            default:
                return super.getPropertyName(index);
            }
        }

        /**
         * A chain of equals checks in alphabetical order. A null name throws NullPointerException
         * at the first check, and an unknown name goes to the superclass.
         */
        public int getPropertyIndex(String propertyName) {
            if (propertyName.equals("AccessGateName")) {
                return 9;
            } else if (propertyName.equals("AccessGatePassword")) {
                return 10;
            } else if (propertyName.equals("AccessGatePasswordEncrypted")) {
                return 22;
            } else if (propertyName.equals("ApplicationDomain")) {
                return 21;
            } else if (propertyName.equals("CompatibilityObjectName")) {
                return 7;
            } else if (propertyName.equals("Description")) {
                return 3;
            } else if (propertyName.equals("KeyStore")) {
                return 17;
            } else if (propertyName.equals("KeyStorePassPhrase")) {
                return 18;
            } else if (propertyName.equals("KeyStorePassPhraseEncrypted")) {
                return 23;
            } else if (propertyName.equals("MaximumAccessServerConnectionsInPool")) {
                return 14;
            } else if (propertyName.equals("MinimumAccessServerConnectionsInPool")) {
                return 15;
            } else if (propertyName.equals("Name")) {
                return 6;
            } else if (propertyName.equals("PrimaryAccessServer")) {
                return 12;
            } else if (propertyName.equals("ProviderClassName")) {
                return 2;
            } else if (propertyName.equals("Realm")) {
                return 5;
            } else if (propertyName.equals("SecondaryAccessServer")) {
                return 13;
            } else if (propertyName.equals("SimpleModePassPhrase")) {
                return 19;
            } else if (propertyName.equals("SimpleModePassPhraseEncrypted")) {
                return 24;
            } else if (propertyName.equals("TransportSecurity")) {
                return 11;
            } else if (propertyName.equals("TrustStore")) {
                return 16;
            } else if (propertyName.equals("UseRetreivedUsernameAsPrincipal")) {
                return 20;
            } else {
                return propertyName.equals("Version") ? 4 : super.getPropertyIndex(propertyName);
            }
        }

        /**
         * The list is never filled, so the iterator yields no child beans from this class.
         */
        public Iterator getChildren() {
            ArrayList children = new ArrayList();
            return new CombinedIterator(children);
        }

        /**
         * Runs the inherited diff first, then compares 15 properties of this bean with those of
         * the other. The three secrets are compared in encrypted form. Description, Version,
         * ProviderClassName, Realm and the clear-text secrets are not compared here. Any
         * exception, unchecked ones included, is rethrown as an AssertionError.
         */
        protected void computeDiff(AbstractDescriptorBean otherBean) {
            try {
                super.computeDiff(otherBean);
                // A bean of another class fails this cast. The resulting ClassCastException is
                // caught below and also becomes an AssertionError.
                OAMAuthenticatorMBeanImpl other = (OAMAuthenticatorMBeanImpl) otherBean;
                this.computeDiff("AccessGateName", this.bean.getAccessGateName(),
                        other.getAccessGateName(), false);
                this.computeDiff("AccessGatePasswordEncrypted",
                        this.bean.getAccessGatePasswordEncrypted(),
                        other.getAccessGatePasswordEncrypted(), false);
                this.computeDiff("ApplicationDomain",
                        this.bean.getApplicationDomain(),
                        other.getApplicationDomain(), false);
                // Both sides are read through getCompatibilityObjectName, so the values compared
                // are the two customizers' answers.
                this.computeDiff("CompatibilityObjectName",
                        this.bean.getCompatibilityObjectName(),
                        other.getCompatibilityObjectName(), false);
                this.computeDiff("KeyStore", this.bean.getKeyStore(),
                        other.getKeyStore(), false);
                this.computeDiff("KeyStorePassPhraseEncrypted",
                        this.bean.getKeyStorePassPhraseEncrypted(),
                        other.getKeyStorePassPhraseEncrypted(), false);
                this.computeDiff("MaximumAccessServerConnectionsInPool",
                        this.bean.getMaximumAccessServerConnectionsInPool(),
                        other.getMaximumAccessServerConnectionsInPool(), false);
                this.computeDiff("MinimumAccessServerConnectionsInPool",
                        this.bean.getMinimumAccessServerConnectionsInPool(),
                        other.getMinimumAccessServerConnectionsInPool(), false);
                this.computeDiff("Name", this.bean.getName(), other.getName(),
                        false);
                this.computeDiff("PrimaryAccessServer",
                        this.bean.getPrimaryAccessServer(),
                        other.getPrimaryAccessServer(), false);
                this.computeDiff("SecondaryAccessServer",
                        this.bean.getSecondaryAccessServer(),
                        other.getSecondaryAccessServer(), false);
                this.computeDiff("SimpleModePassPhraseEncrypted",
                        this.bean.getSimpleModePassPhraseEncrypted(),
                        other.getSimpleModePassPhraseEncrypted(), false);
                this.computeDiff("TransportSecurity",
                        this.bean.getTransportSecurity(),
                        other.getTransportSecurity(), false);
                this.computeDiff("TrustStore", this.bean.getTrustStore(),
                        other.getTrustStore(), false);
                this.computeDiff("UseRetreivedUsernameAsPrincipal",
                        this.bean.getUseRetreivedUsernameAsPrincipal(),
                        other.getUseRetreivedUsernameAsPrincipal(), false);
            } catch (Exception e) {
                throw (Error) (new AssertionError("Impossible Exception"))
                        .initCause(e);
            }
        }

        /**
         * Copies one changed property from the proposed bean onto the source bean. For each
         * handled name, the setter runs first and then _conditionalUnset receives the update's
         * unset flag and the property's index.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event,
                                           BeanUpdateEvent.PropertyUpdate update) {
            try {
                OAMAuthenticatorMBeanImpl sourceBean = (OAMAuthenticatorMBeanImpl) event
                        .getSourceBean();
                OAMAuthenticatorMBeanImpl proposedBean = (OAMAuthenticatorMBeanImpl) event
                        .getProposedBean();
                String propertyName = update.getPropertyName();
                update.getUpdateType();
                // Derived updates are ignored entirely and never reach the superclass.
                if (update.isDerivedUpdate()) {
                    return;
                }

                // The empty branches, for AccessGatePassword, Description, KeyStorePassPhrase,
                // ProviderClassName, Realm, SimpleModePassPhrase and Version, accept the name but
                // change nothing, and they do not pass it on to the superclass either.
                if (propertyName.equals("AccessGateName")) {
                    sourceBean.setAccessGateName(proposedBean.getAccessGateName());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 9);
                } else if (propertyName.equals("AccessGatePassword")) {
                    ;
                } else if (propertyName.equals("AccessGatePasswordEncrypted")) {
                    // The proposed bytes go through setAccessGatePasswordEncrypted, so the
                    // production-mode check applies here as well.
                    sourceBean.setAccessGatePasswordEncrypted(
                            proposedBean.getAccessGatePasswordEncrypted());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 22);
                } else if (propertyName.equals("ApplicationDomain")) {
                    sourceBean.setApplicationDomain(proposedBean.getApplicationDomain());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 21);
                } else if (propertyName.equals("CompatibilityObjectName")) {
                    // Only the unset flag is applied. No value is copied from the proposed bean.
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 7);
                } else if (propertyName.equals("Description")) {
                    ;
                } else if (propertyName.equals("KeyStore")) {
                    sourceBean.setKeyStore(proposedBean.getKeyStore());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 17);
                } else if (propertyName.equals("KeyStorePassPhrase")) {
                    ;
                } else if (propertyName.equals("KeyStorePassPhraseEncrypted")) {
                    sourceBean.setKeyStorePassPhraseEncrypted(
                            proposedBean.getKeyStorePassPhraseEncrypted());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 23);
                } else if (propertyName.equals("MaximumAccessServerConnectionsInPool")) {
                    sourceBean.setMaximumAccessServerConnectionsInPool(
                            proposedBean.getMaximumAccessServerConnectionsInPool());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 14);
                } else if (propertyName.equals("MinimumAccessServerConnectionsInPool")) {
                    sourceBean.setMinimumAccessServerConnectionsInPool(
                            proposedBean.getMinimumAccessServerConnectionsInPool());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 15);
                } else if (propertyName.equals("Name")) {
                    // setName trims again on the source side, which has no effect on a value that
                    // was already trimmed.
                    sourceBean.setName(proposedBean.getName());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 6);
                } else if (propertyName.equals("PrimaryAccessServer")) {
                    sourceBean.setPrimaryAccessServer(proposedBean.getPrimaryAccessServer());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 12);
                } else if (propertyName.equals("ProviderClassName")) {
                    ;
                } else if (propertyName.equals("Realm")) {
                    ;
                } else if (propertyName.equals("SecondaryAccessServer")) {
                    sourceBean.setSecondaryAccessServer(
                            proposedBean.getSecondaryAccessServer());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 13);
                } else if (propertyName.equals("SimpleModePassPhrase")) {
                    ;
                } else if (propertyName.equals("SimpleModePassPhraseEncrypted")) {
                    sourceBean.setSimpleModePassPhraseEncrypted(
                            proposedBean.getSimpleModePassPhraseEncrypted());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 24);
                } else if (propertyName.equals("TransportSecurity")) {
                    // Passes through the allowed-value check of setTransportSecurity again.
                    sourceBean.setTransportSecurity(proposedBean.getTransportSecurity());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 11);
                } else if (propertyName.equals("TrustStore")) {
                    sourceBean.setTrustStore(proposedBean.getTrustStore());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 16);
                } else if (propertyName.equals("UseRetreivedUsernameAsPrincipal")) {
                    sourceBean.setUseRetreivedUsernameAsPrincipal(
                            proposedBean.getUseRetreivedUsernameAsPrincipal());
                    sourceBean._conditionalUnset(update.isUnsetUpdate(), 20);
                } else if (propertyName.equals("Version")) {
                    ;
                } else {
                    // Names this class does not recognise go to the inherited helper.
                    super.applyPropertyUpdate(event, update);
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // The setters declare InvalidAttributeValueException, so if one throws it, it ends
                // up here as an AssertionError. Unchecked exceptions, such as the production-mode
                // IllegalArgumentException or a ClassCastException from the casts, pass through
                // above.
                throw (Error) (new AssertionError("Impossible Exception"))
                        .initCause(e);
            }
        }

        /**
         * Fills copyBean after the superclass has copied its part. A property is copied only if it
         * is set on this bean and its name is not in excluded, and a null excluded list excludes
         * nothing. Values go through the copy's public setters, so trimming, the
         * transport-security check, the production-mode rule and _postSet all apply on the copy.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean copyBean,
                                                    boolean flag, List excluded) {
            try {
                OAMAuthenticatorMBeanImpl copy = (OAMAuthenticatorMBeanImpl) copyBean;
                super.finishCopy(copy, flag, excluded);
                if ((excluded == null || !excluded.contains("AccessGateName"))
                        && this.bean.isAccessGateNameSet()) {
                    copy.setAccessGateName(this.bean.getAccessGateName());
                }

                if ((excluded == null
                        || !excluded.contains("AccessGatePasswordEncrypted"))
                        && this.bean.isAccessGatePasswordEncryptedSet()) {
                    byte[] accessGatePasswordEncrypted = this.bean
                            .getAccessGatePasswordEncrypted();
                    // The getter's result is cloned with byte[].clone before it reaches the
                    // setter, so the array handed to the copy is a fresh one.
                    copy.setAccessGatePasswordEncrypted(accessGatePasswordEncrypted == null ? null
                            : (byte[]) ((byte[]) ((byte[]) accessGatePasswordEncrypted)
                            .clone()));
                }

                if ((excluded == null || !excluded.contains("ApplicationDomain"))
                        && this.bean.isApplicationDomainSet()) {
                    copy.setApplicationDomain(this.bean.getApplicationDomain());
                }

                if ((excluded == null
                        || !excluded.contains("CompatibilityObjectName"))
                        && this.bean.isCompatibilityObjectNameSet()) {
                    // Nothing is copied. On the copy, getCompatibilityObjectName answers from its
                    // own customizer.
                    ;
                }

                if ((excluded == null || !excluded.contains("KeyStore"))
                        && this.bean.isKeyStoreSet()) {
                    copy.setKeyStore(this.bean.getKeyStore());
                }

                if ((excluded == null
                        || !excluded.contains("KeyStorePassPhraseEncrypted"))
                        && this.bean.isKeyStorePassPhraseEncryptedSet()) {
                    byte[] keyStorePassPhraseEncrypted = this.bean
                            .getKeyStorePassPhraseEncrypted();
                    copy.setKeyStorePassPhraseEncrypted(keyStorePassPhraseEncrypted == null ? null
                            : (byte[]) ((byte[]) ((byte[]) keyStorePassPhraseEncrypted)
                            .clone()));
                }

                if ((excluded == null || !excluded.contains(
                        "MaximumAccessServerConnectionsInPool"))
                        && this.bean
                        .isMaximumAccessServerConnectionsInPoolSet()) {
                    copy.setMaximumAccessServerConnectionsInPool(this.bean
                            .getMaximumAccessServerConnectionsInPool());
                }

                if ((excluded == null || !excluded.contains(
                        "MinimumAccessServerConnectionsInPool"))
                        && this.bean
                        .isMinimumAccessServerConnectionsInPoolSet()) {
                    copy.setMinimumAccessServerConnectionsInPool(this.bean
                            .getMinimumAccessServerConnectionsInPool());
                }

                // Name is copied through setName, which trims it and reports index 6 on the copy.
                if ((excluded == null || !excluded.contains("Name")) && this.bean.isNameSet()) {
                    copy.setName(this.bean.getName());
                }

                if ((excluded == null || !excluded.contains("PrimaryAccessServer"))
                        && this.bean.isPrimaryAccessServerSet()) {
                    copy.setPrimaryAccessServer(
                            this.bean.getPrimaryAccessServer());
                }

                if ((excluded == null || !excluded.contains("SecondaryAccessServer"))
                        && this.bean.isSecondaryAccessServerSet()) {
                    copy.setSecondaryAccessServer(
                            this.bean.getSecondaryAccessServer());
                }

                if ((excluded == null || !excluded
                        .contains("SimpleModePassPhraseEncrypted"))
                        && this.bean.isSimpleModePassPhraseEncryptedSet()) {
                    byte[] simpleModePassPhraseEncrypted = this.bean
                            .getSimpleModePassPhraseEncrypted();
                    copy.setSimpleModePassPhraseEncrypted(simpleModePassPhraseEncrypted == null ? null
                            : (byte[]) ((byte[]) ((byte[]) simpleModePassPhraseEncrypted)
                            .clone()));
                }

                if ((excluded == null || !excluded.contains("TransportSecurity"))
                        && this.bean.isTransportSecuritySet()) {
                    copy.setTransportSecurity(
                            this.bean.getTransportSecurity());
                }

                if ((excluded == null || !excluded.contains("TrustStore"))
                        && this.bean.isTrustStoreSet()) {
                    copy.setTrustStore(this.bean.getTrustStore());
                }

                if ((excluded == null
                        || !excluded.contains("UseRetreivedUsernameAsPrincipal"))
                        && this.bean.isUseRetreivedUsernameAsPrincipalSet()) {
                    copy.setUseRetreivedUsernameAsPrincipal(this.bean
                            .getUseRetreivedUsernameAsPrincipal());
                }

                // Description, Version, ProviderClassName, Realm and the clear-text secrets are
                // not copied by this method.
                return copy;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error) (new AssertionError("Impossible Exception"))
                        .initCause(e);
            }
        }

        /**
         * Runs the inherited inference first, then descends into the realm returned by getRealm,
         * which comes from the customizer.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);
            Object unused = null;
            this.inferSubTree(this.bean.getRealm(), clazz, annotation);
        }
    }

    /**
     * Returns a new SchemaHelper on every call, unlike _getSchemaHelper2, which returns one shared
     * instance.
     */
    public Munger.SchemaHelper _getSchemaHelper() {
        return new SchemaHelper();
    }

    /**
     * Gives the XML element name for each index: the property name in lower case with hyphens
     * between words, so index 14 gives maximum-access-server-connections-in-pool. Index 8 and
     * unknown indexes use the superclass's name.
     */
    public String _getElementName(int index) {
        switch (index) {
        case 2:
            return "provider-class-name";
        case 3:
            return "description";
        case 4:
            return "version";
        case 5:
            return "realm";
        case 6:
            return "name";
        case 7:
            return "compatibility-object-name";
        case 8:
        default:
            return super._getElementName(index);
        case 9:
            return "access-gate-name";
        case 10:
            return "access-gate-password";
        case 11:
            return "transport-security";
        case 12:
            return "primary-access-server";
        case 13:
            return "secondary-access-server";
        case 14:
            return "maximum-access-server-connections-in-pool";
        case 15:
            return "minimum-access-server-connections-in-pool";
        case 16:
            return "trust-store";
        case 17:
            return "key-store";
        case 18:
            return "key-store-pass-phrase";
        case 19:
            return "simple-mode-pass-phrase";
        case 20:
            return "use-retreived-username-as-principal";
        case 21:
            return "application-domain";
        case 22:
            return "access-gate-password-encrypted";
        case 23:
            return "key-store-pass-phrase-encrypted";
        case 24:
            return "simple-mode-pass-phrase-encrypted";
        }
    }

    /**
     * The namespace that the elements named by _getElementName belong to.
     */
    protected String getTargetNamespace() {
        return "http://www.bea.com/ns/weblogic/90/security/extension";
    }

    /**
     * The reverse of _getElementName for the Munger schema-helper interface: it maps an element
     * name to a property index and says which indexes hold arrays.
     */
    public static class SchemaHelper extends AbstractSchemaHelper
            implements Munger.SchemaHelper {
        public int getPropertyIndex(String elementName) {
            // Switches on length first, so each name needs at most two equals checks. For example,
            // "trust-store" has 11 characters, fails "description" and returns 16. A name with a
            // listed length that matches nothing breaks out to the superclass, as does a name of
            // any other length. A null name throws at length().
            switch (elementName.length()) {
            case 4:
                if (elementName.equals("name")) {
                    return 6;
                }
                break;
            case 5:
                if (elementName.equals("realm")) {
                    return 5;
                }
                break;
            case 7:
                if (elementName.equals("version")) {
                    return 4;
                }
                break;
            case 9:
                if (elementName.equals("key-store")) {
                    return 17;
                }
                break;
            case 11:
                if (elementName.equals("description")) {
                    return 3;
                }

                if (elementName.equals("trust-store")) {
                    return 16;
                }
                break;
            case 16:
                if (elementName.equals("access-gate-name")) {
                    return 9;
                }
                break;
            case 18:
                if (elementName.equals("application-domain")) {
                    return 21;
                }

                if (elementName.equals("transport-security")) {
                    return 11;
                }
                break;
            case 19:
                if (elementName.equals("provider-class-name")) {
                    return 2;
                }
                break;
            case 20:
                if (elementName.equals("access-gate-password")) {
                    return 10;
                }
                break;
            case 21:
                if (elementName.equals("key-store-pass-phrase")) {
                    return 18;
                }

                if (elementName.equals("primary-access-server")) {
                    return 12;
                }
                break;
            case 23:
                if (elementName.equals("secondary-access-server")) {
                    return 13;
                }

                if (elementName.equals("simple-mode-pass-phrase")) {
                    return 19;
                }
                break;
            case 25:
                if (elementName.equals("compatibility-object-name")) {
                    return 7;
                }
                break;
            case 30:
                if (elementName.equals("access-gate-password-encrypted")) {
                    return 22;
                }
                break;
            case 31:
                if (elementName.equals("key-store-pass-phrase-encrypted")) {
                    return 23;
                }
                break;
            case 33:
                if (elementName.equals("simple-mode-pass-phrase-encrypted")) {
                    return 24;
                }
                break;
            case 35:
                if (elementName.equals("use-retreived-username-as-principal")) {
                    return 20;
                }
                break;
            // The 41-character bucket holds both pool-size elements, which share their length and
            // differ only in the first word.
            case 41:
                if (elementName
                        .equals("maximum-access-server-connections-in-pool")) {
                    return 14;
                }

                if (elementName.equals(
                        "minimum-access-server-connections-in-pool")) {
                    return 15;
                }
            }

            return super.getPropertyIndex(elementName);
        }

        /**
         * Only indexes 22 to 24, the encrypted byte[] properties, are arrays. Indexes 0 to 21 are
         * not, and anything else is answered by the superclass.
         */
        public boolean isArray(int index) {
            switch (index) {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return false;
            case 5:
                return false;
            case 6:
                return false;
            case 7:
                return false;
            case 8:
                return false;
            case 9:
                return false;
            case 10:
                return false;
            case 11:
                return false;
            case 12:
                return false;
            case 13:
                return false;
            case 14:
                return false;
            case 15:
                return false;
            case 16:
                return false;
            case 17:
                return false;
            case 18:
                return false;
            case 19:
                return false;
            case 20:
                return false;
            case 21:
                return false;
            case 22:
                return true;
            case 23:
                return true;
            case 24:
                return true;
            default:
                return super.isArray(index);
            }
        }

        /**
         * Adds no cases, so every index is answered by the superclass.
         */
        public boolean isBean(int index) {
            switch (index) {
            default:
                return super.isBean(index);
            }
        }

        /**
         * Likewise defers every index, so this class adds no nested schema helpers.
         */
        public Munger.SchemaHelper getSchemaHelper(int index) {
            switch (index) {
            default:
                return super.getSchemaHelper(index);
            }
        }
    }

    /**
     * Returns the static instance built once in the static initializer, so every bean shares it.
     */
    public weblogic.descriptor.internal.SchemaHelper _getSchemaHelper2() {
        return _schemaHelper;
    }

    /**
     * Repeats SchemaHelper's element-name lookup for the second schema-helper interface, and adds
     * the root element name and the index-to-element mapping. Unlike SchemaHelper, its isArray
     * adds no cases, so indexes 22 to 24 get the superclass's answer here.
     */
    public static class SchemaHelper2 extends AbstractSchemaHelper2
            implements weblogic.descriptor.internal.SchemaHelper {
        public int getPropertyIndex(String elementName) {
            // Must stay in step with SchemaHelper.getPropertyIndex and with getElementName below:
            // the same length buckets and the same indexes.
            switch (elementName.length()) {
            case 4:
                if (elementName.equals("name")) {
                    return 6;
                }
                break;
            case 5:
                if (elementName.equals("realm")) {
                    return 5;
                }
                break;
            case 7:
                if (elementName.equals("version")) {
                    return 4;
                }
                break;
            case 9:
                if (elementName.equals("key-store")) {
                    return 17;
                }
                break;
            case 11:
                if (elementName.equals("description")) {
                    return 3;
                }

                if (elementName.equals("trust-store")) {
                    return 16;
                }
                break;
            case 16:
                if (elementName.equals("access-gate-name")) {
                    return 9;
                }
                break;
            case 18:
                if (elementName.equals("application-domain")) {
                    return 21;
                }

                if (elementName.equals("transport-security")) {
                    return 11;
                }
                break;
            case 19:
                if (elementName.equals("provider-class-name")) {
                    return 2;
                }
                break;
            case 20:
                if (elementName.equals("access-gate-password")) {
                    return 10;
                }
                break;
            case 21:
                if (elementName.equals("key-store-pass-phrase")) {
                    return 18;
                }

                if (elementName.equals("primary-access-server")) {
                    return 12;
                }
                break;
            case 23:
                if (elementName.equals("secondary-access-server")) {
                    return 13;
                }

                if (elementName.equals("simple-mode-pass-phrase")) {
                    return 19;
                }
                break;
            case 25:
                if (elementName.equals("compatibility-object-name")) {
                    return 7;
                }
                break;
            case 30:
                if (elementName.equals("access-gate-password-encrypted")) {
                    return 22;
                }
                break;
            case 31:
                if (elementName.equals("key-store-pass-phrase-encrypted")) {
                    return 23;
                }
                break;
            case 33:
                if (elementName.equals("simple-mode-pass-phrase-encrypted")) {
                    return 24;
                }
                break;
            case 35:
                if (elementName.equals("use-retreived-username-as-principal")) {
                    return 20;
                }
                break;
            case 41:
                if (elementName
                        .equals("maximum-access-server-connections-in-pool")) {
                    return 14;
                }

                if (elementName.equals(
                        "minimum-access-server-connections-in-pool")) {
                    return 15;
                }
            }

            return super.getPropertyIndex(elementName);
        }

        public weblogic.descriptor.internal.SchemaHelper getSchemaHelper(
                int index) {
            switch (index) {
            default:
                return super.getSchemaHelper(index);
            }
        }

        /**
         * The element name this helper reports for a document whose root is this bean.
         */
        public String getRootElementName() {
            return "oam-authenticatorm";
        }

        /**
         * The same table as the outer class's _getElementName. A change to one needs the same
         * change in the other.
         */
        public String getElementName(int index) {
            switch (index) {
            case 2:
                return "provider-class-name";
            case 3:
                return "description";
            case 4:
                return "version";
            case 5:
                return "realm";
            case 6:
                return "name";
            case 7:
                return "compatibility-object-name";
            case 8:
            default:
                return super.getElementName(index);
            case 9:
                return "access-gate-name";
            case 10:
                return "access-gate-password";
            case 11:
                return "transport-security";
            case 12:
                return "primary-access-server";
            case 13:
                return "secondary-access-server";
            case 14:
                return "maximum-access-server-connections-in-pool";
            case 15:
                return "minimum-access-server-connections-in-pool";
            case 16:
                return "trust-store";
            case 17:
                return "key-store";
            case 18:
                return "key-store-pass-phrase";
            case 19:
                return "simple-mode-pass-phrase";
            case 20:
                return "use-retreived-username-as-principal";
            case 21:
                return "application-domain";
            case 22:
                return "access-gate-password-encrypted";
            case 23:
                return "key-store-pass-phrase-encrypted";
            case 24:
                return "simple-mode-pass-phrase-encrypted";
            }
        }

        public boolean isArray(int index) {
            switch (index) {
            default:
                return super.isArray(index);
            }
        }

        public boolean isBean(int index) {
            switch (index) {
            default:
                return super.isBean(index);
            }
        }
    }

    /**
     * The fully qualified name of the management interface this implementation provides.
     */
    public String wls_getInterfaceClassName() {
        return "oracle.security.wls.oam.providers.authenticator.OAMAuthenticatorMBean";
    }

    static {
        // Runs once at class load, before any instance exists, so _getSchemaHelper2 returns this
        // instance from the first call on.
        _schemaHelper = new SchemaHelper2();
    }
}
