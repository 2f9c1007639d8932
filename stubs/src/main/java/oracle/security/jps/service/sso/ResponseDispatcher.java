/*
 * Stand-in for the security platform's API: what an SSO provider hands back: the platform dispatches it on the response.
 */
package oracle.security.jps.service.sso;

import java.io.IOException;

public interface ResponseDispatcher {

    void dispatch() throws IOException;
}
