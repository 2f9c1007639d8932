package oracle.security.am.common.nap.util.pool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * A fixed-size list of pooled wrappers guarded by this object's monitor. Callers block in
 * acquireObject until an object is released, created or the pool becomes unavailable. A timer task
 * rebuilds the pool after the factory reports it can create objects again.
 */
public class SimpleObjectPool implements Pool {
   /**
    * id
    */
   private final Object id;

   /**
    * Array list implementation of pool.
    */
   private List<PooledObject> pooledObjList;

   /**
    * Maximum pool size.
    */
   private final int maxObjects;

   /**
    * Minimum pool size.
    */
   private final int minObjects;

   /**
    * Timer which runs the pool watcher.
    */
   private Timer timer;

   /**
    * Factory to create Poolable object
    */
   private PoolableObjectFactory factory = null;

   /**
    * Whether the pool is available.
    */
   private volatile boolean isAvailable;

   /**
    * INITIAL DELAY
    */
   private static final long INITIAL_DELAY = 5000;

   /**
    * SCHEDULE INTERVAL to run pool watcher
    */
   private static final long SCHEDULE_INTERVAL = 20000;

   /**
    * This is the default size of the pool which will be used in case the pool
    * size is not passed.
    */
   private static final int DEFAULT_SIZE = 10;

   /**
    * This is the default id which would be assigned to any new pool which does
    * not have an id associated with it.
    */
   private static String ID = "SimpleObjectPool";

   /**
    * Ctor - creates a pool with the default id. The pool is populated with
    * "minObjects" poolable objects right away; the pool watcher starts after
    * a delay of INITIAL_DELAY ms. If the pool creation fails the pool
    * availability flag will be set to false.
    * 
    * @param minObjects size of the initial pool
    * @param maxObjects maximum size of the pool
    * @param factory The factory to use to create new poolable object.
    */
   public SimpleObjectPool(int minObjects, int maxObjects,
                           PoolableObjectFactory factory) {
      // assign default id
      id = SimpleObjectPool.ID;
      // validate max objects
      if (maxObjects > 0)
         this.maxObjects = maxObjects;
      else
         this.maxObjects = DEFAULT_SIZE;

      // validate min objects
      if (minObjects > 0 && minObjects < maxObjects) {
         // This applies only when minObjects is strictly below the raw maxObjects argument. For
         // example, min 3 and max 5 gives 3, while min 5 and max 5 falls to the else branch and
         // still gives 5. A non-positive max becomes 10, and the min then compares against the raw
         // argument.
         this.minObjects = minObjects;
      }
      else {
         // assign max object to min objects if default is
         // being used.
         this.minObjects = this.maxObjects;
      }

      // assign the factory
      this.factory = factory;

      // create the pool
      pooledObjList = new ArrayList<PooledObject>(this.minObjects);

      // If the factory throws partway through, the objects already built stay in the list and the
      // pool is marked unavailable. The watcher or the next acquire later clears them before
      // refilling.
      int count = 0;
      try {
         while (count < this.minObjects) {
            PoolableObject con = factory.constructObject();
            pooledObjList.add(new PooledObject(con));
            ++count;
         }
         isAvailable = true;
      }
      catch (Exception e) {
         // pool now would not be available.
         isAvailable = false;
      }

      // now start the watcher, which would try to add new
      // objects in the pool after an interval of 20 sec.
      timer = new Timer();
      // The timer is not a daemon, so it keeps the JVM alive until shutdown cancels it.
      timer
                        .scheduleAtFixedRate(new PoolWatcher(),
                                             SimpleObjectPool.INITIAL_DELAY,
                                             SimpleObjectPool.SCHEDULE_INTERVAL);
   }

