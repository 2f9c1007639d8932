/*
 * Stand-in for the security platform's API: a redirect with query parameters and cookies, sent on the servlet response when dispatched.
 */
package oracle.security.jps.service.sso.dispatcher;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import oracle.security.jps.service.sso.ResponseDispatcher;

public class Redirector implements ResponseDispatcher {

    private final HttpServletResponse response;
    private final StringBuilder location;
    private final List<Cookie> cookies = new ArrayList<Cookie>();

    public Redirector(HttpServletResponse response, String url) {
        this.response = response;
        this.location = new StringBuilder(url);
    }

    /** Adds a URL-encoded query parameter; a null value adds none. */
    public void addQuery(String name, String value) {
        if (value == null)
            return;
        location.append(location.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    public void addCookie(Cookie cookie) {
        cookies.add(cookie);
    }

    /** Sets the cookies and redirects to the location. */
    public void dispatch() throws IOException {
        for (Cookie cookie : cookies)
            response.addCookie(cookie);
        response.sendRedirect(location.toString());
    }

    @Override
    public String toString() {
        return "Redirector[" + location + ", " + cookies.size() + " cookies]";
    }
}
