package oracle.security.wls.oam.providers.credentials;

import java.io.Serializable;

import javax.management.MBeanException;

import weblogic.management.commo.CommoMBeanInstance;
import weblogic.management.security.credentials.CredentialMapperImpl;

/**
 * The concrete configuration MBean class for the OAM credential mapper.
 * This class extends weblogic.management.security.credentials.CredentialMapperImpl.
 */

public class OAMCredentialMapperImpl extends CredentialMapperImpl implements Serializable {
        /**
         * Serialized form version. Changing it makes instances serialized under the old value fail
         * to deserialize.
         */
        static final long serialVersionUID = 1;
        /**
         * The constructor.
         * @param parent  the Commo MBean instance handed to the base class.
         */
        public OAMCredentialMapperImpl(CommoMBeanInstance parent) throws MBeanException {
                // This class keeps no state of its own; all configuration handling is left to the
                // base class for this parent.
                super(parent);
        }
}