   /**
    * This Constructor will create a pool with the id passed to it. If the pool
    * creation is failed, availability of pool would be set to false. If 0 is
    * passed as period then the default interval of 20 seconds is assumed.
    * The period is the interval used to run the pool watcher which would try
    * to add new objects in the pool if the pool creation failed due to some
    * reason like a policy store server is down.
    * 
    * @param id the pool id to be set
    * @param minObjects size of the initial pool
    * @param maxObjects maximum size up to which the pool can expand
    * @param factory The factory to use to create new poolable object.
    * @param delay delay in ms before the pool watcher first runs
    * @param period interval in ms between pool watcher runs
    */
   public SimpleObjectPool(Object id, int minObjects, int maxObjects,
                           PoolableObjectFactory factory,
                           long delay, long period) {

      // assign default id if the id is null
      if (id == null)
         this.id = SimpleObjectPool.ID;
      else
         this.id = id;

      // validate max objects
      if (maxObjects > 0)
         this.maxObjects = maxObjects;
      else
         this.maxObjects = DEFAULT_SIZE;

      // validate min objects
      if (minObjects > 0 && minObjects < maxObjects)
         this.minObjects = minObjects;
      else
         // assign max object to min objects if default is
         // being used.
         this.minObjects = this.maxObjects;

      // The min/max rules here are the same as in the default-id constructor.
      PoolLogger.log("Maximum Objects = " + this.maxObjects
                        + "Minimum Objects" + this.minObjects);

      // assign the factory
      this.factory = factory;

      // create the pool
      pooledObjList = new ArrayList<PooledObject>(this.minObjects);

      // The partial-failure behaviour is the same as in the other constructor: objects built
      // before the exception stay listed and the pool is marked unavailable.
      int count = 0;
      try {
         while (count < this.minObjects) {
            PoolableObject con = factory.constructObject();
            pooledObjList.add(new PooledObject(con));
            ++count;
         }
         isAvailable = true;
      }
      catch (Exception e) {
         // pool now would not be available.
         isAvailable = false;
      }

      // now start the watcher, which would try to add new
      // objects in the pool after an interval provided by the
      // user or 20 seconds.
      if (period == 0)
         period = SimpleObjectPool.SCHEDULE_INTERVAL;

      // Only a period of exactly zero is replaced with the default. A negative delay or period
      // makes scheduleAtFixedRate throw IllegalArgumentException out of the constructor.
      timer = new Timer();
      timer.scheduleAtFixedRate(new PoolWatcher(), delay,
                                period);
   }

