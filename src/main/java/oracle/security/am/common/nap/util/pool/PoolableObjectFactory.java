package oracle.security.am.common.nap.util.pool;

/**
 * Makes the objects of a pool; validateObject tells whether new objects can be made now.
 */
public interface PoolableObjectFactory {

    public PoolableObject constructObject() throws Exception;

    /**
     * False means objects cannot be made now, not that a given object is broken.
     */
    public boolean validateObject();
}
