/*
 * Tests SimpleObjectPool and ObjectPoolManager with a counting factory whose up flag makes
 * construction and validation fail on demand. The cases cover handing out and taking back objects,
 * blocking until a timeout or until another thread returns one, rebuilding a pool whose factory
 * failed at start, and the manager reading numbers given as strings or integers. Each test shuts
 * its pool or manager down in finally.
 */
package oracle.security.am.common.nap.util.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SimpleObjectPoolTest {

    static class Item implements PoolableObject {
        /**
         * Set by close; the tests in this class do not read it.
         */
        boolean closed;

        public void close() {
            closed = true;
        }
    }

    static class Factory implements PoolableObjectFactory {
        final AtomicInteger made = new AtomicInteger();
        /**
         * Volatile because tests flip it while the pool may read it from other threads.
         */
        volatile boolean up = true;

        /**
         * Throws while down, so a pool built then starts with no objects; made counts only
         * successful constructions.
         */
        public PoolableObject constructObject() throws Exception {
            if (!up)
                throw new Exception("down");
            made.incrementAndGet();
            return new Item();
        }

        public boolean validateObject() {
            return up;
        }
    }

    @Test
    void acquireReturnGrowAndTimeout() throws Exception {
        Factory factory = new Factory();
        // With these arguments the pool hands out at most two objects at once, as the timeout
        // below shows.
        SimpleObjectPool pool = new SimpleObjectPool("p", 1, 2, factory, 60000, 60000);
        try {
            PoolableObject first = pool.acquireObject(100);
            PoolableObject second = pool.acquireObject(100);
            assertNotSame(first, second);
            assertEquals(2, factory.made.get());

            long start = System.currentTimeMillis();
            // With both objects out, a third acquire waits its full 200 ms and then throws a Timed
            // out exception.
            Exception e = assertThrows(Exception.class, () -> pool.acquireObject(200));
            assertTrue(e.getMessage().contains("Timed out"));
            assertTrue(System.currentTimeMillis() - start >= 200);

            assertTrue(pool.returnObject(first));
            // The returned object is handed out again instead of a new one being built.
            assertSame(first, pool.acquireObject(100));
            // An object the pool never handed out is refused.
            assertFalse(pool.returnObject(new Item()));
        } finally {
            pool.shutdown();
        }
    }

    @Test
    void waiterGetsReturnedObject() throws Exception {
        // A pool of one object, so the second acquire must wait for the return made by the other
        // thread.
        SimpleObjectPool pool = new SimpleObjectPool("p", 1, 1, new Factory(), 60000, 60000);
        try {
            PoolableObject only = pool.acquireObject(100);
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                pool.returnObject(only);
            });
            t.start();
            // The long timeout leaves room for the 100 ms sleep; the waiter receives the very
            // object that was returned.
            assertSame(only, pool.acquireObject(5000));
            t.join();
        } finally {
            pool.shutdown();
        }
    }

    @Test
    void unavailablePoolRebuildsWhenFactoryRecovers() throws Exception {
        Factory factory = new Factory();
        factory.up = false;
        SimpleObjectPool pool = new SimpleObjectPool("p", 1, 2, factory, 60000, 60000);
        try {
            // While the factory fails, acquire returns null instead of throwing.
            assertNull(pool.acquireObject(100));
            factory.up = true;
            // Once the factory works again, the next acquire rebuilds the pool.
            PoolableObject rebuilt = pool.acquireObject(100);
            assertNotNull(rebuilt);
            // the object handed out by the rebuild is in use, so the next caller gets another
            assertNotSame(rebuilt, pool.acquireObject(100));
            // Invalidation reports success on the rebuilt pool.
            assertTrue(pool.invalidateObjects());
            assertFalse(pool.returnObject(new Item()));
        } finally {
            pool.shutdown();
        }
    }

    @Test
    void managerTakesSettingsOfAnyTypeAndRefusesBadOnes() throws Exception {
        // no failover flag: a single pool
        Map<String, Object> single = new HashMap<>(Map.of(ObjectPoolManager.MIN_OBJECTS, 1,
                ObjectPoolManager.MAX_OBJECTS, 2, ObjectPoolManager.POOL_TIMEOUT, 100,
                ObjectPoolManager.OBJECT_FACTORY, new Factory()));
        // Without the failover key the manager builds one pool from the plain settings, and the
        // no-argument acquire takes from it.
        ObjectPoolManager manager = ObjectPoolManager.getManager(single);
        try {
            assertNotNull(manager.acquireObject());
        } finally {
            manager.shutdown();
        }
        // failover with numbers where strings and longs were expected
        Map<String, Object> failover = new HashMap<>(Map.of(ObjectPoolManager.FAILOVER_SUPPORT, "true",
                ObjectPoolManager.POOL_WATCHER_INITIAL_DELAY, 60000,
                ObjectPoolManager.POOL_WATCHER_SCHEDULE_INTERVAL, 60000,
                ObjectPoolManager.PRIMARY_OBJECT_POOL_MIN_OBJECTS, 1,
                ObjectPoolManager.PRIMARY_OBJECT_POOL_MAX_OBJECTS, 2,
                ObjectPoolManager.PRIMARY_OBJECT_POOL_FACTORY, new Factory()));
        manager = ObjectPoolManager.getManager(failover);
        try {
            // In failover mode the factory key selects which pool to take from.
            assertNotNull(manager.acquireObject(ObjectPoolManager.PRIMARY_OBJECT_POOL_FACTORY));
        } finally {
            manager.shutdown();
        }
        single.put(ObjectPoolManager.MAX_OBJECTS, "ten");
        // A text that is not a number fails with NumberFormatException when the manager is built.
        assertThrows(NumberFormatException.class, () -> ObjectPoolManager.getManager(single));
    }
}
