package oracle.security.am.common.nap.util.pool;

import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.security.am.common.nap.util.NAPLogger;

/**
 * This class is responsible for maintaining pool of objects
 * 
 */
public class ObjectPoolManager {

	/** Key identifying the maximum size of the pool, in number of objects */
	public static final String MAX_OBJECTS = "max_objects";

	/** Key identifying the minimum size of the pool, in number of objects */
	public static final String MIN_OBJECTS = "min_objects";
	
	/** Key identifying the object factory */
	public static final String OBJECT_FACTORY = "object_factory";
	
	/** Key identifying the pool timeout, in milliseconds */
	public static final String POOL_TIMEOUT = "pool_timeout";
	
	/** Key identifying the pool logger */
	public static final String POOL_LOGGER = "pool_logger";

    /** Key identifying the initial delay for pool watcher task */
    public static final String POOL_WATCHER_INITIAL_DELAY = "initialDelayForPoolWatcher";

    /** Default Pool watcher initial delay */
    public static final long POOL_WATCHER_INITIAL_DELAY_DEFAULT = 60 * 1000;

    /** Key identifying the schedule interval for pool watcher task */
    public static final String POOL_WATCHER_SCHEDULE_INTERVAL = "scheduleIntervalForPoolWatcher";

    /** Default Pool watcher schedule interval */
    public static final long POOL_WATCHER_SCHEDULE_INTERVAL_DEFAULT = 2 * 60 * 1000;

	/** Key identifying the maximum size of the primary pool, in number of objects */
	public static final String PRIMARY_OBJECT_POOL_MAX_OBJECTS = "primary_object_pool_max_objects";

	/** Key identifying the minimum size of the primary pool, in number of objects */
	public static final String PRIMARY_OBJECT_POOL_MIN_OBJECTS = "primary_object_pool_min_objects";

	/** Key identifying the maximum size of the secondary pool, in number of objects */
	public static final String SECONDARY_OBJECT_POOL_MAX_OBJECTS = "secondary_object_pool_max_objects";

	/** Key identifying the minimum size of the secondary pool, in number of objects */
	public static final String SECONDARY_OBJECT_POOL_MIN_OBJECTS = "secondary_object_pool_min_objects";

	/** Key identifying the object factory for primary pool*/
	public static final String PRIMARY_OBJECT_POOL_FACTORY = "primary_object_pool_factory";

	/** Key identifying the object factory for secondary pool*/
	public static final String SECONDARY_OBJECT_POOL_FACTORY = "secondary_object_pool_factory";
	
	/** Key identifying the failover support */
	public static final String FAILOVER_SUPPORT = "failover_support";

	/**
	 * Set only in failover mode; objPool is set only otherwise. Calling the methods for the other
	 * mode hits a null field.
	 */
	private KeyBasedObjectPool keyBasedPool = null;
	private SimpleObjectPool objPool = null;
	private static final int POOL_DEFAULT_MIN_SIZE = 5;
	private static final int POOL_DEFAULT_MAX_SIZE = 10;
	private static final int POOL_DEFAULT_TIMEOUT = 30000;

	private final Map<String, Object> config;

	private int timeout = POOL_DEFAULT_TIMEOUT;

	private PoolableObjectFactory primaryFactory = null;

	private PoolableObjectFactory secondaryFactory = null;

	private int minSizeOfPrimaryPool = POOL_DEFAULT_MIN_SIZE;

	private int maxSizeOfPrimaryPool = POOL_DEFAULT_MAX_SIZE;

	private int minSizeOfSecondaryPool = POOL_DEFAULT_MIN_SIZE;

	private int maxSizeOfSecondaryPool = POOL_DEFAULT_MAX_SIZE;

	private boolean failover = false;

	/**
	 * Single entry point to get ObjectPoolManager instances.
	 *
	 * @param config pool configuration
	 * @return a new manager for the given configuration
	 * @throws Exception if the configuration is null or empty
	 */
	public static ObjectPoolManager getManager(final Map<String, Object> config) throws Exception {
		if (config == null || config.isEmpty()) {
			throw new Exception("Invalid configuration supplied to connection manager.");
		}
		
		return new ObjectPoolManager(config);
	}

