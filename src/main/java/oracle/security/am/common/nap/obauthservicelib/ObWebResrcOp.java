/*
 * Describes an operation on a web resource: URL, host and port, an HTTP method bit, an operation
 * string, an audit mask, an authentication scheme id and a resource type. It extends
 * ObNamedResrcOp, and both Append2KeyValMap and SetVals run the superclass step first, then handle
 * the keys beginning with "w". When reading, a missing resource type defaults to "http". For http
 * resources with no explicit operation string, the string is derived from the method bit through
 * GetOpStr.
 */
package oracle.security.am.common.nap.obauthservicelib;

import oracle.security.am.common.nap.util.ObKeyValMap;

/**
 * Web Resource operation
 */
public class ObWebResrcOp extends ObNamedResrcOp
{
     /**
      * Map keys for this class's own fields, kept apart from whatever keys the superclass writes.
      */
     private static final String kAuditEventMaskKey = "wa";
     private static final String kHostPortKey     = "wh";     
     private static final String kOperationKey    = "wo";
     private static final String kOperationStrKey    = "wp";
     private static final String kAuthSchemeId ="ws";
     private static final String kResourceTypeKey = "wt";
     private static final String kURLKey          = "wu";
     private String              _fpUrl = "";
     private String _fpHostPort = "";
     /**
      * Starts at 1, the GET bit, so an object that has not been read from a map writes GET's bit.
      */
     private int _operation=1;
     private long _auditMask = 0;
     private String _pAuthSchemeId = "";
     private String _fpResourceType = "";
     private String _fpOperationStr = "";

     /**
      * Single-bit method flags. GetOpStr maps only exact single values, so UNKNOWN, MAX or any
      * combination of bits gives no string.
      */
     private static final int ObHTTPRequestMethod_UNKNOWN = 0x00000000;
     private static final int ObHTTPRequestMethod_GET    = 0x00000001;
     private static final int ObHTTPRequestMethod_POST   = 0x00000002;
     private static final int ObHTTPRequestMethod_PUT    = 0x00000004;
     private static final int ObHTTPRequestMethod_HEAD   = 0x00000008;
     private static final int ObHTTPRequestMethod_DELETE = 0x00000010;
     private static final int ObHTTPRequestMethod_TRACE  = 0x00000020;
     private static final int ObHTTPRequestMethod_OPTIONS= 0x00000040;
     private static final int ObHTTPRequestMethod_CONNECT= 0x00000080;
     private static final int ObHTTPRequestMethod_OTHER  = 0x00000100;
     private static final int ObHTTPRequestMethod_MAX= 0x00000200;

     private static final String ObWebOpGet = "GET";
     private static final String ObWebOpPost = "POST";
     private static final String ObWebOpPut = "PUT";
     private static final String ObWebOpHead = "HEAD";
     private static final String ObWebOpDelete = "DELETE";
     private static final String ObWebOpTrace = "TRACE";
     private static final String ObWebOpOptions = "OPTIONS";
     private static final String ObWebOpConnect = "CONNECT";
     private static final String ObWebOpOther = "OTHER";

    /**
     * Only the URL and host/port are set; the other fields keep their declared defaults.
     */
    public ObWebResrcOp (String url, String hostPort) {
        this._fpUrl = url;
        this._fpHostPort = hostPort;
    }
    public ObWebResrcOp() {
    }

    public String getUrl() {
        return this._fpUrl;
    }

    public String getHostPort() {
        return this._fpHostPort;
    }

    public void setAuthenticationSchemeId(String authid) {
        this._pAuthSchemeId = authid;
    }

    public void setResourceOperation(String operationStr){
        this._fpOperationStr = operationStr;
    }

    public String getResourceOperation(){
        return this._fpOperationStr;
    }


    public void setResourceType(String resourceType) {
        this._fpResourceType = resourceType;
    }

    public String getResourceType() {
        return this._fpResourceType;
    }

    /**
     * The superclass entries go in first. The numeric operation and audit mask use SetVal; the
     * strings use SetValAlias.
     */
    public void Append2KeyValMap(ObKeyValMap inputMap) 
    {
        super.Append2KeyValMap (inputMap);
        inputMap.SetValAlias(kURLKey, this._fpUrl);
        inputMap.SetValAlias(kHostPortKey, this._fpHostPort);       
        inputMap.SetVal(kOperationKey, this._operation);
        inputMap.SetVal(kAuditEventMaskKey, this._auditMask);  
        inputMap.SetValAlias(kAuthSchemeId, _pAuthSchemeId);
        inputMap.SetValAlias(kResourceTypeKey, this._fpResourceType);
        inputMap.SetValAlias(kOperationStrKey, this._fpOperationStr);
    }


    /**
     * The superclass fields must be read before this class's own, matching the order
     * Append2KeyValMap writes them in.
     */
    public void SetVals(ObKeyValMap map) 
    {
        super.SetVals(map);
        SetValsInternal (map);
    }
          
     private void  SetValsInternal(ObKeyValMap map)
     {       
            // An absent resource type becomes "http", which also turns on deriving the operation
            // string below.
            String val = map.GetVal(kResourceTypeKey);
            if (val != null) {
                this._fpResourceType = val;
            }
            else
            {
                _fpResourceType = "http";
            }
         
            // The URL and host/port keep their previous values when their keys are absent.
            val = map.GetVal (kURLKey);
            if(val != null) {
                _fpUrl = val;
            }

            val = map.GetVal (kHostPortKey);
            if (val != null) {
                _fpHostPort = val;
            }

            // Overwritten unconditionally, so the scheme id can become null when the key is
            // missing.
            _pAuthSchemeId = map.GetVal(kAuthSchemeId);

            _operation = map.GetIntVal(kOperationKey, ObHTTPRequestMethod_UNKNOWN);
            // An explicit operation string always wins. Otherwise, for http resources it is
            // derived from the bit, for example 2 gives "POST" and 3 gives null. For other
            // resource types the previous string is kept.
            val = map.GetVal(kOperationStrKey);
            if (val != null){
                this._fpOperationStr = val;
            } else if (_fpResourceType.equals("http")) {
                this._fpOperationStr = GetOpStr(_operation);
            }
          
            // Read as an int and widened into the long field.
            _auditMask =  map.GetIntVal(kAuditEventMaskKey, 0);
      }

        /**
         * Exact match on one method bit, for example 0x10 gives "DELETE". Any unmatched value
         * falls through the switch and returns null.
         */
        private String GetOpStr(int operation)
        {
            String rtval = null;
            switch (operation)
            {
                case ObHTTPRequestMethod_GET:
                    rtval = ObWebOpGet;
                    break;

                case ObHTTPRequestMethod_POST:
                    rtval = ObWebOpPost;
                    break;

                case ObHTTPRequestMethod_PUT:
                    rtval = ObWebOpPut;
                    break;

                case ObHTTPRequestMethod_HEAD:
                    rtval = ObWebOpHead;
                    break;

                case ObHTTPRequestMethod_DELETE:
                    rtval = ObWebOpDelete;
                    break;

                case ObHTTPRequestMethod_TRACE:
                    rtval = ObWebOpTrace;
                    break;

                case ObHTTPRequestMethod_OPTIONS:
                    rtval = ObWebOpOptions;
                    break;

                case ObHTTPRequestMethod_CONNECT:
                    rtval = ObWebOpConnect;
                    break;

                case ObHTTPRequestMethod_OTHER:
                    rtval = ObWebOpOther;
                    break;
            }
            return rtval;
        }

}