   /**
    * Method acquires a PoolableObject in a synchronized way from the pool.
    * 
    * @param timeout time to wait for a connection to look for a free
    *           connection.
    * @return PoolableObject if it is successfully acquired.
    * @throws Exception in case time out happens to acquire a connection
    */
   public synchronized PoolableObject acquireObject(long timeout)
                                                                 throws Exception {
      final String METHOD = "acquireObject";

      PoolLogger.logEntry(METHOD);

      PoolableObject object = null;
      // When the pool is unavailable, this call never waits. It tries to rebuild the pool, and the
      // object it returns is the last one created, marked in use.
      if (isAvailable) {
         long startTime = System.currentTimeMillis();
         long timeElapsed = 0;

         PoolLogger.log(Level.FINE, "Getting connection.. ");
         PoolLogger.log(Level.FINEST, "Pool = " + pooledObjList);

         // retry to get a connection in case we are not able to get one.
         while ((object = getOrCreate()) == null) {
            PoolLogger.log("Unable to get connection- entering wait state");

            timeElapsed = System.currentTimeMillis() - startTime;
            PoolLogger.log("Time Elapsed = " + timeElapsed + " ms");

            // A timeout of zero or less throws on the first empty pass, so it never waits
            // indefinitely.
            if (timeElapsed >= timeout) {
               // timeout happened while waiting for a connection
               String msg = "Timed out while getting object.";
               PoolLogger.log(msg);
               throw new Exception(msg);
            }

            // The remaining time is recomputed each pass so spurious wakeups and interrupts do not
            // extend the total wait. For example, with a timeout of 1000 and 300 elapsed, it waits
            // 700.
            long wait = timeout - timeElapsed;

            PoolLogger.log("waiting for " + wait + " ms");
            try {
               wait(wait);
               // if pool is now not available come out of while.
               if (!isAvailable) {
                  // Leaving the loop here returns null to the caller instead of throwing.
                  break;
               }
            }
            catch (InterruptedException e) {
               // just continue
            }
         } // end while
      }
      else if (factory != null) {
         // check whether objects can be added to the pool now.
         boolean result = factory.validateObject();
         if (result) {
            // Objects left over from a failed build are closed and dropped before the refill.
            if (0 != pooledObjList.size()) {
               for (PooledObject leftover : pooledObjList)
                  leftover.close();
               pooledObjList.clear();
            }
            // now objects can be created again.
            isAvailable = true;
            // ms = minObjects - pooledObjects

            int numOfObjectsToBeCreated;
            // After the clear, this always equals minObjects.
            numOfObjectsToBeCreated = minObjects - pooledObjList.size();

            for (int i = 1; i <= numOfObjectsToBeCreated; i++) {
               try {
                  // create the pooled object
                  object = factory.constructObject();
                  if (object != null)
                     pooledObjList.add(new PooledObject(object));
               }
               catch (Exception e) {
                  PoolLogger.log(Level.FINE,
                                 "Unable to create Poolable object : " + e);
               }
            }

            // the object handed to this caller is taken from the free list
            if (object != null)
               pooledObjList.get(pooledObjList.indexOf(new PooledObject(object))).capture();
            PoolLogger.log(Level.FINE + " Created objects in pool with id "
                              + id);
         }

      }
      // Included for debugging
      PoolLogger.log(Level.FINEST, "Pool = " + pooledObjList);
      PoolLogger.logExit("Acquired Object : " + object);

      return object;
   }

   /**
    * Method returns a PoolableObject in a synchronized way to the pool. After
    * returning a connection notifyAll is called on pool so that other scanners
    * waiting for a connection gets an update.
    * 
    * @return <code>true</code> if the object is successfully returned
    */
   public synchronized boolean returnObject(PoolableObject obj) {
      final String METHOD = "returnObject";

      PoolLogger.logEntry(METHOD);

      // Included for debugging
      PoolLogger.log(Level.FINEST, "Pool = " + pooledObjList);

      boolean ret = false;
      if (isAvailable) {
         PooledObject object = new PooledObject(obj);
         PoolLogger.log("Status of Object : " + object.state);
         // indexOf relies on PooledObject equality matching a wrapper for the same object. An
         // object not found in the list is ignored and false is returned, with no notify.
         int index = pooledObjList.indexOf(object);
         if (index >= 0) {
            int currentPoolSize = pooledObjList.size();
            PoolLogger.log("current pool size = " + currentPoolSize
                              + " Maximum allowed size = " + this.maxObjects);

            // The comparison uses <=, so a pool sitting exactly at max still keeps the object.
            // Only a list above max drops it and closes it.
            if (currentPoolSize <= this.maxObjects) {
               pooledObjList.get(index).release();
               PoolLogger.log("Released object " + object + " into pool.");
            }
            else {
               pooledObjList.remove(object);
               obj.close();
               PoolLogger.log("Reoved object " + object + " from pool.");
            }
            ret = true;

            // Notify the scanner that an object with timestamp has been
            // returned to the pool.
            notifyAll();
            PoolLogger.log(Level.FINE, "notifyAll");
         }
      }
      else {
         PoolLogger.log("Pool is not available.");
      }

      PoolLogger.log(Level.FINEST, "Pool = " + pooledObjList);
      PoolLogger.logExit(METHOD);

      return ret;
   }

