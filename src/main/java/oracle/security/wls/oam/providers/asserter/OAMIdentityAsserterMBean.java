package oracle.security.wls.oam.providers.asserter;

import weblogic.descriptor.DescriptorBean;
import weblogic.management.commo.StandardInterface;
import weblogic.management.security.authentication.AuthenticatorMBean;

/**
 * The configuration of the identity asserter: the header and compatibility settings and the
 * access client settings that cookie assertion needs.
 */
public interface OAMIdentityAsserterMBean extends StandardInterface, DescriptorBean, AuthenticatorMBean
{
	/**
	 * The descriptive settings come first, then the header and compatibility settings, then the
	 * access client settings.
	 */
	public String getDescription();

	public String getVersion();

	/** The header that carries the user name; OAM_REMOTE_USER by default. */
	public String getSSOHeaderName();

	/** ORCLMTUID splits the tenant off the asserted name. */
	public String getInternalCompatibilityMode();

	public String getAccessGateName();

	public String getAccessGatePassword();

	public String getTransportSecurity();

	public String getPrimaryAccessServer();

	public String getSecondaryAccessServer();

	/**
	 * Declared as Integer rather than int, so the value can be null when the setting is unset.
	 */
	public Integer getMaximumAccessServerConnectionsInPool();

	public Integer getMinimumAccessServerConnectionsInPool();

	public String getTrustStore();

	public String getKeyStore();

	/**
	 * Pass phrase for the key store named by getKeyStore.
	 */
	public String getKeyStorePassPhrase();

	public String getSimpleModePassPhrase();

	public String getApplicationDomain();
}
