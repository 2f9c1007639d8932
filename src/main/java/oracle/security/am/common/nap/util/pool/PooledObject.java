package oracle.security.am.common.nap.util.pool;

/**
 * A pool's slot: the object and whether it is in use. Two slots are equal when they hold the
 * same object.
 */
public class PooledObject {

    public static final int FREE = 0;
    public static final int IN_USE = 1;

    private final PoolableObject object;

    /**
     * Holds FREE or IN_USE.
     */
    int state;

    public PooledObject(PoolableObject object) {
        this(object, false);
    }

    public PooledObject(PoolableObject object, boolean captured) {
        this.object = object;
        this.state = captured ? IN_USE : FREE;
    }

    /** Takes the object for a caller; null while another caller holds it. */
    public synchronized PoolableObject capture() {
        // The check and the set happen under this slot's lock, so two callers never both capture
        // the object.
        if (state == IN_USE)
            return null;
        state = IN_USE;
        return object;
    }

    public synchronized void release() {
        state = FREE;
    }

    public void close() {
        // Leaves the state unchanged.
        if (object != null)
            object.close();
    }

    @Override
    public boolean equals(Object other) {
        // Compares the held objects by identity, matching hashCode's identityHashCode.
        return other instanceof PooledObject && ((PooledObject) other).object == object;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(object);
    }

    @Override
    public String toString() {
        return object + (state == IN_USE ? " (in use)" : " (free)");
    }
}
