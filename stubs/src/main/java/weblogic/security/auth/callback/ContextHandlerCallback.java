/*
 * Stand-in for the application server's API: the callback that hands the request's context handler to a login module.
 */
package weblogic.security.auth.callback;

import javax.security.auth.callback.Callback;

import weblogic.security.service.ContextHandler;

/**
 * Unlike the server's class, this stub has no getContextHandler, so the handler cannot be read
 * back.
 */
public class ContextHandlerCallback implements Callback {

    private ContextHandler contextHandler;

    public void setContextHandler(ContextHandler contextHandler) {
        this.contextHandler = contextHandler;
    }
}
