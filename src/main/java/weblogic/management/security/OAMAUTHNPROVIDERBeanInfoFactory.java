/*
 * Answers lookups from a fixed table that pairs three MBean interface names with their BeanInfo
 * implementation class names. The table is filled once when the class loads, and one shared
 * instance serves every caller.
 */
package weblogic.management.security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import weblogic.utils.codegen.ImplementationFactory;
import weblogic.utils.codegen.RoleInfoImplementationFactory;

public class OAMAUTHNPROVIDERBeanInfoFactory implements RoleInfoImplementationFactory {
   /**
    * Keys are interface names and values are implementation class names; it is written only in the
    * static block and only read afterwards.
    */
   private static final Map interfaceMap = new HashMap(3);
   private static final ArrayList roleInfoList;
   private static final OAMAUTHNPROVIDERBeanInfoFactory SINGLETON;

   public static final ImplementationFactory getInstance() {
      return SINGLETON;
   }

   public String getImplementationClassName(String interfaceName) {
      // Gives null for any name that is not one of the three keys.
      return (String)interfaceMap.get(interfaceName);
   }

   public String[] getInterfaces() {
      Set interfaceNames = interfaceMap.keySet();
      // The array follows HashMap iteration order, so callers should not rely on its order.
      return (String[])interfaceNames.toArray(new String[interfaceNames.size()]);
   }

   public String[] getInterfacesWithRoleInfo() {
      // Always empty, because the list starts empty and nothing adds to it.
      return (String[])roleInfoList.toArray(new String[roleInfoList.size()]);
   }

   public String getRoleInfoImplementationFactoryTimestamp() {
      // A constant string, not computed at run time.
      return "1361843497574";
   }

   static {
      interfaceMap.put("oracle.security.wls.oam.providers.asserter.OAMIdentityAsserterMBean", "oracle.security.wls.oam.providers.asserter.OAMIdentityAsserterMBeanImplBeanInfo");
      interfaceMap.put("oracle.security.wls.oam.providers.credentials.OAMCredentialMapperMBean", "oracle.security.wls.oam.providers.credentials.OAMCredentialMapperMBeanImplBeanInfo");
      interfaceMap.put("oracle.security.wls.oam.providers.authenticator.OAMAuthenticatorMBean", "oracle.security.wls.oam.providers.authenticator.OAMAuthenticatorMBeanImplBeanInfo");
      roleInfoList = new ArrayList(0);
      // Created last, once the map and list are ready.
      SINGLETON = new OAMAUTHNPROVIDERBeanInfoFactory();
   }
}
