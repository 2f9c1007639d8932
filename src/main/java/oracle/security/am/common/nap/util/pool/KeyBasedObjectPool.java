/*
 * Keeps one SimpleObjectPool per string key in a concurrent map and forwards acquire, return,
 * invalidate and remove calls to the pool for that key. A key's pool is created lazily by the
 * first acquireObject call for it, using that call's sizes and factory; later calls with the same
 * key reuse the pool and ignore those arguments. After shutdown the map is dropped, so no method
 * may be called again.
 */
package oracle.security.am.common.nap.util.pool;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import oracle.security.am.common.nap.util.NAPLogger;

public class KeyBasedObjectPool {
	private Map<String, SimpleObjectPool> poolMap = null;
	private static final String CLASS_NAME = "KeyBasedObjectPool";
	private long period;
	private long delay;
	
	/**
	 * Takes period before delay, but hands them to each new SimpleObjectPool in the order delay,
	 * period.
	 */
	public KeyBasedObjectPool(long period, long delay) {
		poolMap = new ConcurrentHashMap<String, SimpleObjectPool>();
		this.period = period;
		this.delay = delay;
	}

	public PoolableObject acquireObject(final String key, final int minSize, final int maxSize, final long timeout, final PoolableObjectFactory factory)
			throws Exception {
		PoolLogger.logEntry(CLASS_NAME + ".acquireObject");
		SimpleObjectPool pool = null;

		// Fast path reads the concurrent map without locking; only creation is guarded by
		// synchronized(this).
		if (poolMap.containsKey(key)) {
			pool = poolMap.get(key);
			PoolLogger.logExit(CLASS_NAME + ".acquireObject");
			return pool.acquireObject(timeout);
		}

		// Checks the key again under the lock so that two threads racing on a new key create only
		// one pool; the loser takes the winner's pool.
		synchronized (this) {
			if (!poolMap.containsKey(key)) {
				NAPLogger.log(Level.FINEST, "Creating pool with id = " + key);
				pool = new SimpleObjectPool(key, minSize, maxSize, factory, delay, period);
				poolMap.put(key, pool);
				NAPLogger.log(Level.FINEST, "Created pool with id = " + key);
			} else {
				pool = poolMap.get(key);
			}
		}
		// Acquiring outside the lock keeps a caller that waits up to timeout from blocking pool
		// creation for other keys.
		PoolableObject obj = pool.acquireObject(timeout);
		PoolLogger.logExit(CLASS_NAME + ".acquireObject");
		return obj;
	}
	
	public void returnObject(final String key, final PoolableObject con) throws Exception {
		PoolLogger.logEntry(CLASS_NAME + ".returnObject");
		
		SimpleObjectPool pool = poolMap.get(key);
		PoolLogger.log("Returning " + con + " to simple pool " + (pool != null ? pool.getId() : null));
		// An unknown key and a pool that refuses the object both end in the same exception.
		if (pool != null && pool.returnObject(con)) {
			PoolLogger.logExit(CLASS_NAME + ".returnObject");
			return;
		} else {
			throw new Exception("Failed to return object to pool.");
		}
	}

	public void invalidatePool(String key) throws Exception {
		PoolLogger.logEntry(CLASS_NAME + ".invalidatePool");
		// A null key throws, while a key with no pool is ignored without error.
		if (key != null) {
			SimpleObjectPool pool = poolMap.get(key);
			if (pool != null) {
				pool.invalidateObjects();
				PoolLogger.log("Invalidated pool with id " + key);
			}
		} else {
			PoolLogger.log("Failed to invalidate pool objects, found invalid key");
			throw new Exception("Failed to invalidate pool objects, found invalid key");
		}
		PoolLogger.logExit(CLASS_NAME + ".invalidatePool");
	}

	public void remove(String key) throws Exception {
		PoolLogger.logEntry(CLASS_NAME + ".remove");
		if (key != null) {
			SimpleObjectPool pool = poolMap.get(key);
			if (pool != null) {
				pool.removeObjects();
			}
		} else {
			PoolLogger.log("Failed to remove pool objects, found invalid key");
			throw new Exception("Failed to remove pool objects, found invalid key");
		}
		PoolLogger.logExit(CLASS_NAME + ".remove");
	}
	
	/**
	 * Shuts down every pool, then drops the map.
	 */
	public void shutdown() throws Exception {
		Set<String> poolIds = poolMap.keySet();
		Iterator<String> keyIter = poolIds.iterator();
		while (keyIter.hasNext()) {
			SimpleObjectPool pool = poolMap.get(keyIter.next());
			pool.shutdown();
		}
		poolMap = null;
	}
}
