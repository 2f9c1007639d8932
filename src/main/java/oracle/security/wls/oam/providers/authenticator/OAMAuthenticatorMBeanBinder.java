/*
 * Binds configuration attributes, given as name and value pairs, onto an
 * OAMAuthenticatorMBeanImpl. bindAttribute skips blank values and matches each name known to this
 * authenticator to the bean setter that takes its type. Any other name goes to
 * AuthenticatorMBeanBinder. Exceptions that are not runtime exceptions are turned into
 * IllegalArgumentException or AssertionError, so callers deal only with unchecked ones.
 */
package oracle.security.wls.oam.providers.authenticator;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanAlreadyExistsException;
import weblogic.descriptor.DescriptorBean;
import weblogic.management.DistributedManagementException;
import weblogic.management.internal.mbean.SecurityReadOnlyMBeanBinder;
import weblogic.management.security.authentication.AuthenticatorMBeanBinder;
import weblogic.utils.codegen.AttributeBinder;

/*
* Class Name		: OAMAuthenticatorMBeanBinder
* Function			: It is an Authenticator MBean Binder
*
*/

public class OAMAuthenticatorMBeanBinder extends AuthenticatorMBeanBinder implements AttributeBinder 
{
  /**
   * The bean every setter writes to; each constructor sets it.
   */
  private OAMAuthenticatorMBeanImpl bean;
  
  protected OAMAuthenticatorMBeanBinder(DescriptorBean descriptorBean)
  {
    super(descriptorBean);
    // The descriptor bean must be an OAMAuthenticatorMBeanImpl, or construction fails with
    // ClassCastException.
    this.bean = ((OAMAuthenticatorMBeanImpl)descriptorBean);
  }
  
  public OAMAuthenticatorMBeanBinder() {
    // A fresh bean is created and read back through getBean, so the field and the superclass refer
    // to the same instance.
    super(new OAMAuthenticatorMBeanImpl());
    this.bean = ((OAMAuthenticatorMBeanImpl)getBean());
  }
  