   /**
    * Invalidates all the objects present in the pool in a synchronized way.
    * 
    * @return <code>true</code> on success, <code>false</code> otherwise
    */
   public synchronized boolean invalidateObjects() {

      String method = "invalidateObjects";
      boolean ret = false;
      PoolLogger.logEntry(method);

      // Objects are discarded without close, unlike removeObjects. Waiters are woken even if the
      // pool was already unavailable, so they stop waiting.
      if (isAvailable) {
         PooledObject pooledObj;
         ListIterator<PooledObject> iter = pooledObjList.listIterator();
         PoolLogger
                  .log("Current size of pool = " + pooledObjList.size());
         while (iter.hasNext()) {
            pooledObj = iter.next();
            iter.remove();
            pooledObj = null;
            ret = true;
         }
         PoolLogger
                  .log("Current size of pool = " + pooledObjList.size());
         // now pool is invalid
         isAvailable = false;
      }
      // scanning thread would be notified now as pool is not
      // available.
      notifyAll();

      PoolLogger.log("invalidateObjects - notifyAll :done");

      PoolLogger.logExit(method);

      return ret;
   }

   /**
    * Removes all objects from the pool.
    */

   public synchronized boolean removeObjects() {
      final String METHOD = "revoveObject";
      PoolLogger.logEntry(METHOD);
      boolean ret = false;
      // Check whether the pool is available
      if(isAvailable){
         PooledObject pooledObj;
         ListIterator<PooledObject> iter = pooledObjList.listIterator();
         PoolLogger.log("Current size of pool = " +pooledObjList.size());
         while(iter.hasNext()){
            pooledObj = iter.next();
            pooledObj.close();
            iter.remove();
            pooledObj = null;
            ret = true;
         }
         PoolLogger.log("Current size of pool = " +pooledObjList.size());
      }
      else{
         PoolLogger.log("Pool is not available.");
      }
      // Notify waiting threads that the pool has changed.
      notifyAll();
      PoolLogger.log("revoveObject - notifyAll");
      return ret;
   }

   /**
    * This method tries either to get an object from the pool or tries to create
    * a new object which gets added in the tail of the pool. Null Can be
    * returned back in case the pool is full and there are no idle objects in
    * the pool.
    * 
    * @return An Object from the pool or null if no object is available.
    * @throws Exception if a new object cannot be constructed
    */
   private PoolableObject getOrCreate() throws Exception {
      final String METHOD = "getOrCreate";

      PoolLogger.logEntry(METHOD);

      PoolableObject poolableObj = null;

      PoolLogger.log(Level.FINE, "Checking if an idle object exists.");

      PooledObject pooledObj;

      // The scan is first-fit from the head, so earlier slots are reused before later ones.
      Iterator<PooledObject> iter = pooledObjList.listIterator();
      // first check for an unused object
      while (iter.hasNext()) {
         pooledObj = iter.next();
         // A null from capture means that slot is busy.
         poolableObj = pooledObj.capture();
         if (poolableObj != null) {
            // got an unused connection
            return poolableObj;
         }
      }

      // all objects are valid and in use, create one more
      PoolLogger.log(Level.FINE,
                     "All objects are busy, try creating one");

      int currentPoolSize = pooledObjList.size();

      PoolLogger.log(Level.FINE,
                     "current pool size = " + currentPoolSize
                              + " Maximum allowed size = " + this.maxObjects);

      // New objects are created only below maxObjects; at the cap, null is returned and the caller
      // waits. A factory exception propagates out of acquireObject with no retry.
      if (currentPoolSize < this.maxObjects) {
         PoolLogger.log(Level.FINE,
                        "All object are busy, creating a new object in pool");

         poolableObj = factory.constructObject();
         // The true flag creates the wrapper already captured, so this caller owns it.
         PooledObject obj = new PooledObject(poolableObj, true);
         pooledObjList.add(obj);
         // A successful construction proves the factory works again, so availability is restored.
         isAvailable = true;

         PoolLogger.log(Level.FINE, "Added a new object to pool");
      }

      PoolLogger.logExit("getOrCreate");

      return poolableObj;
   }

