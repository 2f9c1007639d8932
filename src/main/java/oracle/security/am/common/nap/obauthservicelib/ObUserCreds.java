/*
 * Carries a user's credentials and the request context, and writes them into an ObKeyValMap.
 * userchallengetype picks the credential form: 0 sends a user id and password, and 1 sends a
 * base64 certificate. The certificate can be loaded from a file or taken from an X509Certificate.
 * Callers set the public context fields directly before calling Append2KeyValMap.
 */
package oracle.security.am.common.nap.obauthservicelib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import oracle.security.am.common.nap.util.Base64;
import oracle.security.am.common.nap.util.NAPLogger;
import oracle.security.am.common.nap.util.ObKeyValMap;

public class ObUserCreds 
{

	private static final Logger log = NAPLogger.getLogger();
	 /**
	  * Only 0 and 1 are acted on in Append2KeyValMap; any other value sends no credential keys.
	  */
	 int userchallengetype=0;
	 public X509Certificate m_certificate ;
	 public String m_certificate_filename;
     public String base64EncodedCert;
	 public String  userName = null;
	 public String    userpassword=null;
	  public String   resource=null;
	  public String   ip=null;
	  public String   targetHost=null;
	  public String   operation=null;
	  public ObUserCreds()
	  {         
         userchallengetype=0;
	  }
	  /**
	   * The challenge type comes from the caller and is not forced to 1. Only base64EncodedCert is
	   * set here; m_certificate stays null. If the name starts or ends with a double quote, every
	   * quote is removed, so "\"a.pem\"" becomes a.pem.
	   */
	  public ObUserCreds(int userchallengetype, String szCertFileName) throws FileNotFoundException, CertificateException 
	  {              
                 
		this.userchallengetype = userchallengetype;
                 m_certificate_filename = szCertFileName;
                 if(m_certificate_filename.startsWith("\"")||m_certificate_filename.endsWith("\""))
                 {
                	 m_certificate_filename=m_certificate_filename.replace("\"", "");
                 }
                 File oCertFile = new File(m_certificate_filename);
                 InputStream inStream = new FileInputStream(oCertFile);
                 CertificateFactory cf = CertificateFactory.getInstance("X.509");
                 X509Certificate cert;
                 try {
                	 cert = (X509Certificate)cf.generateCertificate(inStream);
                 } finally {
                	 try {
                		 inStream.close();
                	 } catch (IOException e) {
                		 log.severe(e.toString());
                	 }
                 }
                  // Base64 of the certificate's encoded form, which is the value sent under
                  // "certificate".
                  base64EncodedCert = new String(Base64.encodeBase64(cert.getEncoded()));                
   }
	 /**
	  * Fixes the challenge type at 1, so this object always sends the certificate form.
	  */
	 public ObUserCreds(X509Certificate certificate) throws CertificateEncodingException 
	 {
		 m_certificate = certificate;
		 userchallengetype = 1;              
         base64EncodedCert = new String(Base64.encodeBase64(m_certificate.getEncoded()));
     }

     public void Append2KeyValMap(ObKeyValMap map)
     {
        
         if (userchallengetype == 0)
         {
        	 
           map.SetValAlias("userid", userName);
           map.SetValAlias("password", userpassword);
         }
         else if (userchallengetype == 1 )
         {               
           map.SetValAlias("certificate", base64EncodedCert);
         }
         
         // The context keys are written for every challenge type, including fields still left
         // null.
         map.SetValAlias("Resource", resource);
         map.SetValAlias("RequesterIP", ip);
         map.SetValAlias("HostTarget", targetHost);
         map.SetValAlias("Operation", operation);  
     }
 }
