package oracle.security.wls.oam.util;

import java.util.List;

/**
 * A user the access server authenticated: its name, groups and session token.
 */
public class OAMUser {

    private final String name;
    private final List<String> groups;
    private final String session;

    public OAMUser(String name, List<String> groups, String session) {
        this.name = name;
        // The list is kept as given, not copied; OAMUtil hands in either a fixed-size or an
        // immutable list.
        this.groups = groups;
        this.session = session;
    }

    public String getName() {
        return name;
    }

    public List<String> getGroups() {
        return groups;
    }

    public String getSession() {
        return session;
    }
}
