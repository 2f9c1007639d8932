/*
 * Declares the single close method that pooled objects must provide.
 */
package oracle.security.am.common.nap.util.pool;

public interface PoolableObject {
    public void close();
}