	/**
	 * A failure while reading the configuration, such as a missing setting of non-failover mode or
	 * a value that is not a number, is thrown to the caller, so no manager without pools is
	 * returned.
	 */
	private ObjectPoolManager(final Map<String, Object> config) throws Exception {
		this.config = config;
		PoolLogger.init((Logger) config.get(POOL_LOGGER));
		try {
			// A missing FAILOVER_SUPPORT means no failover.
			Object fo = config.get(FAILOVER_SUPPORT);
			if (fo != null) {
				failover = Boolean.parseBoolean(fo.toString());
			}

            // Delay and period are numbers of any type if present.
            Number delay = (Number) config.get(POOL_WATCHER_INITIAL_DELAY);
            Number period = (Number) config.get(POOL_WATCHER_SCHEDULE_INTERVAL);
			if(delay == null)
				delay = POOL_WATCHER_INITIAL_DELAY_DEFAULT;
			if(period == null)
				period= POOL_WATCHER_SCHEDULE_INTERVAL_DEFAULT;
			
			if (failover) {
				// In failover mode the size settings may be of any type; only missing or blank
				// values fall back to the defaults of 5 and 10.
				minSizeOfPrimaryPool = intSetting(PRIMARY_OBJECT_POOL_MIN_OBJECTS, minSizeOfPrimaryPool);
				maxSizeOfPrimaryPool = intSetting(PRIMARY_OBJECT_POOL_MAX_OBJECTS, maxSizeOfPrimaryPool);
				minSizeOfSecondaryPool = intSetting(SECONDARY_OBJECT_POOL_MIN_OBJECTS, minSizeOfSecondaryPool);
				maxSizeOfSecondaryPool = intSetting(SECONDARY_OBJECT_POOL_MAX_OBJECTS, maxSizeOfSecondaryPool);
				keyBasedPool = new KeyBasedObjectPool(period.longValue(), delay.longValue());
				primaryFactory = (PoolableObjectFactory)config.get(PRIMARY_OBJECT_POOL_FACTORY);
				secondaryFactory = (PoolableObjectFactory)config.get(SECONDARY_OBJECT_POOL_FACTORY);
			} else {
				// Non-failover mode needs MIN_OBJECTS, MAX_OBJECTS and POOL_TIMEOUT all present.
				// Any value type is accepted through toString(), but it must parse as an int.
				int min = POOL_DEFAULT_MIN_SIZE;
				int max = POOL_DEFAULT_MAX_SIZE;
				if(validate(config.get(MIN_OBJECTS).toString())){
					min = Integer.parseInt(config.get(MIN_OBJECTS).toString());
				}
				if(validate(config.get(MAX_OBJECTS).toString())){
					max = Integer.parseInt(config.get(MAX_OBJECTS).toString());
				}
				if(validate(config.get(POOL_TIMEOUT).toString())){
					timeout = Integer.parseInt(config.get(POOL_TIMEOUT).toString());
				}

				PoolableObjectFactory factory = (PoolableObjectFactory)config.get(OBJECT_FACTORY);
				// This pool is created without the watcher delay and period.
				objPool = new SimpleObjectPool(min, max, factory);
			}
			// Reads POOL_TIMEOUT again for both modes; in failover mode a missing timeout keeps
			// the default of 30000 ms.
			timeout = intSetting(POOL_TIMEOUT, timeout);
		} catch (Exception e) {
			shutdown();
			throw e;
		}

	}

	/**
	 * Get poolable object (Connection typically) from pool.
	 *
	 * @param id pool id, either the primary or the secondary factory key
	 * @return the acquired object, or null for an unknown id
	 * @throws Exception
	 */
	public PoolableObject acquireObject(final String id) throws Exception {
		// Routes by matching the id against the factory key names, ignoring case. The id then
		// becomes the map key as given, so "PRIMARY_OBJECT_POOL_FACTORY" and
		// "primary_object_pool_factory" create separate pools.
		if (id.equalsIgnoreCase(PRIMARY_OBJECT_POOL_FACTORY)) {
			return keyBasedPool.acquireObject(id, minSizeOfPrimaryPool, maxSizeOfPrimaryPool, timeout, primaryFactory);
		} else if (id.equalsIgnoreCase(SECONDARY_OBJECT_POOL_FACTORY)) {
			return keyBasedPool.acquireObject(id, minSizeOfSecondaryPool, maxSizeOfSecondaryPool, timeout,
					secondaryFactory);
		}

		// Unknown ids return null instead of throwing; callers must check for null.
		return null;
	}

	/**
	 * Release poolable object.
	 *
	 * @param po object to return
	 * @param id pool id
	 * @throws Exception
	 */
	public void releaseObject(PoolableObject po, final String id) throws Exception {
		keyBasedPool.returnObject(id, po);
	}

	/**
	 * Invalidate the objects of the pool with the given id.
	 *
	 * @param id pool id
	 * @throws Exception
	 */
	public void invalidatePool(String id) throws Exception {
		keyBasedPool.invalidatePool(id);
	}

	public void remove(String id) throws Exception {
		keyBasedPool.remove(id);
	}

	/**
	 * Get the poolable object from non keyBased pool.
	 *
	 * @throws Exception
	 */
	public PoolableObject acquireObject() throws Exception {
		return objPool.acquireObject(timeout);
	}

	/**
	 * Release the poolable object from a non keyBased pool.
	 *
	 * @param po object to return
	 */
	public void releaseObject(PoolableObject po) {
		objPool.returnObject(po);
	}

	/**
	 * Shutdown the pool(s) to release resources.
	 */
	public void shutdown() {
		try {
			if (failover) {
				if (keyBasedPool != null) {
					keyBasedPool.shutdown();
				}
			} else {
				if (objPool != null) {
					objPool.shutdown();
				}
			}
		} catch (Exception e) {
			// Already shutting down, only log the failure.
			NAPLogger.log(Level.WARNING, e.getMessage());
		}
	}
	
	/** The setting as an int, of any type through its text; a missing or blank one gives the default. */
	private int intSetting(String key, int defaultValue) {
		String value = Objects.toString(config.get(key), null);
		return validate(value) ? Integer.parseInt(value) : defaultValue;
	}

	/**
	 * True only for non-null strings with non-whitespace content; it does not check that the text
	 * is numeric.
	 */
	private boolean validate(String s) {
		if (s != null && s.trim().length() != 0) {
			return true;
		}
		return false;
	}
}
