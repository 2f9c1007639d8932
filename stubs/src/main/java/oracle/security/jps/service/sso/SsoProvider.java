/*
 * Stand-in for the security platform's API: a single sign-on provider: it builds the dispatchers of the SSO operations.
 */
package oracle.security.jps.service.sso;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface SsoProvider {

    /** The operations beyond login, logout and auto-login. */
    enum SsoOpType {
        IMP_BEGIN, IMP_END
    }

    void initialize(SsoServiceConfig config) throws SsoServiceException;

    ResponseDispatcher getLoginDispatcher(HttpServletRequest request, HttpServletResponse response, String endpointUrl,
            String successUrl, String cancelUrl, Map<String, ?> props) throws SsoServiceException;

    ResponseDispatcher getLogoutDispatcher(HttpServletRequest request, HttpServletResponse response, String endpointUrl,
            String targetUrl, Map<String, ?> props) throws SsoServiceException;

    ResponseDispatcher getAutoLoginDispatcher(HttpServletRequest request, HttpServletResponse response,
            String endpointUrl, Object loginToken, String targetUrl, Map<String, ?> props) throws SsoServiceException;

    ResponseDispatcher getExtOpDispatcher(HttpServletRequest request, HttpServletResponse response, String endpointUrl,
            SsoOpType operation, Map<String, ?> props) throws SsoServiceException;
}
