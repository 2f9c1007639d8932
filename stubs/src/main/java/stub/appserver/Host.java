/*
 * Stand-in for the application server that loads the security provider plug-ins. It reads a
 * realm file naming the providers and their attributes, builds each provider's MBean from them,
 * initializes the providers and serves HTTP on 127.0.0.1, running the providers for a request
 * the way the application server does: /login is a BASIC login through JAAS with the
 * authenticator's login module configuration; /assert asserts the identity of the ObSSOCookie
 * cookie or of the OAM_REMOTE_USER (or configured) and OAM_IDENTITY_ASSERTION headers, then runs
 * JAAS with the asserter's callback handler; /credential maps the BASIC user's password
 * credential to a credential of the type asked for (OAMSSOToken by default); /sso/login,
 * /sso/logout, /sso/autologin, /sso/imp-begin and /sso/imp-end dispatch what the SSO provider
 * builds. Each answer shows the resulting subject, credential or redirect. The providers are
 * named authenticator, asserter, mapper and sso in the realm file.
 */
package stub.appserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.security.ProviderMBean;
import oracle.security.jps.callback.TenantCallback;
import oracle.security.jps.service.credstore.PasswordCredential;
import oracle.security.jps.service.sso.ResponseDispatcher;
import oracle.security.jps.service.sso.SsoProvider;
import oracle.security.jps.service.sso.SsoServiceConfig;
import oracle.security.jps.service.sso.SsoServiceException;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.AuthenticationProviderV2;
import weblogic.security.spi.CredentialProviderV2;
import weblogic.security.spi.SecurityProvider;
import weblogic.security.spi.IdentityAssertionException;

public class Host {

    private final Properties realm = new Properties();
    /** The initialized providers by their name in the realm file. */
    private final Map<String, Object> providers = new HashMap<String, Object>();
    private Server server;

    public Host(File realmFile) throws Exception {
        try (InputStream in = new FileInputStream(realmFile)) {
            realm.load(in);
        }
        for (String name : realm.getProperty("providers").split(",")) {
            name = name.trim();
            String prefix = "provider." + name + ".";
            Object provider = Class.forName(realm.getProperty(prefix + "class")).getDeclaredConstructor().newInstance();
            providers.put(name, provider);
            if (provider instanceof SsoProvider) {
                Map<String, String> props = new HashMap<String, String>();
                for (String key : realm.stringPropertyNames())
                    if (key.startsWith(prefix) && !key.equals(prefix + "class"))
                        props.put(key.substring(prefix.length()), realm.getProperty(key));
                ((SsoProvider) provider).initialize(new SsoServiceConfig(props));
                continue;
            }
            Class<?> mbeanType = Class.forName(realm.getProperty(prefix + "mbean"));
            // The MBean is a proxy over the realm file's provider.NAME.ATTRIBUTE properties rather
            // than a server-managed configuration bean, so attribute defaults that the server's
            // MBean definitions would supply do not apply.
            ProviderMBean mbean = (ProviderMBean) Proxy.newProxyInstance(mbeanType.getClassLoader(),
                    new Class<?>[] { mbeanType }, (proxy, method, args) -> attribute(prefix, method, args));
            ((SecurityProvider) provider).initialize(mbean, (ExtendedSecurityServices) service -> (LoggerSpi) null);
        }
    }

    public Object provider(String name) {
        return providers.get(name);
    }

    /** An MBean getter answers the provider's attribute of the realm file; a setter changes it. */
    private Object attribute(String prefix, Method method, Object[] args) {
        String name = method.getName();
        if (name.startsWith("set") && args != null && args.length == 1) {
            // A setter changes only the in-memory properties; nothing is written back to the realm
            // file, so the change lasts until the process ends.
            realm.setProperty(prefix + name.substring(3), String.valueOf(args[0]));
            return null;
        }
        if (name.equals("toString"))
            return prefix;
        String value = realm.getProperty(prefix + name.replaceFirst("^(get|is)", ""));
        Class<?> type = method.getReturnType();
        // An attribute missing from the realm file answers "" for a String getter and null for
        // Integer and Boolean getters. Any other return type always answers null, even when the
        // file names a value.
        if (type == String.class)
            return value == null ? "" : value;
        if (value == null)
            return null;
        if (type == Integer.class)
            return Integer.valueOf(value);
        if (type == Boolean.class)
            return Boolean.valueOf(value);
        return null;
    }

