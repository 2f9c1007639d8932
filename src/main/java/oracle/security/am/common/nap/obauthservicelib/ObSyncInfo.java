/*
 * Holds one sync record and converts it to and from an ObKeyValMap. The record has a record type,
 * a change type, a sequence number (GSN), a creation time, and component, SD and WROR ids.
 * Append2KeyValMap writes each field under its two-letter key. setInstance, which the map
 * constructor also uses, reads the fields back and turns the integer codes into enum constants by
 * scanning the enum values. Both enums go into the map as their integer codes, and the time goes
 * in as epoch milliseconds.
 */
package oracle.security.am.common.nap.obauthservicelib;

import java.util.Date;
import java.util.logging.Level;

import oracle.security.am.common.nap.util.NAPLogger;
import oracle.security.am.common.nap.util.ObKeyValMap;

public class ObSyncInfo {

    /**
     * Two-letter map keys, one per field; Append2KeyValMap and setInstance must use the same key
     * for a field or a round trip loses it.
     */
    private static final String  SyncRecordType  = "sr";
    private static final String  SyncChangeType  = "sc";
    private static final String  SyncSequenceNum = "sn";
    private static final String  SyncCompID      = "si";
    private static final String  SyncSDID        = "ss";
    private static final String  SyncWRORID      = "sw";
    private static final String  SyncCreateTime  = "st";

    /**
     * Each constant carries its own integer code, and that code, not the ordinal, is what is
     * stored and looked up.
     */
    public enum ObSyncRecordType {
        SYNC_URLPREFIX(0),
        SYNC_SD(1),
        SYNC_WROR(2),
        SYNC_AUTHENT_SCHEME(3),
        SYNC_SD_AUTHENT_POLICY(4),
        SYNC_WROR_AUTHENT_POLICY(5),
        SYNC_SD_AUTHZ_POLICY(6),
        SYNC_WROR_AUTHZ_POLICY(7),
        SYNC_SD_AUDIT_POLICY(8),
        SYNC_WROR_AUDIT_POLICY(9),
        SYNC_USER(10),
        SYNC_HOST_ID(11),
        SYNC_PASSWORD_POLICY(12),
        SYNC_PASSWORD_REDIRECT_URLS(13),
        SYNC_UNKNOWN(14),
        SYNC_AUTHZ_SCHEME(15),  
        SYNC_ALL_PASSWORD_POLICIES(16),
        SYNC_SD_AUTHZ_EXPRN(17),
        SYNC_WROR_AUTHZ_EXPRN(18),
        SYNC_SHARED_SECRET(19),
        SYNC_LPM_POLICY(20),
        SYNC_ALL_LPM_POLICIES(21),
        SYNC_MASTER_AUDIT(22),
        SYNC_USER_LOCKED(23),
        SYNC_USER_DISABLED(24);

        private int type;

        private ObSyncRecordType(int type) {
            this.type = type;
        }

        public int getRecordType() {
            return this.type;
        }
        /**
         * Prints the numeric code rather than the constant name, so SYNC_USER prints "10";
         * ObSyncInfo.toString shows record types this way.
         */
        public String toString() {
            return Integer.toString(this.type);
        }
    };


    public enum ObSyncChangeType {
        SYNC_ADD(0),
        SYNC_MOD(1),
        SYNC_DELETE(2);

        private int type;

        private ObSyncChangeType(int type) {
            this.type = type;
        }
        public int getChangeType() {
            return this.type;
        }
        /**
         * Like the record type, a change type prints as its code, so SYNC_DELETE prints "2".
         */
        public String toString() {
            return Integer.toString(this.type);
        }
    };


    private long GSN;
    private Date createTime;
    private String compID;
    private String compSDID;
    private String compWRORID;
    private static final String CLASS_NAME = "ObSyncInfo";
    private ObSyncRecordType recordType;
    private ObSyncChangeType changeType;

    /**
     * The SD and WROR ids start as empty strings, so Append2KeyValMap writes empty values for them
     * rather than nulls.
     */
    public ObSyncInfo(ObSyncRecordType recordType, ObSyncChangeType changeType,
                      long GSN, String compID, Date createTime) {
        this.recordType = recordType;
        this.changeType = changeType;
        this.GSN = GSN;
        this.compID = compID;
        this.createTime = createTime;
        this.compSDID = "";
        this.compWRORID = "";
    }

