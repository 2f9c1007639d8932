/*
 * Builds one ObAAAServiceClient from the provider's configuration map and uses it for two checks.
 * validateUsingCredentials makes three server calls in order with one shared retainer map: the
 * protection check, which supplies the authentication scheme id, then authentication, then
 * authorization. The authorization actions give the user name and the comma-separated groups.
 * validateCookie asks the server for session info and takes the user id from it. Failures become
 * LoginException carrying the server status, and close hands off to the client.
 */
package oracle.security.wls.oam.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import com.bea.common.logger.spi.LoggerSpi;

import oracle.security.am.common.aaaclient.ObAAAServiceClient;
import oracle.security.am.common.nap.obauthservicelib.ObAAAEvent;
import oracle.security.am.common.nap.obauthservicelib.ObAAAStatus;
import oracle.security.am.common.nap.obauthservicelib.ObAuthUser;
import oracle.security.am.common.nap.obauthservicelib.ObRequestContext;
import oracle.security.am.common.nap.obauthservicelib.ObUserCreds;
import oracle.security.am.common.nap.obauthservicelib.ObWebResrcOp;
import oracle.security.am.common.nap.util.ObKeyValMap;
import oracle.security.am.common.nap.util.ValNameList;
import oracle.security.wls.oam.constants.OAMConstants;

/**
 * The providers' access client: authenticates and authorizes users on the configured resource,
 * and validates session tokens, through pooled connections to the primary and secondary access
 * servers.
 */
public class OAMUtil {

    private final ObAAAServiceClient client;
    private final String agentId;
    /**
     * resourceName is used for password logins, and assertionResourceName in identity assertion
     * mode.
     */
    private final String resourceName;
    private final String assertionResourceName;
    private final String resourceType;
    private final String resourceOperation;
    private final LoggerSpi atnLogger;
    private final Logger logger;

    /**
     * @param config the provider's settings: id, accessClientPasswd, security (open, simple or
     * cert), primary_server_list and secondary_server_list ("host:port"), trustStore, keyStore,
     * keyStore_PP, global_PP, maxNumOfConnections, minNumOfConnections, the resource settings
     * and the loggers
     */
    public OAMUtil(Map config) throws Exception {
        atnLogger = (LoggerSpi) config.get(OAMConstants.PROVIDER_LOGGER);
        logger = (Logger) config.get(OAMConstants.JAVA_LOGGER);
        agentId = (String) config.get(OAMConstants.SECURITY_PRINCIPAL);
        String name = (String) config.get(OAMConstants.AP_RESOURCE_NAME_PROPERTY);
        // The AP resource name wins. The IAP property is used only when the AP one is absent.
        resourceName = (name != null) ? name : (String) config.get(OAMConstants.IAP_RESOURCE_NAME_PROPERTY);
        assertionResourceName = (String) config.get(OAMConstants.AP_USERNAME_ASSERTION_RESOURCE_NAME_PROPERTY);
        resourceType = (String) config.get(OAMConstants.AP_RESOURCE_TYPE_PROPERTY);
        resourceOperation = (String) config.get(OAMConstants.AP_RESOURCE_OPERATION_PROPERTY);

        String security = (String) config.get("security");
        // Matching ignores case, so "CERT" selects cert mode. Any other value, including null,
        // leaves open mode.
        int mode = OAMConstants.OPEN_MODE_INT;
        if (OAMConstants.SIMPLE_MODE_STR.equalsIgnoreCase(security))
            mode = OAMConstants.SIMPLE_MODE_INT;
        else if (OAMConstants.CERT_MODE_STR.equalsIgnoreCase(security))
            mode = OAMConstants.CERT_MODE_INT;
        // max is applied per server in servers() and defaults to 10 there. min defaults to 1 when
        // absent.
        Integer max = (Integer) config.get(OAMConstants.MAX_NUM_OF_CONNECTIONS);
        Integer min = (Integer) config.get(OAMConstants.MIN_NUM_OF_CONNECTIONS);
        // The pool timeout, the watcher interval and the watcher's initial delay each fall back to
        // their OAMConstants default when unset.
        client = new ObAAAServiceClient(agentId, (String) config.get("accessClientPasswd"), mode,
                (String) config.get(OAMConstants.TRUST_STORE), (String) config.get(OAMConstants.KEY_STORE),
                (String) config.get(OAMConstants.KEY_STORE_PP), (String) config.get(OAMConstants.GLOBAL_PP), false,
                setting(config, OAMConstants.POOL_TIMEOUT, OAMConstants.POOL_TIMEOUT_DEFAULT),
                setting(config, OAMConstants.POOL_WATCHER_INTERVAL, OAMConstants.POOL_WATCHER_INTERVAL_DEFAULT),
                setting(config, OAMConstants.POOL_INITIAL_DELAY_FOR_WATCHER, OAMConstants.POOL_INITIAL_DELAY_FOR_WATCHER_DEFAULT),
                min == null ? 1 : min,
                servers((String[]) config.get("primary_server_list"), max),
                servers((String[]) config.get("secondary_server_list"), max));
    }

    private static int setting(Map config, String key, int defaultValue) {
        Object value = config.get(key);
        // Parsing toString() accepts both an Integer and a numeric String. A non-numeric value
        // throws NumberFormatException out of the constructor.
        return (value == null) ? defaultValue : Integer.parseInt(value.toString());
    }

