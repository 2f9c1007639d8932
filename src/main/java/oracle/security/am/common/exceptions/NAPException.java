package oracle.security.am.common.exceptions;

import oracle.security.am.common.nap.obauthservicelib.ObAAAStatus;

/**
 * Raised by the NAP channel, the client and the cookie classes; may carry the status the
 * Access Server returned.
 */
public class NAPException extends Exception {

    static final long serialVersionUID = 42L;

    private ObAAAStatus status;

    public NAPException(String message) {
        super(message);
    }

    public NAPException(String message, Throwable cause) {
        super(message, cause);
    }

    public NAPException(String message, ObAAAStatus status) {
        // A null status leaves the message exactly as given; otherwise the status text follows it
        // after a space, so logs show the server's codes.
        super(message + (status == null ? "" : " " + status));
        this.status = status;
    }

    public ObAAAStatus getStatus() {
        return status;
    }
}
