/*
 * Stand-in for the application server's API: the security services handed to a provider's initialize.
 */
package com.bea.common.security.legacy;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.security.spi.SecurityServices;

public interface ExtendedSecurityServices extends SecurityServices {

    /** The logger of the named security service, or null when there is none. */
    LoggerSpi getLogger(String serviceName);
}