    /** Serves HTTP on 127.0.0.1 on the port given, 0 for a free one. */
    public int start(int port) throws Exception {
        server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            static final long serialVersionUID = 1L;

            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                handle(request, response);
            }
        }), "/*");
        server.setHandler(context);
        server.start();
        return ((org.eclipse.jetty.server.ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        if (server != null)
            server.stop();
        for (Object provider : providers.values())
            if (provider instanceof SecurityProvider)
                ((SecurityProvider) provider).shutdown();
    }

    void handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        String path = request.getPathInfo() == null ? "/" : request.getPathInfo();
        try {
            if (path.equals("/login"))
                login(request, response);
            else if (path.equals("/assert"))
                assertIdentity(request, response);
            else if (path.equals("/credential"))
                credential(request, response);
            else if (path.startsWith("/sso/"))
                sso(path.substring(5), request, response);
            else
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "No such request: " + path);
        } catch (LoginException | IdentityAssertionException e) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.getWriter().println("Login failed: " + e.getMessage());
        } catch (SsoServiceException e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        }
    }

    /** The user and password of the BASIC authorization header; null after asking for them. */
    private String[] basic(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            response.setHeader("WWW-Authenticate", "Basic realm=\"" + realm.getProperty("realm.name", "myrealm") + "\"");
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? new String[] { pair, "" } : new String[] { pair.substring(0, colon), pair.substring(colon + 1) };
    }

    /** BASIC login with the authenticator's login module configuration. */
    private void login(HttpServletRequest request, HttpServletResponse response) throws IOException, LoginException {
        String[] basic = basic(request, response);
        if (basic == null)
            return;
        String user = basic[0];
        char[] password = basic[1].toCharArray();
        CallbackHandler handler = callbacks -> {
            for (Callback callback : callbacks) {
                if (callback instanceof NameCallback)
                    ((NameCallback) callback).setName(user);
                else if (callback instanceof PasswordCallback)
                    ((PasswordCallback) callback).setPassword(password);
                else
                    throw new UnsupportedCallbackException(callback);
            }
        };
        AuthenticationProviderV2 authenticator = (AuthenticationProviderV2) providers.get("authenticator");
        // Only the authenticator's own login module runs here. The server would combine the login
        // modules of all the realm's authentication providers by their control flags.
        Subject subject = runJaas(handler, authenticator.getLoginModuleConfiguration());
        show(subject, response);
    }

    /**
     * Identity assertion of the request's token: the signed assertion header first, then the
     * user name header, then the ObSSOCookie cookie.
     */
    private void assertIdentity(HttpServletRequest request, HttpServletResponse response)
            throws IOException, LoginException, IdentityAssertionException {
        String userHeader = realm.getProperty("provider.asserter.SSOHeaderName", "OAM_REMOTE_USER");
        String type = "OAM_IDENTITY_ASSERTION";
        String token = request.getHeader(type);
        if (token == null) {
            type = "OAM_REMOTE_USER";
            token = request.getHeader(userHeader) != null ? request.getHeader(userHeader) : request.getHeader(type);
        }
        if (token == null) {
            type = "ObSSOCookie";
            for (Cookie cookie : request.getCookies() == null ? new Cookie[0] : request.getCookies())
                if (cookie.getName().equals(type))
                    token = cookie.getValue();
        }
        if (token == null)
            throw new IdentityAssertionException("No identity token in the request");
        // The context answers only keys ending in HttpServletRequest. Every other context element
        // the server would supply, such as the response, gives null here.
        ContextHandler context = name -> name.endsWith("HttpServletRequest") ? request : null;
        AuthenticationProviderV2 asserter = (AuthenticationProviderV2) providers.get("asserter");
        CallbackHandler handler = asserter.getIdentityAsserter().assertIdentity(type, token.getBytes(StandardCharsets.UTF_8), context);
        if (handler == null)
            throw new IdentityAssertionException("The " + type + " token asserts no identity");
        AuthenticationProviderV2 authenticator = (AuthenticationProviderV2) providers.get("authenticator");
        // The asserter's assertion modules run first, then the authenticator's, all in one JAAS
        // login with the callback handler the asserter returned.
        Subject subject = runJaas(handler, asserter.getAssertionModuleConfiguration(),
                authenticator.getAssertionModuleConfiguration());
        TenantCallback tenant = new TenantCallback();
        try {
            handler.handle(new Callback[] { tenant });
        } catch (UnsupportedCallbackException e) {
            // no tenant in the asserted name
        }
        if (tenant.getTenantName() != null)
            response.getWriter().println("Tenant: " + tenant.getTenantName());
        show(subject, response);
    }

    /**
     * Credential mapping for the BASIC user: a subject holding the user's password credential,
     * the request in the context handler.
     */
    private void credential(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String[] basic = basic(request, response);
        if (basic == null)
            return;
        Subject subject = new Subject();
        subject.getPrivateCredentials().add(new PasswordCredential(basic[0], basic[1].toCharArray()));
        String type = request.getParameter("type") == null ? "OAMSSOToken" : request.getParameter("type");
        ContextHandler context = name -> name.endsWith("HttpServletRequest") ? request : null;
        Object[] credentials = ((CredentialProviderV2) providers.get("mapper")).getCredentialProvider()
                .getCredentials(null, subject, null, context, type);
        response.getWriter().println(credentials == null ? "No " + type + " credential for " + basic[0]
                : type + ": " + credentials[0]);
    }

    /** The SSO provider's dispatcher for the operation, with the endpoint and URLs of the query. */
    private void sso(String operation, HttpServletRequest request, HttpServletResponse response)
            throws IOException, SsoServiceException {
        SsoProvider sso = (SsoProvider) providers.get("sso");
        String endpoint = request.getParameter("endpoint");
        Map<String, String> props = new HashMap<String, String>();
        for (String name : new String[] { "url.success", "url.failure", "imp.uid", "url.target" })
            if (request.getParameter(name) != null)
                props.put(name, request.getParameter(name));
        ResponseDispatcher dispatcher;
        if (operation.equals("login"))
            dispatcher = sso.getLoginDispatcher(request, response, endpoint, request.getParameter("success"),
                    request.getParameter("cancel"), props);
        else if (operation.equals("logout"))
            dispatcher = sso.getLogoutDispatcher(request, response, endpoint, request.getParameter("target"), props);
        else if (operation.equals("autologin"))
            dispatcher = sso.getAutoLoginDispatcher(request, response, endpoint, request.getParameter("token"),
                    request.getParameter("target"), props);
        else if (operation.equals("imp-begin") || operation.equals("imp-end"))
            dispatcher = sso.getExtOpDispatcher(request, response, endpoint,
                    operation.equals("imp-begin") ? SsoProvider.SsoOpType.IMP_BEGIN : SsoProvider.SsoOpType.IMP_END, props);
        else
            dispatcher = sso.getExtOpDispatcher(request, response, endpoint, null, props);
        if (dispatcher == null)
            throw new SsoServiceException("The SSO provider gave no dispatcher for " + operation);
        dispatcher.dispatch();
    }

    /** Runs JAAS over the given login module entries, in order, and returns the subject. */
    public static Subject runJaas(CallbackHandler handler, AppConfigurationEntry... entries) throws LoginException {
        Subject subject = new Subject();
        Configuration config = new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return entries;
            }
        };
        new LoginContext("realm", subject, handler, config).login();
        return subject;
    }

    static void show(Subject subject, HttpServletResponse response) throws IOException {
        StringBuilder out = new StringBuilder("Principals:\n");
        subject.getPrincipals().forEach(p -> out.append("  ").append(p).append('\n'));
        out.append("Private credentials:\n");
        subject.getPrivateCredentials().forEach(c -> out.append("  ").append(c).append('\n'));
        response.getWriter().print(out);
    }

    /** Usage: Host REALM_FILE [PORT] */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: Host <realm file> [port]");
            System.exit(1);
        }
        Host host = new Host(new File(args[0]));
        int port = host.start(args.length > 1 ? Integer.parseInt(args[1]) : Integer.parseInt(host.realm.getProperty("http.port", "0")));
        System.out.println("Application server stand-in listening on http://127.0.0.1:" + port);
    }
}
