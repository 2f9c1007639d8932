package oracle.security.wls.oam.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;

import com.bea.common.logger.spi.LoggerSpi;

import oracle.security.wls.oam.constants.OAMConstants;

/**
 * Helpers shared by the providers: messages, settings, control flags and header decoding.
 */
public class Util {

    /** A LoggerSpi over java.util.logging, for when the host gives the provider none. */
    public static LoggerSpi getLoggerSpiImpl() {
        // Logger.getLogger hands back the same named logger on every call, so each LoggerSpi made
        // here writes to one shared logger.
        final Logger logger = Logger.getLogger("oracle.security.wls.oam");
        return new LoggerSpi() {
            public boolean isDebugEnabled() {
                return logger.isLoggable(Level.FINE);
            }

            public void debug(Object message) {
                log(Level.FINE, message, null);
            }

            public void debug(Object message, Throwable t) {
                log(Level.FINE, message, t);
            }

            public void severe(Object message) {
                log(Level.SEVERE, message, null);
            }

            // When the message itself is a Throwable, its own message and stack trace are logged
            // and t is ignored.
            private void log(Level level, Object message, Throwable t) {
                if (message instanceof Throwable)
                    logger.log(level, ((Throwable) message).getMessage(), (Throwable) message);
                else
                    logger.log(level, String.valueOf(message), t);
            }
        };
    }

    /** The text of a message key of the provider bundle; the key itself when it has none. */
    public static String getMessage(String key) {
        // The bundle is looked up on every call. A missing bundle or a missing key both throw
        // MissingResourceException, so the caller always gets a non-null string.
        try {
            return ResourceBundle.getBundle(OAMConstants.BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** True for a string with other characters than white space. */
    public static boolean validate(String s) {
        // False for null, "" and "   ".
        return s != null && s.trim().length() != 0;
    }

    /** REQUISITE, SUFFICIENT or OPTIONAL, in any case; REQUIRED otherwise. */
    public static LoginModuleControlFlag getLoginModuleControlFlag(String flag) {
        if ("REQUISITE".equalsIgnoreCase(flag))
            return LoginModuleControlFlag.REQUISITE;
        if ("SUFFICIENT".equalsIgnoreCase(flag))
            return LoginModuleControlFlag.SUFFICIENT;
        if ("OPTIONAL".equalsIgnoreCase(flag))
            return LoginModuleControlFlag.OPTIONAL;
        // Null, blank and unknown names all become REQUIRED, because equalsIgnoreCase returns
        // false for null.
        return LoginModuleControlFlag.REQUIRED;
    }

    /** A provider setting, given as a system property (-Doamap.res.name=...); null when unset. */
    public static String readProperty(String name) {
        return System.getProperty(name);
    }

    /**
     * The default applies only when the property is unset, not when it is set to "".
     */
    public static String readProperty(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    /** Decodes a header value of the form =?UTF-8?B?base64?=; other values come back as they are. */
    public static String decode(String value, Logger logger) {
        // Null passes through. A value needs both the prefix and the postfix to be decoded.
        if (value == null || !value.startsWith(OAMConstants.ENCODING_PREFIX) || !value.endsWith(OAMConstants.ENCODING_POSTFIX))
            return value;
        // This keeps only the text between the prefix and the postfix.
        String encoded = value.substring(OAMConstants.ENCODING_PREFIX.length(),
                value.length() - OAMConstants.ENCODING_POSTFIX.length());
        try {
            // Malformed UTF-8 bytes become replacement characters rather than an error.
            return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Bad Base64 is logged and the value is returned undecoded, so callers never see the
            // exception.
            logger.warning("Cannot decode header value " + value + ": " + e.getMessage());
            return value;
        }
    }
}