    public ObSyncInfo(ObSyncRecordType recordType, ObSyncChangeType changeType,
                      long GSN, String compID, Date createTime, String compSDID, String compWRORID) {
        this.recordType = recordType;
        this.changeType = changeType;
        this.GSN = GSN;
        this.compID = compID;
        this.createTime = createTime;
        this.compSDID = compSDID;
        this.compWRORID = compWRORID;
    }
    /**
     * Fields whose keys are absent from the map keep Java defaults: null for the references and 0
     * for GSN.
     */
    public ObSyncInfo(ObKeyValMap keyValMap) { 
        setInstance(keyValMap);
    }
    /**
     * recordType, changeType and createTime must be non-null here, because each is dereferenced to
     * get its code or milliseconds.
     */
    public void Append2KeyValMap(ObKeyValMap returnMap) {
        returnMap.SetVal(ObSyncInfo.SyncRecordType, this.recordType.getRecordType());
        returnMap.SetVal(ObSyncInfo.SyncChangeType, this.changeType.getChangeType());
        returnMap.SetVal(ObSyncInfo.SyncSequenceNum, this.GSN);
        // Stored as milliseconds since the epoch, so new Date(1000) is written as 1000.
        returnMap.SetVal(ObSyncInfo.SyncCreateTime, this.createTime.getTime());
        returnMap.SetValAlias(ObSyncInfo.SyncCompID, this.compID);
        returnMap.SetValAlias(ObSyncInfo.SyncSDID, this.compSDID);
        returnMap.SetValAlias(ObSyncInfo.SyncWRORID, this.compWRORID);
    }
    /**
     * Fields are read in a fixed order. A NumberFormatException is logged, not thrown, and it
     * stops the read at the failing field: earlier fields are already updated and later ones keep
     * their old values.
     */
    public void setInstance(ObKeyValMap returnMap) {
        String METHOD_NAME = "setInstance";
        try {
            String str = returnMap.GetVal(ObSyncInfo.SyncRecordType);
            // -1 matches no record code, so a missing key leaves recordType null.
            int type = -1;
            if (str != null) {
                type = Integer.parseInt(str);
            }
            this.recordType = getRecordType(type);

            str = returnMap.GetVal(ObSyncInfo.SyncChangeType);
            // a missing change type matches no code either
            type = -1;
            if (str != null) {
                type = Integer.parseInt(str);
            }
            this.changeType = getChangeType(type);

            // A missing sequence number leaves GSN unchanged instead of resetting it.
            str = returnMap.GetVal(ObSyncInfo.SyncSequenceNum);
            if (str != null) {
                this.GSN = Long.parseLong(str);
            }
            str = returnMap.GetVal(ObSyncInfo.SyncCreateTime);
            // createTime is replaced only when the key is present; -1 is never turned into a Date.
            long dateMillis = -1;
            if (str != null) {
                dateMillis = Long.parseLong(str);
                this.createTime = new Date(dateMillis);
            }
            // The three ids are assigned with no null check, so unlike the fields above they are
            // overwritten even when GetVal gives null.
            this.compID = returnMap.GetVal(ObSyncInfo.SyncCompID);
            this.compSDID = returnMap.GetVal(ObSyncInfo.SyncSDID);
            this.compWRORID = returnMap.GetVal(ObSyncInfo.SyncWRORID);
        } catch (NumberFormatException e) {
            NAPLogger.log(Level.WARNING, CLASS_NAME, METHOD_NAME,"Exception in creating Sync record ", e);
        }
    }

    /**
     * Scans the constants in order and returns the first whose code matches, for example 1 gives
     * SYNC_MOD and 5 gives null.
     */
    private static ObSyncChangeType getChangeType(int type) {
        for (final ObSyncChangeType changeType: ObSyncChangeType.values()) {
            if (changeType.getChangeType() == type) {
                return changeType;
            }
        }
        return null;
    }

    /**
     * Same scan for record types, for example 19 gives SYNC_SHARED_SECRET and -1 gives null.
     */
    private static ObSyncRecordType getRecordType(int type) {
        for (final ObSyncRecordType changeType: ObSyncRecordType.values()) {
            if (changeType.getRecordType() == type) {
                return changeType;
            }
        }
        return null;
    }

    /**
     * Only compID, both types (shown as numeric codes) and compSDID are included; GSN, the
     * creation time and the WROR id are left out.
     */
    public String toString() {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("compID: ");
        strBuff.append(this.compID);
        strBuff.append(" recordType: ");
        strBuff.append(this.recordType);
        strBuff.append(" changeType: ");
        strBuff.append(this.changeType);
        strBuff.append(" compSDID: ");
        strBuff.append(this.compSDID);
        return strBuff.toString();
    }
    public ObSyncRecordType getRecordType() {
        return this.recordType;
    }
    public ObSyncChangeType getChangeType() {
        return this.changeType;
    }
    public String getCompID() {
        return this.compID;
    }
    public String getCompSDID() {
        return this.compSDID;
    }
}
