package oracle.security.am.common.nap.util;

/**
 * A list of name/value pairs in the encoded string form that ObKeyValMap reads and writes.
 */
public class ValNameList {

    private ObKeyValMap map = new ObKeyValMap();

    public void FromString(String str) {
        map = new ObKeyValMap(str == null ? "" : str);
    }

    public String GetVal(String name) {
        return map.GetVal(name);
    }

    @Override
    public String toString() {
        return map.GetString();
    }
}
