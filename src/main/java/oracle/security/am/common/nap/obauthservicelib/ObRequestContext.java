/*
 * Collects four strings through setters, each starting empty. Append2KeyValMap writes them into a
 * request map under id, op, rt and url, so the setters must run before that call to have any
 * effect.
 */
package oracle.security.am.common.nap.obauthservicelib;

import oracle.security.am.common.nap.util.ObKeyValMap;

/**
 * The context of an authorization request: requester id, operation, resource type and URL.
 */
public class ObRequestContext {

    private String id = "";
    private String operation = "";
    private String resourceType = "";
    private String url = "";

    public void setID(String id) {
        this.id = id;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void Append2KeyValMap(ObKeyValMap map) {
        map.SetValAlias("id", id);
        map.SetValAlias("op", operation);
        map.SetValAlias("rt", resourceType);
        map.SetValAlias("url", url);
    }
}
