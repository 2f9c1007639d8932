package oracle.security.am.common.nap.obauthservicelib;

import oracle.security.am.common.nap.util.ObKeyValMap;

/**
 * A resource operation named by the Access Server: the id it gives the protected resource.
 */
public class ObNamedResrcOp {

    private static final String kResourceIdKey = "ni";

    private String resourceId = "";

    public void Append2KeyValMap(ObKeyValMap map) {
        map.SetValAlias(kResourceIdKey, resourceId);
    }

    public void SetVals(ObKeyValMap map) {
        String val = map.GetVal(kResourceIdKey);
        // A reply without the id leaves the previous value in place; that value starts empty.
        if (val != null)
            resourceId = val;
    }
}
