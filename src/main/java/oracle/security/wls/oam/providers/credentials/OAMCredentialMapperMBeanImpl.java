/*
 * Holds the configuration of a credential mapper security provider as a descriptor bean, where
 * each property is identified by an integer index from 2 to 21. That index links the property's
 * field, its isXSet check (via _isSet), the _postSet call in its setter, its default in
 * _initializeProperty, and its name in the Helper and schema tables. Three secrets are stored only
 * as encrypted byte arrays, and their plain-text getters and setters decrypt or encrypt on the way
 * through. Each constructor creates a customizer that answers Realm and CompatibilityObjectName
 * reads, then installs defaults for every property. Helper handles diffing, applying updates and
 * copying between two instances of this bean.
 */
package oracle.security.wls.oam.providers.credentials;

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
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.credentials.CredentialMapperMBeanImpl;
import weblogic.utils.collections.CombinedIterator;

public class OAMCredentialMapperMBeanImpl extends CredentialMapperMBeanImpl
  implements Serializable, OAMCredentialMapperMBean
{
  private String _AccessGateName;
  private String _AccessGatePassword;
  /**
   * Encrypted form of the access gate password. The plain-text getter and setter, the AsString
   * pair, diffing and copying all go through this field under index 19.
   */
  private byte[] _AccessGatePasswordEncrypted;
  private String _CompatibilityObjectName;
  private String _Description;
  private String _KeyStore;
  private String _KeyStorePassPhrase;
  private byte[] _KeyStorePassPhraseEncrypted;
  /**
   * Boxed so the value can be null. The default is 10 from _initializeProperty, and the setter
   * stores any Integer without a range check against the minimum.
   */
  private Integer _MaximumAccessServerConnectionsInPool;
  /**
   * Default 5 from _initializeProperty. It is stored independently of the maximum.
   */
  private Integer _MinimumAccessServerConnectionsInPool;
  private String _Name;
  private String _PrimaryAccessServer;
  private String _ProviderClassName;
  private RealmMBean _Realm;
  private String _SecondaryAccessServer;
  private String _SimpleModePassPhrase;
  private byte[] _SimpleModePassPhraseEncrypted;
  private String _TransportSecurity;
  private String _TrustStore;
  private String _Version;
  /**
   * Built in both constructors around a RequiredModelMBeanWrapper of this bean. getRealm and
   * getCompatibilityObjectName return its values instead of reading their own fields.
   */
  private OAMCredentialMapperImpl _customizer;

  /**
   * Root-bean constructor with no parent. The order is root init, then customizer, then defaults
   * for all properties.
   */
  public OAMCredentialMapperMBeanImpl()
  {
    this._initializeRootBean(getDescriptor());
    try
    {
      // Checked exceptions from building the customizer are wrapped in
      // UndeclaredThrowableException so the constructor declares none. RuntimeExceptions are
      // rethrown unchanged.
      this._customizer = new OAMCredentialMapperImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e) {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UndeclaredThrowableException(e);
    }
    // An index of -1 makes _initializeProperty fall through every case and assign every property's
    // default.
    this._initializeProperty(-1);
  }

  /**
   * Child-bean constructor: the parent and its position go to the superclass, and the steps after
   * that match the no-argument constructor.
   */
  public OAMCredentialMapperMBeanImpl(DescriptorBean parent, int index)
  {
    super(parent, index);
    this._initializeRootBean(getDescriptor());
    try
    {
      this._customizer = new OAMCredentialMapperImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e)
    {
      if ((e instanceof RuntimeException)) {
        throw ((RuntimeException)e);
      }
      throw new UndeclaredThrowableException(e);
    }
    this._initializeProperty(-1);
  }

  public String getProviderClassName()
  {
    return this._ProviderClassName;
  }

  /**
   * Set state for ProviderClassName is tracked under index 2, matching Helper.getPropertyName.
   */
  public boolean isProviderClassNameSet()
  {
    return this._isSet(2);
  }

  /**
   * The value first goes through LegalHelper.checkClassName, and the string that call returns is
   * what gets stored.
   */
  public void setProviderClassName(String value) throws InvalidAttributeValueException {
    String checkedValue = LegalHelper.checkClassName(value);
    value = checkedValue;
    String oldValue = this._ProviderClassName;
    this._ProviderClassName = value; }

  public String getDescription() {
    return this._Description;
  }

  public boolean isDescriptionSet() {
    return this._isSet(3);
  }

  public void setDescription(String value) throws InvalidAttributeValueException {
    String oldValue = this._Description;
    this._Description = value;
  }

  public String getVersion() {
    return this._Version;
  }

  public boolean isVersionSet() {
    return this._isSet(4);
  }

  public void setVersion(String value) throws InvalidAttributeValueException {
    String oldValue = this._Version;
    this._Version = value;
  }

  public String getAccessGateName()
  {
    return this._AccessGateName;
  }

  /**
   * The answer comes from the customizer, not from the _Realm field that setRealm assigns.
   */
  public RealmMBean getRealm()
  {
    return this._customizer.getRealm();
  }

  public boolean isAccessGateNameSet() {
    return this._isSet(8);
  }

  public boolean isRealmSet()
  {
    return this._isSet(5);
  }
  /**
   * Assigns _Realm directly, with no _postSet call for index 5.
   */
  public void setRealm(RealmMBean value) throws InvalidAttributeValueException {
    RealmMBean oldValue = this._Realm;
    this._Realm = value;
  }

  public String getName()
  {
    return this._Name;
  }

  public boolean isNameSet() {
    return this._isSet(6);
  }

  public void setAccessGateName(String value) throws InvalidAttributeValueException {
    String oldValue = this._AccessGateName;
    this._AccessGateName = value;
    this._postSet(8, oldValue, value);
  }

  /**
   * Reads the stored encrypted bytes and decrypts them, with the property name passed as context.
   * It returns null when no encrypted value is stored.
   */
  public String getAccessGatePassword() {
    byte[] encrypted = getAccessGatePasswordEncrypted();
    return encrypted == null ? null : this._decrypt(
      "AccessGatePassword", encrypted);
  }

  /**
   * Set state follows the encrypted companion at index 19, not index 9.
   */
  public boolean isAccessGatePasswordSet()
  {
    return isAccessGatePasswordEncryptedSet();
  }

  /**
   * Non-null names are trimmed before storing, so " OAMCredentialMapper " is stored as
   * "OAMCredentialMapper". Null is stored as is.
   */
  public void setName(String value) throws InvalidAttributeValueException
  {
    if (value != null) value = value.trim();
    String oldValue = this._Name;
    this._Name = value;
    this._postSet(6, oldValue, value);
  }

  /**
   * Delegates to the customizer rather than reading _CompatibilityObjectName.
   */
  public String getCompatibilityObjectName() {
    return this._customizer.getCompatibilityObjectName();
  }

  public boolean isCompatibilityObjectNameSet() {
    return this._isSet(7);
  }

  /**
   * Encrypts the plain text and hands it to setAccessGatePasswordEncrypted, so the production-mode
   * check and the _postSet for index 19 happen there. Null passes through as null.
   */
  public void setAccessGatePassword(String value) throws InvalidAttributeValueException {
    setAccessGatePasswordEncrypted(value == null ? null : this._encrypt(
      "AccessGatePassword", value));
  }

  /**
   * Trims non-null values like setName, then reports the change under index 7.
   */
  public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException
  {
    if (value != null) value = value.trim();
    String oldValue = this._CompatibilityObjectName;
    this._CompatibilityObjectName = value;
    this._postSet(7, oldValue, value);
  }

  public String getTransportSecurity() {
    return this._TransportSecurity;
  }

  public boolean isTransportSecuritySet() {
    return this._isSet(10);
  }

  /**
   * The value passes through LegalChecks.checkInEnum against the three allowed values open, simple
   * and cert. The checked result is what gets stored and passed to _postSet for index 10.
   */
  public void setTransportSecurity(String value) throws InvalidAttributeValueException
  {
    String checkedValue = LegalChecks.checkInEnum("TransportSecurity", value, new String[] { "open", "simple", "cert" });

    String newValue = checkedValue;
    String oldValue = this._TransportSecurity;
    this._TransportSecurity = newValue;
    this._postSet(10, oldValue, newValue);
  }

  public String getPrimaryAccessServer()
  {
    return this._PrimaryAccessServer;
  }

  public boolean isPrimaryAccessServerSet()
  {
    return this._isSet(11);
  }

  public void setPrimaryAccessServer(String value) throws InvalidAttributeValueException
  {
    String oldValue = this._PrimaryAccessServer;
    this._PrimaryAccessServer = value;
    this._postSet(11, oldValue, value);
  }

  public String getSecondaryAccessServer()
  {
    return this._SecondaryAccessServer;
  }

  public boolean isSecondaryAccessServerSet()
  {
    return this._isSet(12);
  }

  public void setSecondaryAccessServer(String value) throws InvalidAttributeValueException
  {
    String oldValue = this._SecondaryAccessServer;
    this._SecondaryAccessServer = value;
    this._postSet(12, oldValue, value);
  }

  public Integer getMaximumAccessServerConnectionsInPool()
  {
    return this._MaximumAccessServerConnectionsInPool;
  }

  public boolean isMaximumAccessServerConnectionsInPoolSet()
  {
    return this._isSet(13);
  }

  /**
   * Any Integer, including null, is stored and reported under index 13. No comparison with the
   * minimum happens here.
   */
  public void setMaximumAccessServerConnectionsInPool(Integer value) throws InvalidAttributeValueException
  {
    Integer oldValue = this._MaximumAccessServerConnectionsInPool;
    this._MaximumAccessServerConnectionsInPool = value;
    this._postSet(13, oldValue, value);
  }

  public Integer getMinimumAccessServerConnectionsInPool()
  {
    return this._MinimumAccessServerConnectionsInPool;
  }

  public boolean isMinimumAccessServerConnectionsInPoolSet()
  {
    return this._isSet(14);
  }

  public void setMinimumAccessServerConnectionsInPool(Integer value) throws InvalidAttributeValueException
  {
    Integer oldValue = this._MinimumAccessServerConnectionsInPool;
    this._MinimumAccessServerConnectionsInPool = value;
    this._postSet(14, oldValue, value);
  }

  public String getTrustStore()
  {
    return this._TrustStore;
  }

  public boolean isTrustStoreSet()
  {
    return this._isSet(15);
  }

  public void setTrustStore(String value) throws InvalidAttributeValueException
  {
    String oldValue = this._TrustStore;
    this._TrustStore = value;
    this._postSet(15, oldValue, value);
  }

  public String getKeyStore()
  {
    return this._KeyStore;
  }

  public boolean isKeyStoreSet()
  {
    return this._isSet(16);
  }

  public void setKeyStore(String value) throws InvalidAttributeValueException
  {
    String oldValue = this._KeyStore;
    this._KeyStore = value;
    this._postSet(16, oldValue, value);
  }

  /**
   * Same decrypt path as the access gate password, using the bytes stored under index 20.
   */
  public String getKeyStorePassPhrase()
  {
    byte[] encrypted = getKeyStorePassPhraseEncrypted();
    return encrypted == null ? null : this._decrypt(
      "KeyStorePassPhrase", encrypted);
  }

  public boolean isKeyStorePassPhraseSet()
  {
    return isKeyStorePassPhraseEncryptedSet();
  }

  /**
   * Null clears the stored value. Any other value is encrypted and routed through the encrypted
   * setter for index 20.
   */
  public void setKeyStorePassPhrase(String value) throws InvalidAttributeValueException
  {
    setKeyStorePassPhraseEncrypted(value == null ? null : this._encrypt(
      "KeyStorePassPhrase", value));
  }

  /**
   * Decrypts the bytes stored under index 21, or returns null when nothing is stored.
   */
  public String getSimpleModePassPhrase()
  {
    byte[] encrypted = getSimpleModePassPhraseEncrypted();
    return encrypted == null ? null : this._decrypt(
      "SimpleModePassPhrase", encrypted);
  }

  public boolean isSimpleModePassPhraseSet()
  {
    return isSimpleModePassPhraseEncryptedSet();
  }

  /**
   * Encrypts and delegates to setSimpleModePassPhraseEncrypted, so the same production-mode check
   * applies.
   */
  public void setSimpleModePassPhrase(String value) throws InvalidAttributeValueException
  {
    setSimpleModePassPhraseEncrypted(value == null ? null : this._encrypt(
      "SimpleModePassPhrase", value));
  }

  /**
   * Every plain-text and AsString accessor for this secret reads through this method, which hands
   * the field to the helper's _cloneArray.
   */
  public byte[] getAccessGatePasswordEncrypted()
  {
    return this._getHelper()._cloneArray(this._AccessGatePasswordEncrypted);
  }

  /**
   * new String(byte[]) decodes with the platform default charset. This must match the getBytes
   * call in the AsString setter for the two to be inverses.
   */
  public String getAccessGatePasswordEncryptedAsString() {
    byte[] encrypted = getAccessGatePasswordEncrypted();
    return encrypted == null ? null : new String(encrypted);
  }

  public boolean isAccessGatePasswordEncryptedSet()
  {
    return this._isSet(19);
  }

  /**
   * Converts with the platform default charset and stores through the encrypted setter.
   * RuntimeExceptions, such as the production-mode rejection, pass unchanged and anything else is
   * wrapped.
   */
  public void setAccessGatePasswordEncryptedAsString(String value)
  {
    try
    {
      setAccessGatePasswordEncrypted(value == null ? null : value
        .getBytes());
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  public byte[] getKeyStorePassPhraseEncrypted()
  {
    return this._getHelper()._cloneArray(this._KeyStorePassPhraseEncrypted);
  }

  /**
   * Same default-charset conversion as the access gate variant, applied to index 20.
   */
  public String getKeyStorePassPhraseEncryptedAsString() {
    byte[] encrypted = getKeyStorePassPhraseEncrypted();
    return encrypted == null ? null : new String(encrypted);
  }

  public boolean isKeyStorePassPhraseEncryptedSet()
  {
    return this._isSet(20);
  }

  /**
   * Inverse of getKeyStorePassPhraseEncryptedAsString: null stays null, other strings become
   * default-charset bytes.
   */
  public void setKeyStorePassPhraseEncryptedAsString(String value)
  {
    try
    {
      setKeyStorePassPhraseEncrypted(value == null ? null : value
        .getBytes());
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  public byte[] getSimpleModePassPhraseEncrypted()
  {
    return this._getHelper()._cloneArray(this._SimpleModePassPhraseEncrypted);
  }

  /**
   * Same default-charset conversion, applied to the simple mode pass phrase bytes.
   */
  public String getSimpleModePassPhraseEncryptedAsString() {
    byte[] encrypted = getSimpleModePassPhraseEncrypted();
    return encrypted == null ? null : new String(encrypted);
  }

  public boolean isSimpleModePassPhraseEncryptedSet()
  {
    return this._isSet(21);
  }

  /**
   * Inverse of getSimpleModePassPhraseEncryptedAsString, routed through the encrypted setter so
   * the production-mode rule applies.
   */
  public void setSimpleModePassPhraseEncryptedAsString(String value)
  {
    try
    {
      setSimpleModePassPhraseEncrypted(value == null ? null : value
        .getBytes());
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  public Object _getKey() {
    return super._getKey();
  }

  public void _validate()
    throws IllegalArgumentException
  {
    super._validate();
  }

  /**
   * Each plain-text, AsString and update path for this secret ends here.
   */
  public void setAccessGatePasswordEncrypted(byte[] value)
  {
    byte[] oldValue = this._AccessGatePasswordEncrypted;
    // In production mode, non-null bytes that _isEncrypted does not recognise are rejected before
    // any state changes. Null is accepted in every mode.
    if ((this._isProductionModeEnabled()) && (value != null) && (!_isEncrypted(value)))
      throw new IllegalArgumentException(
        "In production mode, it's not allowed to set a clear text value to the property: AccessGatePasswordEncrypted of OAMCredentialMapperMBean");
    // The previous array goes to _clearArray before the field is replaced by the _cloneArray
    // result.
    this._getHelper()._clearArray(this._AccessGatePasswordEncrypted);
    this._AccessGatePasswordEncrypted = this._getHelper()._cloneArray(value);
    this._postSet(19, oldValue, value);
  }

  /**
   * Same rules as setAccessGatePasswordEncrypted, for index 20.
   */
  public void setKeyStorePassPhraseEncrypted(byte[] value)
  {
    byte[] oldValue = this._KeyStorePassPhraseEncrypted;
    if ((this._isProductionModeEnabled()) && (value != null) && (!_isEncrypted(value)))
      throw new IllegalArgumentException(
        "In production mode, it's not allowed to set a clear text value to the property: KeyStorePassPhraseEncrypted of OAMCredentialMapperMBean");
    this._getHelper()._clearArray(this._KeyStorePassPhraseEncrypted);
    this._KeyStorePassPhraseEncrypted = this._getHelper()._cloneArray(value);
    this._postSet(20, oldValue, value);
  }

  /**
   * Same rules as setAccessGatePasswordEncrypted, for index 21.
   */
  public void setSimpleModePassPhraseEncrypted(byte[] value)
  {
    byte[] oldValue = this._SimpleModePassPhraseEncrypted;
    if ((this._isProductionModeEnabled()) && (value != null) && (!_isEncrypted(value)))
      throw new IllegalArgumentException(
        "In production mode, it's not allowed to set a clear text value to the property: SimpleModePassPhraseEncrypted of OAMCredentialMapperMBean");
    this._getHelper()._clearArray(this._SimpleModePassPhraseEncrypted);
    this._SimpleModePassPhraseEncrypted = this._getHelper()._cloneArray(value);
    this._postSet(21, oldValue, value);
  }

  /**
   * For an index that _initializeProperty knows, the default is restored and the set flag cleared.
   * For example, _unSet(13) puts the maximum back to 10. Indices it does not match, such as 0 or
   * 1, are handled by the superclass.
   */
  protected void _unSet(int index) {
    if (!this._initializeProperty(index)) super._unSet(index); else
      this._markSet(index, false);
  }

  /**
   * The returned Helper is what performs property name lookup, diffing, update application and
   * copying for this bean.
   */
  protected AbstractDescriptorBeanHelper _createHelper()
  {
    return new Helper(this);
  }

  public boolean _isAnythingSet()
  {
    return super._isAnythingSet();
  }

  // With a negative index every property gets its default; otherwise only the given one.
  private boolean _initializeProperty(int index) {
    // A non-negative index means restore one property and report whether it was recognised. A
    // negative index means assign all defaults.
    boolean single = index > -1;
    // Case 8 is the first label in the switch, so entering there lets fall-through reach every
    // later case.
    if (!single) index = 8;
    try
    {
      // Cases are listed by name order, not index order. With one index, only its case runs before
      // returning true; for example, index 14 sets the minimum to 5. With -1, all twenty cases run
      // from 8 down to 4.
      switch (index) {
      case 8:
        this._AccessGateName = "";
        if (single) return true;
      case 9:
        this._AccessGatePassword = "";
        if (single) return true;
      case 19:
        this._AccessGatePasswordEncrypted = null;
        if (single) return true;
      case 7:
        this._CompatibilityObjectName = null;
        if (single) return true;
      case 3:
        this._Description = "OAM Credential Mapping Provider";
        if (single) return true;
      case 16:
        this._KeyStore = "";
        if (single) return true;
      case 17:
        this._KeyStorePassPhrase = "";
        if (single) return true;
      case 20:
        this._KeyStorePassPhraseEncrypted = null;
        if (single) return true;
      case 13:
        this._MaximumAccessServerConnectionsInPool = Integer.valueOf(10);
        if (single) return true;
      case 14:
        this._MinimumAccessServerConnectionsInPool = Integer.valueOf(5);
        if (single) return true;
      case 6:
        this._Name = "OAMCredentialMapper";
        if (single) return true;
      case 11:
        this._PrimaryAccessServer = null;
        if (single) return true;
      case 2:
        this._ProviderClassName = "oracle.security.wls.oam.providers.credentials.OAMCredentialMappingProviderImpl";
        if (single) return true;
      case 5:
        this._Realm = null;
        if (single) return true;
      case 12:
        this._SecondaryAccessServer = null;
        if (single) return true;
      case 18:
        this._SimpleModePassPhrase = "";
        if (single) return true;
      case 21:
        this._SimpleModePassPhraseEncrypted = null;
        if (single) return true;
      case 10:
        this._TransportSecurity = "open";
        if (single) return true;
      case 15:
        this._TrustStore = "";
        if (single) return true;
      case 4:
        this._Version = "1.0";
        if (single) return true;
      }
    }
    catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      // Only field assignments happen in the try block, so a checked exception here is treated as
      // impossible.
      throw ((Error)new AssertionError("Impossible Exception").initCause(e));
    }
    // In single mode, reaching this point means the index matched no case, and false tells _unSet
    // to defer to the superclass.
    if (!single) return true;
    return false;
  }

  /**
   * Per-bean helper that translates between property indices and names and compares, merges and
   * copies the properties declared here. Anything else goes to the superclass helper.
   */
  protected static class Helper extends CredentialMapperMBeanImpl.Helper
  {
    /**
     * The bean whose values computeDiff and finishCopy read as the current side.
     */
    private OAMCredentialMapperMBeanImpl bean;

    protected Helper(OAMCredentialMapperMBeanImpl bean)
    {
      super(bean);
      this.bean = bean;
    }

    /**
     * Index-to-name table matching getPropertyIndex below. Indices outside 2 to 21 go to the
     * superclass.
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
      case 8:
        return "AccessGateName";
      case 9:
        return "AccessGatePassword";
      case 10:
        return "TransportSecurity";
      case 11:
        return "PrimaryAccessServer";
      case 12:
        return "SecondaryAccessServer";
      case 13:
        return "MaximumAccessServerConnectionsInPool";
      case 14:
        return "MinimumAccessServerConnectionsInPool";
      case 15:
        return "TrustStore";
      case 16:
        return "KeyStore";
      case 17:
        return "KeyStorePassPhrase";
      case 18:
        return "SimpleModePassPhrase";
      case 19:
        return "AccessGatePasswordEncrypted";
      case 20:
        return "KeyStorePassPhraseEncrypted";
      case 21:
        return "SimpleModePassPhraseEncrypted";
      }
      return super.getPropertyName(index);
    }

    /**
     * Comparisons are exact and case-sensitive. Names not listed here go to the superclass, and a
     * null name throws NullPointerException on the first equals call.
     */
    public int getPropertyIndex(String name)
    {
      if (name.equals("AccessGateName")) {
        return 8;
      }
      if (name.equals("AccessGatePassword")) {
        return 9;
      }
      if (name.equals("AccessGatePasswordEncrypted")) {
        return 19;
      }
      if (name.equals("CompatibilityObjectName")) {
        return 7;
      }
      if (name.equals("Description")) {
        return 3;
      }
      if (name.equals("KeyStore")) {
        return 16;
      }
      if (name.equals("KeyStorePassPhrase")) {
        return 17;
      }
      if (name.equals("KeyStorePassPhraseEncrypted")) {
        return 20;
      }
      if (name.equals("MaximumAccessServerConnectionsInPool")) {
        return 13;
      }
      if (name.equals("MinimumAccessServerConnectionsInPool")) {
        return 14;
      }
      if (name.equals("Name")) {
        return 6;
      }
      if (name.equals("PrimaryAccessServer")) {
        return 11;
      }
      if (name.equals("ProviderClassName")) {
        return 2;
      }
      if (name.equals("Realm")) {
        return 5;
      }
      if (name.equals("SecondaryAccessServer")) {
        return 12;
      }
      if (name.equals("SimpleModePassPhrase")) {
        return 18;
      }
      if (name.equals("SimpleModePassPhraseEncrypted")) {
        return 21;
      }
      if (name.equals("TransportSecurity")) {
        return 10;
      }
      if (name.equals("TrustStore")) {
        return 15;
      }
      if (name.equals("Version")) {
        return 4;
      }
      return super.getPropertyIndex(name);
    }

    /**
     * No property here holds a child bean, so the iterator wraps an empty list.
     */
    public Iterator getChildren()
    {
      ArrayList children = new ArrayList();
      return new CombinedIterator(children);
    }
    /**
     * Thirteen properties are compared, and the secrets are compared only in their encrypted form.
     * ProviderClassName, Description, Version, Realm and the plain-text secrets are not listed.
     */
    protected void computeDiff(AbstractDescriptorBean otherBean) {
      try {
        super.computeDiff(otherBean);
        // The other bean must be of this class. Because the catch below takes every Exception, a
        // ClassCastException here also ends up as an AssertionError.
        OAMCredentialMapperMBeanImpl other = (OAMCredentialMapperMBeanImpl)otherBean;
        computeDiff("AccessGateName", this.bean.getAccessGateName(), other.getAccessGateName(), false);

        computeDiff("AccessGatePasswordEncrypted", this.bean.getAccessGatePasswordEncrypted(), other.getAccessGatePasswordEncrypted(), false);

        computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), other.getCompatibilityObjectName(), false);

        computeDiff("KeyStore", this.bean.getKeyStore(), other.getKeyStore(), false);

        computeDiff("KeyStorePassPhraseEncrypted", this.bean.getKeyStorePassPhraseEncrypted(), other.getKeyStorePassPhraseEncrypted(), false);

        computeDiff("MaximumAccessServerConnectionsInPool", this.bean.getMaximumAccessServerConnectionsInPool(), other.getMaximumAccessServerConnectionsInPool(), false);

        computeDiff("MinimumAccessServerConnectionsInPool", this.bean.getMinimumAccessServerConnectionsInPool(), other.getMinimumAccessServerConnectionsInPool(), false);

        computeDiff("Name", this.bean.getName(), other.getName(), false);

        computeDiff("PrimaryAccessServer", this.bean.getPrimaryAccessServer(), other.getPrimaryAccessServer(), false);

        computeDiff("SecondaryAccessServer", this.bean.getSecondaryAccessServer(), other.getSecondaryAccessServer(), false);

        computeDiff("SimpleModePassPhraseEncrypted", this.bean.getSimpleModePassPhraseEncrypted(), other.getSimpleModePassPhraseEncrypted(), false);

        computeDiff("TransportSecurity", this.bean.getTransportSecurity(), other.getTransportSecurity(), false);

        computeDiff("TrustStore", this.bean.getTrustStore(), other.getTrustStore(), false);

      }
      catch (Exception e)
      {
        // Any exception from the comparisons, checked or runtime, is turned into an
        // AssertionError.
        throw ((Error)new AssertionError("Impossible Exception").initCause(e));
      }
    }

    /**
     * Copies one changed property from the proposed bean into the source bean through the normal
     * setter, then calls _conditionalUnset so an unset-type update clears the flag for that index.
     */
    protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
      try {
        OAMCredentialMapperMBeanImpl source = (OAMCredentialMapperMBeanImpl)event.getSourceBean();
        OAMCredentialMapperMBeanImpl proposed = (OAMCredentialMapperMBeanImpl)event.getProposedBean();
        String propertyName = update.getPropertyName();
        update.getUpdateType();
        boolean derived = update.isDerivedUpdate();
        // Derived updates are skipped entirely, so only directly changed properties are applied.
        if (derived) return;
        if (propertyName.equals("AccessGateName")) {
          source.setAccessGateName(proposed.getAccessGateName());
          source._conditionalUnset(update.isUnsetUpdate(), 8);
        }
        else
        {
          // Plain-text secret names are ignored here because their value travels in the encrypted
          // property, which is applied under its own name.
          if (propertyName.equals("AccessGatePassword")) return;
          if (propertyName.equals("AccessGatePasswordEncrypted")) {
            source.setAccessGatePasswordEncrypted(proposed.getAccessGatePasswordEncrypted());
            source._conditionalUnset(update.isUnsetUpdate(), 19);
          } else if (propertyName.equals("CompatibilityObjectName")) {
            // CompatibilityObjectName only gets its unset handling; no value is copied from the
            // proposed bean.
            source._conditionalUnset(update.isUnsetUpdate(), 7);
          } else if (!propertyName.equals("Description")) {
            if (propertyName.equals("KeyStore")) {
              source.setKeyStore(proposed.getKeyStore());
              source._conditionalUnset(update.isUnsetUpdate(), 16);
            }
            else
            {
              if (propertyName.equals("KeyStorePassPhrase")) return;
              if (propertyName.equals("KeyStorePassPhraseEncrypted")) {
                source.setKeyStorePassPhraseEncrypted(proposed.getKeyStorePassPhraseEncrypted());
                source._conditionalUnset(update.isUnsetUpdate(), 20);
              } else if (propertyName.equals("MaximumAccessServerConnectionsInPool")) {
                // Goes through the public setter, so the _postSet for index 13 fires on the source
                // bean.
                source.setMaximumAccessServerConnectionsInPool(proposed.getMaximumAccessServerConnectionsInPool());
                source._conditionalUnset(update.isUnsetUpdate(), 13);
              } else if (propertyName.equals("MinimumAccessServerConnectionsInPool")) {
                source.setMinimumAccessServerConnectionsInPool(proposed.getMinimumAccessServerConnectionsInPool());
                source._conditionalUnset(update.isUnsetUpdate(), 14);
              } else if (propertyName.equals("Name")) {
                source.setName(proposed.getName());
                source._conditionalUnset(update.isUnsetUpdate(), 6);
              } else if (propertyName.equals("PrimaryAccessServer")) {
                source.setPrimaryAccessServer(proposed.getPrimaryAccessServer());
                source._conditionalUnset(update.isUnsetUpdate(), 11);
              } else if ((propertyName.equals("ProviderClassName")) || (propertyName.equals("Realm"))) {
              }
              else if (propertyName.equals("SecondaryAccessServer")) {
                source.setSecondaryAccessServer(proposed.getSecondaryAccessServer());
                source._conditionalUnset(update.isUnsetUpdate(), 12);
              } else {
                if (propertyName.equals("SimpleModePassPhrase")) return;
                if (propertyName.equals("SimpleModePassPhraseEncrypted")) {
                  source.setSimpleModePassPhraseEncrypted(proposed.getSimpleModePassPhraseEncrypted());
                  source._conditionalUnset(update.isUnsetUpdate(), 21);
                } else if (propertyName.equals("TransportSecurity")) {
                  source.setTransportSecurity(proposed.getTransportSecurity());
                  source._conditionalUnset(update.isUnsetUpdate(), 10);
                } else if (propertyName.equals("TrustStore")) {
                  source.setTrustStore(proposed.getTrustStore());
                  source._conditionalUnset(update.isUnsetUpdate(), 15);
                } else if (!propertyName.equals("Version"))
                  super.applyPropertyUpdate(event, update);
              }
            }
          }
        }
      }
      catch (RuntimeException e)
      {
        // RuntimeExceptions from the setters, such as a production-mode rejection or an invalid
        // transport value, propagate as they are. Checked ones become AssertionError.
        throw e;
      } catch (Exception e) {
        throw ((Error)new AssertionError(
          "Impossible Exception").initCause(e));
      }
    }

    /**
     * The superclass copies its own properties first. Then each property declared here is copied
     * only if it is set on this bean and absent from excludeProps, so unset properties keep the
     * target's defaults. For example, with excludeProps containing "KeyStore", the key store is
     * skipped even when set.
     */
    protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean targetBean, boolean includeObsolete, List excludeProps) {
      try {
        OAMCredentialMapperMBeanImpl copy = (OAMCredentialMapperMBeanImpl)targetBean;
        super.finishCopy(copy, includeObsolete, excludeProps);
        if (((excludeProps == null) || (!excludeProps.contains("AccessGateName"))) && (this.bean.isAccessGateNameSet())) {
          copy.setAccessGateName(this.bean.getAccessGateName());
        }
        if (((excludeProps == null) || (!excludeProps.contains("AccessGatePasswordEncrypted"))) && (this.bean.isAccessGatePasswordEncryptedSet()))
        {
          Object encrypted = this.bean.getAccessGatePasswordEncrypted();
          // Array clone gives the target its own byte array, so it shares no reference with the
          // array the getter returned.
          copy.setAccessGatePasswordEncrypted(encrypted == null ? null : (byte[])((byte[])encrypted).clone());
        }
        if (((excludeProps != null) && (excludeProps.contains("CompatibilityObjectName"))) || (this.bean.isCompatibilityObjectNameSet()))
        {
        }
        // A null excludeProps means nothing is excluded.
        if (((excludeProps == null) || (!excludeProps.contains("KeyStore"))) && (this.bean.isKeyStoreSet())) {
          copy.setKeyStore(this.bean.getKeyStore());
        }
        if (((excludeProps == null) || (!excludeProps.contains("KeyStorePassPhraseEncrypted"))) && (this.bean.isKeyStorePassPhraseEncryptedSet()))
        {
          Object encrypted = this.bean.getKeyStorePassPhraseEncrypted();
          copy.setKeyStorePassPhraseEncrypted(encrypted == null ? null : (byte[])((byte[])encrypted).clone());
        }
        if (((excludeProps == null) || (!excludeProps.contains("MaximumAccessServerConnectionsInPool"))) && (this.bean.isMaximumAccessServerConnectionsInPoolSet()))
        {
          copy.setMaximumAccessServerConnectionsInPool(this.bean.getMaximumAccessServerConnectionsInPool());
        }
        if (((excludeProps == null) || (!excludeProps.contains("MinimumAccessServerConnectionsInPool"))) && (this.bean.isMinimumAccessServerConnectionsInPoolSet()))
        {
          copy.setMinimumAccessServerConnectionsInPool(this.bean.getMinimumAccessServerConnectionsInPool());
        }
        if (((excludeProps == null) || (!excludeProps.contains("Name"))) && (this.bean.isNameSet())) {
          copy.setName(this.bean.getName());
        }
        if (((excludeProps == null) || (!excludeProps.contains("PrimaryAccessServer"))) && (this.bean.isPrimaryAccessServerSet()))
        {
          copy.setPrimaryAccessServer(this.bean.getPrimaryAccessServer());
        }
        if (((excludeProps == null) || (!excludeProps.contains("SecondaryAccessServer"))) && (this.bean.isSecondaryAccessServerSet()))
        {
          copy.setSecondaryAccessServer(this.bean.getSecondaryAccessServer());
        }
        if (((excludeProps == null) || (!excludeProps.contains("SimpleModePassPhraseEncrypted"))) && (this.bean.isSimpleModePassPhraseEncryptedSet()))
        {
          Object encrypted = this.bean.getSimpleModePassPhraseEncrypted();
          copy.setSimpleModePassPhraseEncrypted(encrypted == null ? null : (byte[])((byte[])encrypted).clone());
        }
        if (((excludeProps == null) || (!excludeProps.contains("TransportSecurity"))) && (this.bean.isTransportSecuritySet()))
        {
          // Goes through the checked setter, so the copied value is validated against the allowed
          // values again.
          copy.setTransportSecurity(this.bean.getTransportSecurity());
        }
        if (((excludeProps == null) || (!excludeProps.contains("TrustStore"))) && (this.bean.isTrustStoreSet())) {
          copy.setTrustStore(this.bean.getTrustStore());
        }
        return copy;
      }
      catch (RuntimeException e)
      {
        throw e;
      } catch (Exception e) {
        throw ((Error)new AssertionError(
          "Impossible Exception").initCause(e));
      }
    }

    /**
     * After the superclass pass, the realm returned by getRealm (from the customizer) is also
     * walked with the same type and value.
     */
    protected void inferSubTree(Class type, Object value)
    {
      super.inferSubTree(type, value);
      Object unused = null;
      inferSubTree(this.bean.getRealm(), 
        type, value);
    }
  }

  /**
   * Maps hyphenated XML element names to the same property indices used by Helper. Example:
   * "key-store" has length 9, lands in case 9 and returns 16.
   */
  public static class SchemaHelper extends AbstractSchemaHelper
    implements Munger.SchemaHelper
  {
    public int getPropertyIndex(String name)
    {
      // Switching on length first means each name is compared only with the one or two candidates
      // of that length. Lengths with no candidate go straight to the superclass.
      switch (name.length())
      {
      case 4:
        if (name.equals("name")) {
          return 6;
        }
        break;
      case 5:
        if (name.equals("realm")) {
          return 5;
        }
        break;
      case 7:
        if (name.equals("version")) {
          return 4;
        }
        break;
      case 9:
        if (name.equals("key-store")) {
          return 16;
        }
        break;
      case 11:
        if (name.equals("description")) {
          return 3;
        }
        if (name.equals("trust-store")) {
          return 15;
        }
        break;
      case 16:
        if (name.equals("access-gate-name")) {
          return 8;
        }
        break;
      case 18:
        if (name.equals("transport-security")) {
          return 10;
        }
        break;
      case 19:
        if (name.equals("provider-class-name")) {
          return 2;
        }
        break;
      case 20:
        if (name.equals("access-gate-password")) {
          return 9;
        }
        break;
      case 21:
        if (name.equals("key-store-pass-phrase")) {
          return 17;
        }
        if (name.equals("primary-access-server")) {
          return 11;
        }
        break;
      case 23:
        if (name.equals("secondary-access-server")) {
          return 12;
        }
        if (name.equals("simple-mode-pass-phrase")) {
          return 18;
        }
        break;
      case 25:
        if (name.equals("compatibility-object-name")) {
          return 7;
        }
        break;
      case 30:
        if (name.equals("access-gate-password-encrypted")) {
          return 19;
        }
        break;
      case 31:
        if (name.equals("key-store-pass-phrase-encrypted")) {
          return 20;
        }
        break;
      case 33:
        if (name.equals("simple-mode-pass-phrase-encrypted")) {
          return 21;
        }
        break;
      // Both pool-size element names are 41 characters long, so both are tested under this single
      // case.
      case 41:
        if (name.equals("maximum-access-server-connections-in-pool")) {
          return 13;
        }

        if (name.equals("minimum-access-server-connections-in-pool")) {
          return 14;
        }
        break;
      }
      return super.getPropertyIndex(name);
    }

    /**
     * Only indices 19, 20 and 21, the encrypted byte-array properties, are reported as arrays.
     * Indices 0 through 18 are not, and any other index defers to the superclass.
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
        return true;
      case 20:
        return true;
      case 21:
        return true;
      }
      return super.isArray(index);
    }

    /**
     * No index here names a bean-valued property, so every index defers to the superclass.
     */
    public boolean isBean(int index)
    {
      switch (index)
      {
      }
      return super.isBean(index);
    }

    public Munger.SchemaHelper getSchemaHelper(int index)
    {
      switch (index)
      {
      }
      return super.getSchemaHelper(index);
    }
  }

  /**
   * One shared instance serves every bean of this class through _getSchemaHelper2.
   */
  private static SchemaHelper2 _schemaHelper = new SchemaHelper2();

  public weblogic.descriptor.internal.SchemaHelper _getSchemaHelper2() { return _schemaHelper; }

  /**
   * Second schema helper with the same element-name lookup as SchemaHelper, plus the reverse
   * index-to-element table and the root element name.
   */
  public static class SchemaHelper2 extends AbstractSchemaHelper2
    implements weblogic.descriptor.internal.SchemaHelper
  {
    /**
     * Same length-bucketed lookup as SchemaHelper.getPropertyIndex. The two tables must stay in
     * step.
     */
    public int getPropertyIndex(String name)
    {
      switch (name.length())
      {
      case 4:
        if (name.equals("name")) {
          return 6;
        }
        break;
      case 5:
        if (name.equals("realm")) {
          return 5;
        }
        break;
      case 7:
        if (name.equals("version")) {
          return 4;
        }
        break;
      case 9:
        if (name.equals("key-store")) {
          return 16;
        }
        break;
      case 11:
        if (name.equals("description")) {
          return 3;
        }
        if (name.equals("trust-store")) {
          return 15;
        }
        break;
      case 16:
        if (name.equals("access-gate-name")) {
          return 8;
        }
        break;
      case 18:
        if (name.equals("transport-security")) {
          return 10;
        }
        break;
      case 19:
        if (name.equals("provider-class-name")) {
          return 2;
        }
        break;
      case 20:
        if (name.equals("access-gate-password")) {
          return 9;
        }
        break;
      case 21:
        if (name.equals("key-store-pass-phrase")) {
          return 17;
        }
        if (name.equals("primary-access-server")) {
          return 11;
        }
        break;
      case 23:
        if (name.equals("secondary-access-server")) {
          return 12;
        }
        if (name.equals("simple-mode-pass-phrase")) {
          return 18;
        }
        break;
      case 25:
        if (name.equals("compatibility-object-name")) {
          return 7;
        }
        break;
      case 30:
        if (name.equals("access-gate-password-encrypted")) {
          return 19;
        }
        break;
      case 31:
        if (name.equals("key-store-pass-phrase-encrypted")) {
          return 20;
        }
        break;
      case 33:
        if (name.equals("simple-mode-pass-phrase-encrypted")) {
          return 21;
        }
        break;
      case 41:
        if (name.equals("maximum-access-server-connections-in-pool")) {
          return 13;
        }

        if (name.equals("minimum-access-server-connections-in-pool")) {
          return 14;
        }
        break;
      }
      return super.getPropertyIndex(name);
    }

    public weblogic.descriptor.internal.SchemaHelper getSchemaHelper(int index)
    {
      switch (index)
      {
      }
      return super.getSchemaHelper(index);
    }

    public String getRootElementName()
    {
      return "oam-credential-mapperm";
    }

    /**
     * Inverse of getPropertyIndex above: each index from 2 to 21 returns the element name that
     * getPropertyIndex maps back to it.
     */
    public String getElementName(int index)
    {
      switch (index)
      {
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
        return "access-gate-name";
      case 9:
        return "access-gate-password";
      case 10:
        return "transport-security";
      case 11:
        return "primary-access-server";
      case 12:
        return "secondary-access-server";
      case 13:
        return "maximum-access-server-connections-in-pool";
      case 14:
        return "minimum-access-server-connections-in-pool";
      case 15:
        return "trust-store";
      case 16:
        return "key-store";
      case 17:
        return "key-store-pass-phrase";
      case 18:
        return "simple-mode-pass-phrase";
      case 19:
        return "access-gate-password-encrypted";
      case 20:
        return "key-store-pass-phrase-encrypted";
      case 21:
        return "simple-mode-pass-phrase-encrypted";
      }
      return super.getElementName(index);
    }

    /**
     * Unlike SchemaHelper.isArray, this one defers every index to the superclass.
     */
    public boolean isArray(int index)
    {
      switch (index)
      {
      }
      return super.isArray(index);
    }

    public boolean isBean(int index)
    {
      switch (index)
      {
      }
      return super.isBean(index);
    }
  }

  /**
   * Same index-to-element table as SchemaHelper2.getElementName, exposed on the bean itself.
   */
  public String _getElementName(int index)
  {
    switch (index)
    {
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
      return "access-gate-name";
    case 9:
      return "access-gate-password";
    case 10:
      return "transport-security";
    case 11:
      return "primary-access-server";
    case 12:
      return "secondary-access-server";
    case 13:
      return "maximum-access-server-connections-in-pool";
    case 14:
      return "minimum-access-server-connections-in-pool";
    case 15:
      return "trust-store";
    case 16:
      return "key-store";
    case 17:
      return "key-store-pass-phrase";
    case 18:
      return "simple-mode-pass-phrase";
    case 19:
      return "access-gate-password-encrypted";
    case 20:
      return "key-store-pass-phrase-encrypted";
    case 21:
      return "simple-mode-pass-phrase-encrypted";
    }
    return super._getElementName(index);
  }

  /**
   * A new SchemaHelper is built on every call, while SchemaHelper2 uses the single static
   * instance.
   */
  public Munger.SchemaHelper _getSchemaHelper()
  {
    return new SchemaHelper();
  }

  /**
   * Namespace that the element names above belong to.
   */
  protected String getTargetNamespace()
  {
    return "http://www.bea.com/ns/weblogic/90/security/extension";
  }

  /**
   * Fully qualified name of OAMCredentialMapperMBean, the interface this class implements.
   */
  public String wls_getInterfaceClassName()
  {
    return "oracle.security.wls.oam.providers.credentials.OAMCredentialMapperMBean";
  }
}