  public AttributeBinder bindAttribute(String name, Object value)
    throws IllegalArgumentException
  {
    try
    {
      // Stays this binder for every attribute handled here; only the fallback branch can return a
      // different binder.
      AttributeBinder binder = this;
      // blank values are ignored unless the binder is read-only
      if (!(binder instanceof SecurityReadOnlyMBeanBinder) && value != null && value.toString().trim().length() == 0)
      {
        return binder;
      }
      // A null name matches no branch and returns this binder with nothing set.
      if (name != null) {

          if (name.equals("AccessGateName"))
          {
            try
            {
              this.bean.setAccessGateName((String)value);
            } catch (BeanAlreadyExistsException e) {
              // A BeanAlreadyExistsException from any setter is only printed; binding carries on
              // and returns normally.
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("AccessGatePassword"))
          {
            try
            {
                // The plain value is refused once the encrypted form has been set, so a
                // configuration holding both forms fails on whichever comes second.
                if(this.bean.isAccessGatePasswordEncryptedSet())
                {
                    throw new IllegalArgumentException("Encrypted attribute corresponding to AccessGatePassword [ " + "OAMAuthenticatorMBean" + " ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
                }
              this.bean.setAccessGatePassword((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("AccessGatePasswordEncrypted"))
          {    
            // Accepted only while no encrypted value is set yet; the text is handed to the bean's
            // AsString setter.
            if(this.bean.isAccessGatePasswordEncryptedSet())
            {
                throw new IllegalArgumentException("Unencrypted attribute corresponding to AccessGatePasswordEncrypted [ " + "OAMAuthenticatorMBean" + " ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
            }
            this.bean.setAccessGatePasswordEncryptedAsString((String)value);
          }
          else if (name.equals("ApplicationDomain"))
          {
            try
            {
              this.bean.setApplicationDomain((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("CompatibilityObjectName"))
          {
            // A read-only attribute; any attempt to bind it stops with an AssertionError instead
            // of an IllegalArgumentException.
            throw new AssertionError("can't set read-only property CompatibilityObjectName"); 
          }
          else if (name.equals("KeyStore"))
          {
            try
            {
              this.bean.setKeyStore((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("KeyStorePassPhrase"))
          {
            try
            {
                if(this.bean.isKeyStorePassPhraseEncryptedSet())
                {
                    throw new IllegalArgumentException("Encrypted attribute corresponding to KeyStorePassPhrase [ " + "OAMAuthenticatorMBean" + " ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
                }
              
              this.bean.setKeyStorePassPhrase((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("KeyStorePassPhraseEncrypted"))
          {   
              if(this.bean.isKeyStorePassPhraseEncryptedSet())
            {
                throw new IllegalArgumentException("Unencrypted attribute corresponding to KeyStorePassPhraseEncrypted [ " + "OAMAuthenticatorMBean" + " ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
            }
            this.bean.setKeyStorePassPhraseEncryptedAsString((String)value);
          }
         
          else if (name.equals("MaximumAccessServerConnectionsInPool"))
          {
            try
            {
              // Parsed as a decimal integer; text such as "ten" throws NumberFormatException,
              // which passes through the runtime exception handler unchanged.
              this.bean.setMaximumAccessServerConnectionsInPool(new Integer((String)value));
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("MinimumAccessServerConnectionsInPool"))
          {
            try
            {
              this.bean.setMinimumAccessServerConnectionsInPool(new Integer((String)value));
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("Name"))
          {
            try
            {
              this.bean.setName((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("PrimaryAccessServer"))
          {
            try
            {
              this.bean.setPrimaryAccessServer((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("SecondaryAccessServer"))
          {
            try
            {
              this.bean.setSecondaryAccessServer((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("SimpleModePassPhrase"))
          {
            try
            {
                if(this.bean.isSimpleModePassPhraseEncryptedSet())
                {
                    throw new IllegalArgumentException("Encrypted attribute corresponding to SimpleModePassPhrase [ " + "OAMAuthenticatorMBean" + " ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
                }
              this.bean.setSimpleModePassPhrase((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("SimpleModePassPhraseEncrypted"))
          {   
            if(this.bean.isSimpleModePassPhraseEncryptedSet())
            {
                throw new IllegalArgumentException("Unencrypted attribute corresponding to SimpleModePassPhraseEncrypted [ " + "OAMAuthenticatorMBean" + " ] is also present in the config file. For encrypted properties either encrypted or unencrypted attribute can be present in 8.x config.");
            }
            this.bean.setSimpleModePassPhraseEncryptedAsString((String)value);
          }
          else if (name.equals("TransportSecurity"))
          {
            try
            {
              this.bean.setTransportSecurity((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else if (name.equals("TrustStore"))
          {
            try
            {
              this.bean.setTrustStore((String)value);
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
         
          else if (name.equals("UseRetreivedUsernameAsPrincipal"))
          {
            try
            {
              // Boolean of a string is TRUE only for "true" in any case, so "yes" or "1" binds as
              // FALSE.
              this.bean.setUseRetreivedUsernameAsPrincipal(new Boolean((String)value));
            } catch (BeanAlreadyExistsException e) {
              System.out.println("Warning: multiple definitions with same name: " + e.getMessage());
            }

          }
          else
          {
            // Names not handled above, such as the control flag, go to the parent binder, and its
            // returned binder is passed back.
            binder = super.bindAttribute(name, value);
          }
      }
      return binder;
    }
    catch (ClassCastException e) {
      // A cast of null never fails, so value is non-null here; the attribute name and actual value
      // class are printed before the exception is rethrown.
      System.out.println(e + " name: " + name + " class: " + value.getClass().getName());
      throw e;
    }
    catch (RuntimeException e) {
      // Caught separately so that runtime exceptions, including the IllegalArgumentException
      // thrown for conflicting secret attributes, are not wrapped by the handler below.
      throw e;
    } catch (Exception e) {
      // Other checked exceptions map as follows: a distributed management failure and anything
      // unexpected become AssertionError, while an invalid attribute value becomes
      // IllegalArgumentException with the same message.
      if ((e instanceof DistributedManagementException))
        throw new AssertionError("impossible exception: " + e);
      if ((e instanceof InvalidAttributeValueException)) {
        throw new IllegalArgumentException(e.getMessage());
      }
      throw new AssertionError("unexpected exception: " + e);
    }
  }
}
