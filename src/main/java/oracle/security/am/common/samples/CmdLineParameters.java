/*
 * Reads command-line flags into public fields, then loads the properties file named by -operation,
 * which getInitParam reads from. The constructor runs parsing before loading because loading needs
 * propertiesfile. Any parse error, unknown flag, bad mode or missing required flag prints a
 * message and usage, which ends the process.
 */
package oracle.security.am.common.samples;

import java.io.FileInputStream;
import java.util.Properties;

public class CmdLineParameters {
   public String AccessServerHost = null;
   public int AccessServerPort = 0;
   public String clientid = null;
   public String clientpassword = "";
   public String truststore ="";
   public String keystore ="";
   public String keystore_PP="";
   public String global_PP = "";
   public int clientMode = 0;
   public String propertiesfile = null;
   public Properties oprops = null;
   public boolean debug = true;

   /**
    * Loading runs only with propertiesfile set, since parsing exits the process when it is null.
    */
   public CmdLineParameters(String[] args) throws Exception{
      parseCommandOptions(args);
      loadPropertiesFile();
   }

   public String getInitParam(String name)
   {
      // Returns null for a name the properties file does not define.
      return oprops.getProperty(name);
   }

   private void usage(){
      System.out.println("Syntax: -host <> -port <> -mode <> -clientid <> -operation <Properties file path> [-clientpassword <>] [-debug (YES/NO)] [-truststore <>] [-keystore <>] [-keystore_PP <>] [-global_PP <>]");
      System.out.println("-host is the Access Server Host Name");
      System.out.println("-port is the Access Server Port");
      System.out.println("-mode is the Client mode of operation. Options [OPEN|SIMPLE|CERT]");
      System.out.println("-clientid is the Webgate / Access Gate Id");
      System.out.println("-operation is the Properties file path containing operation details");
      System.out.println("-clientpassword is the Webgate / Access Gate Password");
      System.out.println("clientpassword is optional. If not specified clientpassword will be considered blanks");
      System.out.println("-debug(YES/NO). Print detailed messages exchanged with Access server ");
      System.out.println("-debug is optional. By default detailed messages are printed to console");
      System.out.println("-truststore is the Java key store used to store root CA certs.");
      System.out.println("-truststore is needed only in case of Simple | Cert mode");
      System.out.println("-keystore is the Java key store used to store public certificates.");
      System.out.println("-keystore is needed only in case of Simple | Cert mode");
      System.out.println("-keystore_PP is passphrase used to open keystore");
      System.out.println("-global_PP is passphrase used across all OAM components");
      // Because of this exit, usage never returns, so callers need no code after it.
      System.exit(1);

   }

   private void parseCommandOptions(String[] args) {
      try{
         for (int i = 0; i < args.length; i++)
         {
            if (args[i].equalsIgnoreCase("-host")) {
               // Each value flag steps i past its value, so the loop's own i++ lands on the next
               // flag; a flag given last makes args[i] throw ArrayIndexOutOfBoundsException, which
               // the catch below turns into usage.
               i++;
               AccessServerHost = args[i];
            }
            else if (args[i].equalsIgnoreCase("-port")) {
               i++;
               // A non-numeric port throws NumberFormatException, caught below like any other
               // parse error.
               AccessServerPort = Integer.parseInt(args[i]);
            }
            else if (args[i].equalsIgnoreCase("-clientid")) {
               i++;
               clientid = args[i];
            }
            else if (args[i].equalsIgnoreCase("-clientpassword")) {
               i++;
               clientpassword = args[i];
            }
            else if (args[i].equalsIgnoreCase("-operation")) {
               i++;
               propertiesfile = args[i];
            }
            else if (args[i].equalsIgnoreCase("-debug")) {
               i++;
               // Any value other than NO, such as YES or a typo, leaves debug at its default of
               // true.
               if(args[i].equalsIgnoreCase("NO")){
                  debug = false;
               }
            }
            else if (args[i].equalsIgnoreCase("-truststore")) {
               i++;
               truststore = args[i];
            }
            else if (args[i].equalsIgnoreCase("-keystore")) {
               i++;
               keystore = args[i];
            }
            else if (args[i].equalsIgnoreCase("-keystore_PP")) {
               i++;
               keystore_PP = args[i];
            }
            else if (args[i].equalsIgnoreCase("-global_PP")) {
               i++;
               global_PP = args[i];
            }
            else if (args[i].equalsIgnoreCase("-mode")) {
               i++;
               String temp = args[i];
               // OPEN, SIMPLE and CERT map to 1, 2 and 3; on a first -mode, an unknown word such
               // as LDAP leaves clientMode at 0 and fails the range check.
               if(temp.equalsIgnoreCase("OPEN")){
                  clientMode = 1;
               }
               if(temp.equalsIgnoreCase("SIMPLE")){
                  clientMode = 2;
               }
               if(temp.equalsIgnoreCase("CERT")){
                  clientMode = 3;
               }
               if(clientMode < 1 || clientMode > 3){
                  System.out.println("Invalid client Mode");
                  usage();
               }
            }
            else if (args[i++].equalsIgnoreCase("-help")) {
               usage();
            }

            else {
               System.out.println("Invalid Options passed");
               usage();
            }
         }
         // Port 0 counts as missing, since 0 is the field's default when -port is absent.
         if(AccessServerHost==null || AccessServerPort == 0 || clientid ==null || propertiesfile ==null)
         {
            System.out.println("Insufficient parameters specified");
            usage();
         }
      }
      catch(Exception ex)
      {
         // Every exception from the loop, including out-of-range indexes and bad numbers, ends
         // here with the same message.
         System.out.println("Invalid parameters specified");
         usage();
      }
   }

   private void loadPropertiesFile() throws Exception {

      // The file is read as standard Java properties into a new Properties object.
      oprops = new Properties();
      // A missing file throws out of the constructor.
      try (FileInputStream in = new FileInputStream(propertiesfile)) {
         oprops.load(in);
      }

   }

}
