/*
 * Declares the persistent attributes of the authenticator.
 * OAMAuthenticationProviderImpl.initialize reads them to build the login module options, and
 * OAMAuthenticatorMBeanBinder sets them from configuration by attribute name. The access gate
 * password, key store passphrase and simple mode passphrase each also have an encrypted byte[]
 * form, and the binder checks whether the encrypted value is already set before accepting either
 * form. Setters may throw InvalidAttributeValueException, which the binder turns into an
 * IllegalArgumentException.
 */
package oracle.security.wls.oam.providers.authenticator;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.DescriptorBean;
import weblogic.management.commo.StandardInterface;
import weblogic.management.security.authentication.AuthenticatorMBean;

/**
 * Class Name		: OAMAuthenticatorMBean
 * Function			: It is an MBean which has methods for persistent attributes for Access Server Authenticator login module/provider
 *
 */


public interface OAMAuthenticatorMBean extends StandardInterface, DescriptorBean, AuthenticatorMBean 
{
	public String getProviderClassName(); 
	  
	public String getDescription(); 
	
	/**
	 * Appended after a newline to the description the provider reports.
	 */
	public String getVersion(); 
	
	/**
	 * Required: initialize fails when this value does not pass Util.validate.
	 */
	public String getAccessGateName(); 

	public void setAccessGateName(String s) throws InvalidAttributeValueException; 
	
	public String getAccessGatePassword(); 

	public void setAccessGatePassword(String password) throws InvalidAttributeValueException; 
	
	public String getTransportSecurity(); 

	public void setTransportSecurity(String s) throws InvalidAttributeValueException; 
	
	/**
	 * The provider needs at least one of the primary and secondary servers to pass validation;
	 * each is trimmed and placed as the single element of its server list.
	 */
	public String getPrimaryAccessServer(); 

	public void setPrimaryAccessServer(String s) throws InvalidAttributeValueException; 

	public String getSecondaryAccessServer(); 

	public void setSecondaryAccessServer(String s) throws InvalidAttributeValueException; 

	/**
	 * The binder parses the pool sizes from their configuration text as decimal integers.
	 */
	public Integer getMaximumAccessServerConnectionsInPool(); 

	public void setMaximumAccessServerConnectionsInPool(Integer integer) throws InvalidAttributeValueException; 

	public Integer getMinimumAccessServerConnectionsInPool(); 

	public void setMinimumAccessServerConnectionsInPool(Integer integer) throws InvalidAttributeValueException; 
	

	public String getTrustStore();

	public void setTrustStore(String s) throws InvalidAttributeValueException; 
	
	public String getKeyStore();

	public void setKeyStore(String s) throws InvalidAttributeValueException; 
	
	public String getKeyStorePassPhrase();

	public void setKeyStorePassPhrase(String password) throws InvalidAttributeValueException; 
	
	public String getSimpleModePassPhrase();

	public void setSimpleModePassPhrase(String password) throws InvalidAttributeValueException; 
	
	/**
	 * The binder sets this to TRUE only for the text "true" in any case; any other text gives
	 * FALSE.
	 */
	public Boolean getUseRetreivedUsernameAsPrincipal();

	public void setUseRetreivedUsernameAsPrincipal(Boolean b) throws InvalidAttributeValueException; 
	
	/**
	 * When set and not empty, it must not contain a space; it is prefixed with "/" when needed and
	 * placed ahead of both resource names.
	 */
	public String getApplicationDomain(); 

	public void setApplicationDomain(String s) throws InvalidAttributeValueException; 
	
	public String getName();

	

	/**
	 * Encrypted forms of the three secret attributes, set by the binder from their string form.
	 */
	public void setAccessGatePasswordEncrypted(byte[] password);
	public byte[] getAccessGatePasswordEncrypted();

	public void setKeyStorePassPhraseEncrypted(byte[] password);
	public byte[] getKeyStorePassPhraseEncrypted();

	public void setSimpleModePassPhraseEncrypted(byte[] password);
	public byte[] getSimpleModePassPhraseEncrypted();
}
