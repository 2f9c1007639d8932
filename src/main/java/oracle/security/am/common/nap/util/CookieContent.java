/*
 * Holds the eight string values of a session cookie, set once by the constructor and never changed
 * afterwards. toString gives a bracketed, labelled form in which a null field prints as "null".
 * toKeyValMap writes the same values into an ObKeyValMap as space-separated key=value pairs under
 * the keys ACL, Ip, AuthId, SessionId, SST, SRT, MIST and LIST.
 */
package oracle.security.am.common.nap.util;

public class CookieContent {

    private String authLevel               = null;
    private String authIdentifier          = null;
    private String clientIPAddress         = null;
    private String sessionStartTime        = null;
    private String sessionIdentifier       = null;
    private String sessionRefreshTime      = null;
    private String maxIdleSessionTime      = null;
    private String longestIdleSessionTime  = null;

    /**
     * The parameter order puts sessionIdentifier third, ahead of clientIPAddress, unlike the field
     * order. All arguments are Strings, so a swapped call still compiles and silently mixes the
     * values. Nulls are accepted and kept as they are.
     */
    public CookieContent(String authLevel,  
                                String authIdentifier,
                                String sessionIdentifier,
                                String clientIPAddress, 
                                String sessionStartTime,
                                String sessionRefreshTime,
                                String maxIdleSessionTime,
                                String longestIdleSessionTime) {
        this.authLevel               = authLevel;
        this.authIdentifier          = authIdentifier;
        this.clientIPAddress         = clientIPAddress;
        this.sessionStartTime        = sessionStartTime;
        this.sessionIdentifier       = sessionIdentifier;
        this.sessionRefreshTime      = sessionRefreshTime;
        this.maxIdleSessionTime      = maxIdleSessionTime;
        this.longestIdleSessionTime  = longestIdleSessionTime;
    }

    public String getAuthLevel(){
        return this.authLevel;
    }

    public String getAuthIdentifier(){
        return this.authIdentifier;
    }

    public String getClientIPAddress(){
        return this.clientIPAddress;
    }

    public String getSessionStartTime() {
        return this.sessionStartTime;
    }

    public String getSessionIdentifier(){
        return this.sessionIdentifier;
    }

    public String getSessionRefreshTime(){
        return this.sessionRefreshTime;
    }

    public String getMaxIdleSessionTime() {
        return this.maxIdleSessionTime;
    }

    public String getLongestIdleSessionTime(){
        return this.longestIdleSessionTime;
    }

    /**
     * The timing fields are labelled SST, SRT, MIST and LIST, the same names used as map keys in
     * toKeyValMap.
     */
    @Override
    public String toString() {
        StringBuilder cookieData = new StringBuilder();
        cookieData.append("[AuthLevel: "                ).append(this.authLevel).append(", ")
                  .append("AuthIdentifier: "           ).append(this.authIdentifier).append(", ")
                  .append("ClientIP: "                 ).append(this.clientIPAddress).append(", ")
                  .append("SessionIdentifier: "        ).append(this.sessionIdentifier).append(", ")
                  .append("SST: "                      ).append(this.sessionStartTime).append(", ")
                  .append("SRT: "                      ).append(this.sessionRefreshTime).append(", ")
                  .append("MIST: "                     ).append(this.maxIdleSessionTime).append(", ")
                  .append("LIST: "                     ).append(this.longestIdleSessionTime)
                  .append("]");
        return cookieData.toString();
    }

    /**
     * SetValAlias skips a null or blank value, so any such field is left out of the map instead of
     * being stored empty. For example, with only authLevel and clientIPAddress set, the string
     * holds just the ACL and Ip pairs. Keys and values pass through the hex coder for '%', '=',
     * space and newline, and the map is parsed lazily on the first GetVal.
     */
    public ObKeyValMap toKeyValMap() {
        ObKeyValMap map = new ObKeyValMap();
        map.SetValAlias("ACL", this.authLevel);
        map.SetValAlias("Ip", this.clientIPAddress);
        map.SetValAlias("AuthId", this.authIdentifier);
        map.SetValAlias("SessionId", this.sessionIdentifier);
        map.SetValAlias("SST", this.sessionStartTime);
        map.SetValAlias("SRT", this.sessionRefreshTime);
        map.SetValAlias("MIST", this.maxIdleSessionTime);
        map.SetValAlias("LIST", this.longestIdleSessionTime);
        return map;
    }
}