    /** The "host:port" entries as the server list of ObAAAServiceClient. */
    private static List<Map<String, String>> servers(String[] list, Integer max) {
        List<Map<String, String>> servers = new ArrayList<Map<String, String>>();
        // A null list yields an empty server list.
        for (String entry : (list == null) ? new String[0] : list) {
            if (!Util.validate(entry))
                continue;
            // Splitting at the last colon turns "host.example:5575" into host "host.example" and
            // port "5575". An entry with no colon throws StringIndexOutOfBoundsException here.
            int colon = entry.lastIndexOf(OAMConstants.COLON);
            Map<String, String> server = new HashMap<String, String>();
            server.put(OAMConstants.HOST, entry.substring(0, colon).trim());
            server.put(OAMConstants.PORT, entry.substring(colon + 1).trim());
            // The connection count is stored as text, for example max 5 gives "5".
            server.put("numOfConnections", String.valueOf(max == null ? 10 : max));
            servers.add(server);
        }
        return servers;
    }

    /**
     * Authenticates the user (its name and password, or in identity assertion mode its name
     * alone, on the user name assertion resource) and authorizes it on the resource.
     *
     * @return the user with the name and groups of the authorization actions and its session
     */
    public OAMUser validateUsingCredentials(Map credentials, Boolean identityAssertion, Boolean useRetrievedName)
            throws LoginException {
        String user = (String) credentials.get(OAMConstants.AUTHN_LOGIN_ID_PARAM);
        // Identity assertion selects the assertion resource. A null flag counts as false.
        ObWebResrcOp op = new ObWebResrcOp(Boolean.TRUE.equals(identityAssertion) ? assertionResourceName : resourceName, "");
        op.setResourceType(resourceType);
        op.setResourceOperation(resourceOperation);
        // The same retainer and status pass through the protection check, authentication and
        // authorization in that order. Each exception message shows the status object as it stands
        // when that call fails.
        ObKeyValMap retainer = new ObKeyValMap();
        ObAAAStatus status = new ObAAAStatus();
        try {
            if (!client.isResourceProtected(op, retainer, status, new ValNameList(), OAMConstants.NAPVERSION))
                throw new LoginException("Resource " + op.getUrl() + " is not protected: " + status);
            // The scheme id read from the retainer after the protection check is set on the
            // operation before authentication uses it.
            op.setAuthenticationSchemeId(retainer.GetVal("AUTHENTSCHEMEID"));

            ObUserCreds creds = new ObUserCreds();
            creds.userName = user;
            creds.userpassword = (String) credentials.get(OAMConstants.AUTHN_LOGIN_PWD_PARAM);
            // The client IP goes both into the credentials and onto the user object passed to
            // authentication.
            creds.ip = (String) credentials.get(OAMConstants.CLIENT_IP_PARAM);
            creds.resource = op.getUrl();
            creds.operation = resourceOperation;
            ObAuthUser authUser = new ObAuthUser();
            authUser.setIp(creds.ip);
            ObAAAEvent event = new ObAAAEvent();
            event.setCallerId(agentId);
            // The fresh maps and the extra ObAAAStatus given here are not read afterwards.
            if (!client.AuthenticateWAudit(retainer, creds, authUser, new ValNameList(), new ObKeyValMap(), event, op,
                    new ObKeyValMap(), new ObAAAStatus(), status))
                throw new LoginException("Authentication failed for user " + user + ": " + status);

            ObRequestContext context = new ObRequestContext();
            context.setID(agentId);
            context.setOperation(resourceOperation);
            context.setResourceType(resourceType);
            context.setURL(op.getUrl());
            ObKeyValMap actions = new ObKeyValMap();
            // actions receives the authorization results that the user name and groups are read
            // from below.
            if (!client.IsAuthorizedWRefreshAndAudit(retainer, authUser, context, op, new ObKeyValMap(), event, actions, status))
                throw new LoginException("Authorization failed for user " + user + ": " + status);

            // The user-name action takes precedence, with the return action as fallback. The name
            // stays null if neither is present.
            String name = actions.GetVal(OAMConstants.USER_NAME_AUTHZ_ACTION);
            if (name == null)
                name = actions.GetVal(OAMConstants.RETURN_ACTION);
            String groups = actions.GetVal(OAMConstants.GROUP_NAME);
            if (atnLogger != null && atnLogger.isDebugEnabled())
                atnLogger.debug("Access server user " + name + ", groups " + groups);
            // Groups are split on commas without trimming, so "a, b" gives "a" and " b". A value
            // that Util.validate rejects gives an empty list. The session token is read from
            // authUser at this point.
            return new OAMUser(name, Util.validate(groups) ? Arrays.asList(groups.split(","))
                    : Collections.<String>emptyList(), authUser.getSessionToken());
        } catch (LoginException e) {
            // LoginExceptions raised above pass through unchanged. Any other exception is logged
            // and wrapped with its cause kept.
            throw e;
        } catch (Exception e) {
            logger.severe("Access server request failed: " + e.getMessage());
            LoginException le = new LoginException(e.getMessage());
            le.initCause(e);
            throw le;
        }
    }

    /** Validates a session token with the access server and returns its user. */
    public OAMUser validateCookie(String token) throws Exception {
        ObKeyValMap info = new ObKeyValMap();
        ObAAAStatus status = new ObAAAStatus();
        if (!client.getSessionInfo(token, agentId, info, status, new StringBuilder()))
            throw new LoginException("Invalid session token: " + status);
        // Only the uid of the info map is read back. Cookie logins always get an empty group list,
        // and the token passed in is returned as the session.
        return new OAMUser(info.GetVal("uid"), Collections.<String>emptyList(), token);
    }

    public void close() throws Exception {
        client.close();
    }
}
