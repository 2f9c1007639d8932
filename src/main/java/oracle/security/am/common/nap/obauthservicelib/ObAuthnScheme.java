package oracle.security.am.common.nap.obauthservicelib;

import oracle.security.am.common.nap.util.ObKeyValMap;

/**
 * An authentication scheme as the Access Server describes it: its name, level and challenge
 * method.
 */
public class ObAuthnScheme {

    private ObKeyValMap values = new ObKeyValMap();

    public void SetVals(ObKeyValMap map) {
        // Keeps the given map itself, not a copy.
        values = map;
    }
}
