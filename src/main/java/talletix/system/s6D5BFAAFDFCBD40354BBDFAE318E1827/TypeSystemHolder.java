/*
 * Builds one shared schema type system when this class is first initialized. It does so by
 * reflectively constructing the xbean implementation through this holder's class loader, passing
 * the holder class to its constructor. Lookup and construction failures become unchecked errors.
 */
package talletix.system.s6D5BFAAFDFCBD40354BBDFAE318E1827;

import com.bea.xml.SchemaTypeSystem;

public class TypeSystemHolder {
    public static final SchemaTypeSystem typeSystem;
    
    private TypeSystemHolder() {
        super();
    }
    
    static {
        // If loading throws here, class initialization fails, and later uses of the class raise
        // NoClassDefFoundError.
        typeSystem = loadTypeSystem();
    }
    
    private static final SchemaTypeSystem loadTypeSystem() {
        try {
            // Passing true initializes the implementation class, and it is resolved through the
            // loader that loaded this holder.
            Class sts = Class.forName("com.bea.xbean.schema.SchemaTypeSystemImpl",
                    true,
                    classForName("talletix.system.s6D5BFAAFDFCBD40354BBDFAE318E1827.TypeSystemHolder").getClassLoader());
            return ((SchemaTypeSystem) sts.getConstructor(classForName("java.lang.Class")).newInstance(
                    classForName("talletix.system.s6D5BFAAFDFCBD40354BBDFAE318E1827.TypeSystemHolder")));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Cannot load com.bea.xbean.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", e);
        } catch (Exception e) {
            throw new RuntimeException("Could not instantiate SchemaTypeSystemImpl ("
                + e.toString() + "): is the version of xbean.jar correct?", e);
        }
    }
    
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error that keeps the original cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
