package oracle.security.am.common.nap.constants;

public class ObNapConstants {

    /** Version of the session cookie format. */
    public enum NAPVersion {
        VERSION_3, VERSION_4
    }

    /** Transport security mode; getMode() is the client mode code the channel uses. */
    public enum ObMode {
        /**
         * These are the mode codes negotiateSTS sends: 1 open, 2 simple, 3 cert.
         */
        OPEN(1), SIMPLE(2), CERT(3);

        private int mode;

        private ObMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return this.mode;
        }
    }
}
