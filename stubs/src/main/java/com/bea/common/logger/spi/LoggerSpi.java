/*
 * Stand-in for the application server's API: the logger a provider gets from the security services.
 */
package com.bea.common.logger.spi;

public interface LoggerSpi {

    boolean isDebugEnabled();

    void debug(Object message);

    void debug(Object message, Throwable t);

    void severe(Object message);
}
