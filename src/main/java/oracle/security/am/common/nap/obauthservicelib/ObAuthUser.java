/*
 * Keeps the user's attributes in one ObKeyValMap. setIp writes the ip key, getSessionToken reads
 * the at key, and SetInstance replaces the whole map. Append2KeyValMap copies each entry into
 * another map.
 */
package oracle.security.am.common.nap.obauthservicelib;

import java.util.Map;

import oracle.security.am.common.nap.util.ObKeyValMap;

/**
 * The authenticated user as the Access Server describes it: user id, client address and
 * session token.
 */
public class ObAuthUser {

    public static final String kUserIdKey = "uid";
    public static final String kIpKey = "ip";
    public static final String kSessionTokenKey = "at";

    private ObKeyValMap values = new ObKeyValMap();

    public void setIp(String ip) {
        values.SetValAlias(kIpKey, ip);
    }

    public String getSessionToken() {
        return values.GetVal(kSessionTokenKey);
    }

    public void Append2KeyValMap(ObKeyValMap map) {
        values.Parse();
        for (Map.Entry<String, String> entry : values.entrySet())
            map.SetValAlias(entry.getKey(), entry.getValue());
    }

    /**
     * The old map is dropped, so an ip set earlier is lost unless the new map carries it.
     */
    public void SetInstance(ObKeyValMap map) {
        values = map;
    }
}
