package oracle.security.am.common.nap.util.pool;

/**
 * A pool that hands out poolable objects and takes them back.
 */
public interface Pool {

    public PoolableObject acquireObject(long timeout) throws Exception;

    /**
     * Returns whether the pool took the object back.
     */
    public boolean returnObject(PoolableObject obj);

    public void shutdown() throws Exception;
}