   /**
    * Pool shutdown method; cancels the pool watcher and closes all pooled
    * objects.
    * 
    * @throws Exception if closing an object fails
    */
   public synchronized void shutdown() throws Exception {
      // The list is set to null afterwards. Any later acquire, return or watcher run would then
      // fail with a NullPointerException, so callers must stop using the pool first.
      final String METHOD = "shutdown";

      PoolLogger.logEntry(METHOD);

      // cancel the timer
      timer.cancel();
      PooledObject obj;
      int size = pooledObjList.size();

      PoolLogger.log("current pool size = " + size);

      ListIterator<PooledObject> list = pooledObjList.listIterator();
      while (list.hasNext()) {
         // close the object
         obj = list.next();
         obj.close();
         // remove it from the pool
         list.remove();
         obj = null;
      }
      pooledObjList = null;

      PoolLogger.logExit(METHOD);
   }

   /**
    * This method returns the id associated with this pool.
    * 
    * @return Object id
    */
   public Object getId() {
      return id;
   }

   /**
    * <p><b>Class</b> PoolWatcher</p>
    * <p><b>Class Description:</b> This Class represents the timer task which
    * runs continuously after a fixed interval. If the pool creation is failed
    * during start up of application due to some reason, the threads scheduled
    * using this timer keeps on trying to add objects in the pool once this
    * reason is taken care. If the pool creation is successful the thread do
    * nothing.</p>
    */
   private class PoolWatcher extends TimerTask {

      private String CLASS_NAME = "PoolWatcher";

      /**
       * <p><b>Method Description</b>: This method checks whether a pool is not
       * available. In such case it retries to add objects in the pool using
       * it's factory.</p>
       */
      @Override
      public void run() {

         // set the current thread name.
         Thread.currentThread().setName(CLASS_NAME);

         // Validation runs outside the monitor so a slow factory check does not block acquirers.
         // When the factory is null, result stays false and the pool is marked unavailable on
         // every run.
         boolean result = false;
         int numOfObjectsToBeCreated;
         if (factory != null) {
            PoolLogger.log(CLASS_NAME + " Validating Objects in pool");

            result = factory.validateObject();
         }

         PoolLogger.log(CLASS_NAME + " Result for vaildating objects in "
                           + "pool - " + result);
         synchronized (SimpleObjectPool.this) {
            // try to add new objects in the pool if scenario to
            // add objects in the pool
            if (result) {
               // Leftover objects from a failed or invalidated pool are closed and discarded
               // before rebuilding.
               if (!isAvailable) {
                  if (0 != pooledObjList.size()) {
                     PoolLogger.log(Level.WARNING,
                                    "Pool is not available but it still contains objects, " +
                                       "these will be removed");
                     PooledObject pooledObj;
                     ListIterator<PooledObject> iter = pooledObjList.listIterator();
                     // iterate through the objects and remove them from the
                     // collection
                     while (iter.hasNext()) {
                        pooledObj = iter.next();
                        pooledObj.close();
                        // remove from collection
                        iter.remove();
                        pooledObj = null;
                     }
                     PoolLogger.log(Level.INFO, "cleaned the pool "
                                       + SimpleObjectPool.this.id);
                  }
               }

               isAvailable = true;
               // ms = minObjects - pooledObjects
               numOfObjectsToBeCreated = minObjects - pooledObjList.size();

               for (int i = 1; i <= numOfObjectsToBeCreated; i++) {
                  try {
                     // create the pooled object
                     PoolableObject obj = factory.constructObject();
                     if (obj != null)
                        pooledObjList.add(new PooledObject(obj));
                  }
                  catch (Exception e) {
                     PoolLogger.log(Level.FINE,
                                    "Unable to create Poolable object : " + e);
                  }
               }

               PoolLogger.log(CLASS_NAME
                                 + " Created objects in pool with id " + id);
            }
            else {
               // pool is not available.
               isAvailable = false;
            }
         } // end synchronized.
      }
   }
}
