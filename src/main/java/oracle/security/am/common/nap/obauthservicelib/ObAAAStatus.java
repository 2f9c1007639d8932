/*
 * Holds a NAP status as a major code, a minor code and a message, and moves it to and from a
 * key/value map under the keys mj, mn and mg. SetVals reads a reply map into the fields.
 * Append2KeyValMap writes the fields into an outgoing map. toString builds the text that
 * printStatus and NAPException show.
 */
package oracle.security.am.common.nap.obauthservicelib;

import java.io.PrintStream;

import oracle.security.am.common.nap.util.ObKeyValMap;

/**
 * Status of a NAP operation: a major code (1 for success), a minor code and a message.
 */
public class ObAAAStatus {

    private static final String kMajorKey = "mj";
    private static final String kMinorKey = "mn";
    private static final String kMessageKey = "mg";

    private int major = 0;
    private int minor = 0;
    private String message = "";

    public ObAAAStatus() {
    }

    public ObAAAStatus(int major, int minor, String message) {
        this.major = major;
        this.minor = minor;
        this.message = message;
    }

    public void SetVals(ObKeyValMap map) {
        major = map.GetIntVal(kMajorKey, 0);
        minor = map.GetIntVal(kMinorKey, 0);
        String val = map.GetVal(kMessageKey);
        // A reply without mg gives an empty message rather than null.
        message = (val == null) ? "" : val;
    }

    public void Append2KeyValMap(ObKeyValMap map) {
        map.SetVal(kMajorKey, major);
        map.SetVal(kMinorKey, minor);
        map.SetValAlias(kMessageKey, message);
    }

    public void printStatus(PrintStream out) {
        out.println("Status: " + this);
    }

    @Override
    public String toString() {
        return "major=" + major + " minor=" + minor + " message=" + message;
    }
}
