package oracle.security.am.common.nap.obauthservicelib;

import oracle.security.am.common.nap.util.ObKeyValMap;

/**
 * An authentication scheme: its name, level and challenge method.
 */
public class ObAuthnScheme {

    private String name;
    private int level;
    private String challengeMethod;

    public void SetVals(ObKeyValMap map) {
        name = map.GetVal("name");
        level = map.GetIntVal("level", 0);
        challengeMethod = map.GetVal("challenge");
    }

    @Override
    public String toString() {
        return "name=" + name + " level=" + level + " challenge=" + challengeMethod;
    }
}
