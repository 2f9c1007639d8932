/*
 * Tests the SSO service provider's dispatchers: login with its cancel cookies, logout through an
 * endpoint or by clearing the session cookie, auto-login and impersonation. The servlet request
 * and response are JDK proxies; the response records added cookies and the last redirect target in
 * instance fields that the assertions read after each dispatch. One test goes through Realm and
 * the host's /sso/login path, with its setting taken from the realm file; the others build a
 * provider directly from a property map. Where no parameter name is configured, the query uses
 * defaults such as success_url.
 */
package oracle.security.wls.oam.providers.sso;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.security.jps.service.sso.SsoProvider.SsoOpType;
import oracle.security.jps.service.sso.SsoServiceConfig;
import oracle.security.jps.service.sso.SsoServiceException;
import stub.appserver.Realm;

class OAMSSOServiceProviderTest {

    @TempDir
    Path dir;

    /**
     * JUnit creates a new test instance per method by default, so both start empty in every test.
     */
    final List<Cookie> cookies = new ArrayList<Cookie>();
    final String[] location = new String[1];

    /**
     * Only the request URL is answered, and its host is what the cookie domains are derived from;
     * every other method returns null.
     */
    final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { HttpServletRequest.class },
            (p, m, a) -> m.getName().equals("getRequestURL") ? new StringBuffer("http://app.b.example.com/shop/cart") : null);

    final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
                if (m.getName().equals("addCookie"))
                    cookies.add((Cookie) a[0]);
                else if (m.getName().equals("sendRedirect"))
                    location[0] = (String) a[0];
                return null;
            });

    /**
     * Keys here lack the provider.sso. prefix that the realm file uses for the same settings, as
     * seen in loginRedirectThroughTheHost.
     */
    static OAMSSOServiceProviderImpl provider(Map<String, String> props) throws SsoServiceException {
        OAMSSOServiceProviderImpl provider = new OAMSSOServiceProviderImpl();
        provider.initialize(new SsoServiceConfig(props));
        return provider;
    }

    @Test
    void loginRedirectThroughTheHost() throws Exception {
        // The setting renames the success parameter to done.
        try (Realm realm = new Realm(dir, Map.of("provider.sso.param.login.successurl", "done"))) {
            String[] answer = realm.get("/sso/login?endpoint=http://sso.example.com/login&success=http://app/home&cancel=http://app/cancel",
                    null, null, Map.of());
            assertEquals("302", answer[0]);
            // The Location header is the endpoint with done set to the percent-encoded success
            // URL; the cancel URL does not appear in it.
            assertEquals("http://sso.example.com/login?done=http%3A%2F%2Fapp%2Fhome", answer[2]);
            // Without an endpoint the host answers 400.
            assertEquals("400", realm.get("/sso/login?success=http://app/home", null, null, Map.of())[0]);
        }
    }

    @Test
    void loginSetsTheCancelCookieForHostAndDomain() throws Exception {
        provider(Map.of()).getLoginDispatcher(request, response, "http://sso/login", "http://app/ok", "http://app/no?a=1",
                Map.of()).dispatch();
        // No success parameter name is configured, so the default success_url is used.
        assertEquals("http://sso/login?success_url=http%3A%2F%2Fapp%2Fok", location[0]);
        assertEquals(2, cookies.size());
        assertEquals("OAMCancelUrlCookie", cookies.get(0).getName());
        // The cancel URL, query included, is stored percent-encoded in the cookie.
        assertEquals("http%3A%2F%2Fapp%2Fno%3Fa%3D1", cookies.get(0).getValue());
        // Two copies of the cookie are set: first a host-only one with no domain, then one for the
        // parent domain of the request host, its first label dropped.
        assertNull(cookies.get(0).getDomain());
        assertEquals(".b.example.com", cookies.get(1).getDomain());

        // A blank endpoint yields no dispatcher instead of an exception.
        assertNull(provider(Map.of()).getLoginDispatcher(request, response, " ", "http://app/ok", null, Map.of()));
    }

    @Test
    void logoutThroughTheEndpointOrByClearingTheCookie() throws Exception {
        // param.logout.targeturl renames the target parameter to back.
        provider(Map.of("param.logout.targeturl", "back")).getLogoutDispatcher(request, response, "http://sso/logout",
                "http://app/bye", Map.of()).dispatch();
        assertEquals("http://sso/logout?back=http%3A%2F%2Fapp%2Fbye", location[0]);
        // Logging out through an endpoint sets no cookies; since the list stays empty here, every
        // cookie checked below comes from the second dispatch.
        assertTrue(cookies.isEmpty());

        provider(Map.of()).getLogoutDispatcher(request, response, null, "http://app/bye", Map.of()).dispatch();
        // With a null endpoint the response redirects straight to the target.
        assertEquals("http://app/bye", location[0]);
        List<String> domains = new ArrayList<String>();
        for (Cookie c : cookies) {
            assertEquals("ObSSOCookie", c.getName());
            assertEquals(0, c.getMaxAge());
            domains.add(c.getDomain());
        }
        // ObSSOCookie is expired with max age 0 for the host only, then for each parent domain,
        // here the host with one and then two labels dropped, stopping before the last label
        // alone.
        assertEquals(java.util.Arrays.asList(null, ".b.example.com", ".example.com"), domains);
    }

    @Test
    void autoLoginAndImpersonation() throws Exception {
        OAMSSOServiceProviderImpl sso = provider(Map.of("param.autologin.token", "tok", "param.imp.uid", "who"));
        sso.getAutoLoginDispatcher(request, response, "http://sso/auto", "a b", "http://app/x", Map.of()).dispatch();
        // The token parameter tok and the target are joined into one value, tok=a b
        // redirectto=target, with = and spaces encoded as %3D and %20 but the target's colon and
        // slashes left as they are.
        assertEquals("http://sso/auto?tok%3Da%20b%20redirectto%3Dhttp://app/x", location[0]);

        // url.success, url.failure and imp.uid feed success_url, failure_url and the configured
        // user parameter who, in that order in the query.
        Map<String, String> props = new HashMap<String, String>();
        props.put("url.success", "http://app/s");
        props.put("url.failure", "http://app/f");
        props.put("imp.uid", "bob");
        sso.getExtOpDispatcher(request, response, "http://sso/imp", SsoOpType.IMP_BEGIN, props).dispatch();
        assertEquals("http://sso/imp?success_url=http%3A%2F%2Fapp%2Fs&failure_url=http%3A%2F%2Fapp%2Ff&who=bob", location[0]);
        // Ending impersonation sends url.target as end_url.
        sso.getExtOpDispatcher(request, response, "http://sso/imp", SsoOpType.IMP_END, Map.of("url.target", "http://app/t")).dispatch();
        assertEquals("http://sso/imp?end_url=http%3A%2F%2Fapp%2Ft", location[0]);
        // An empty endpoint yields no dispatcher.
        assertNull(sso.getExtOpDispatcher(request, response, "", SsoOpType.IMP_END, Map.of()));
        // A missing operation type throws instead of returning null.
        assertThrows(SsoServiceException.class, () -> sso.getExtOpDispatcher(request, response, "http://sso/imp", null, Map.of()));
    }
}
