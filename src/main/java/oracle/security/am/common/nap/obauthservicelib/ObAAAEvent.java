package oracle.security.am.common.nap.obauthservicelib;

import oracle.security.am.common.nap.util.ObKeyValMap;

/**
 * The audit event of a request: which caller made it.
 */
public class ObAAAEvent {

    private static final String kCallerIdKey = "ec";

    /**
     * Starts empty rather than null, though setCallerId may still store null.
     */
    private String callerId = "";

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public void Append2KeyValMap(ObKeyValMap map) {
        map.SetValAlias(kCallerIdKey, callerId);
    }
}
