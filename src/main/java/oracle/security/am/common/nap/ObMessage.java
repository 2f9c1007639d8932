/*
 * Wraps the key-value map of ObKeyValMap as a protocol message tagged with a short operation code
 * and an int sequence number. toString joins the code, its display name from GetOpCodeStr, the
 * sequence number and the base map's GetString() into one line. Both Print overloads write that
 * line plus a newline, and log any exception instead of throwing it. The copy constructor hands
 * the other message to the base constructor and then copies its code and sequence number.
 */
package oracle.security.am.common.nap;

import java.io.OutputStream;
import java.util.logging.Logger;

import oracle.security.am.common.nap.util.NAPLogger;
import oracle.security.am.common.nap.util.ObKeyValMap;

public class ObMessage extends ObKeyValMap
{
  private static final Logger logger = NAPLogger.getLogger();
  private short _opcode;
  /**
   * Stays 0 when the opcode-only constructor is used, until SetSequenceNumber is called.
   */
  private int _seqno = 0;
  
  /**
   * A fixed value keeps serialized forms compatible across builds; changing it makes older
   * serialized instances fail to load.
   */
  static final long serialVersionUID = 42L;

  public ObMessage(short opcode, int seqno, String line) 
  {
    // The raw line goes unchanged to the base constructor, which builds the key-value content from
    // it.
    super(line);
    _opcode = opcode;
    _seqno = seqno;
  }

  public ObMessage(ObMessage other) 
  {
	  super(other);
	  _opcode = other._opcode;
	  _seqno  = other._seqno;
  } 
  
  public ObMessage(short opcode) 
  {
      // The base map comes from its no-argument constructor, so it starts with no content from a
      // line.
      _opcode = opcode;
  } 
  
  
  public final void SetSequenceNumber(int seqno) 
  {
    _seqno = seqno;
  } 
  
  public final short GetOpCode()
  {
    return _opcode;
  } 
  
  public final int GetSequenceNumber()
  {
    return _seqno;
  } 
  
  @Override
  public String toString() 
  {
    // For example, a message whose code maps to Authenticate with sequence number 7 gives "OpCode
    // = <code> [Authenticate], SeqNo = 7 Message = " followed by GetString().
    StringBuffer strbuf = new StringBuffer();
    strbuf.append("OpCode = ");
    strbuf.append(_opcode);
    strbuf.append(" [");
    strbuf.append(GetOpCodeStr(_opcode));
    strbuf.append("]");
    strbuf.append(", SeqNo = ");
    strbuf.append(_seqno);
    strbuf.append(" Message = ");
    strbuf.append(GetString());
  
    return strbuf.toString();
  } 
  
  @Override
  public void Print(OutputStream out) 
  {
    try 
    {
      // getBytes uses the platform default charset, and a failure here is logged and swallowed, so
      // callers never learn that output stopped.
      out.write(toString().getBytes());
      out.write('\n');
    }
    catch (Exception ex) 
    {
      logger.severe(ex.toString());
    }
  } 
  
  public void Print(OutputStream out, String tabs) 
  {
    try 
    {
      // The tabs string is written first as an indent; a null tabs throws inside the try, so
      // nothing is written and the error is only logged.
      out.write(tabs.getBytes());
      out.write(toString().getBytes());
      out.write('\n');
    }
    catch (Exception ex) 
    {
      logger.severe(ex.toString());
    }
  } 

  // Maps a NAP operation code to its display name.
  public static String GetOpCodeStr(short opcode) 
  {
    // Codes not listed below fall to the default and stay "UNKNOWN", so this never returns null.
    String retval = "UNKNOWN";
    switch (opcode) 
    {
      case ObMsgOpCodes.kServerDiagnosticEvent:
        retval = "ServerDiagnosticEvent";
      break;
      case ObMsgOpCodes.kIsResrcOpProtected:
        retval = "IsResrcOpProtected";
      break;
      case ObMsgOpCodes.kGetAuthEventActions:
        retval = "GetAuthEventActions";
      break;
      case ObMsgOpCodes.kAuthenticate:
        retval = "Authenticate";
      break;
      case ObMsgOpCodes.kIsAuthorized:
        retval = "IsAuthorized";
      break;
      case ObMsgOpCodes.kAuditEvent:
        retval = "AuditEvent";
      break;
      case ObMsgOpCodes.kSyncInfoEvent:
        retval = "SyncInfoEvent";
      break;
      case ObMsgOpCodes.kGetSyncRecord:
        retval = "GetSyncRecord";
      break;
      case ObMsgOpCodes.kGetConfigInfo:
        retval = "GetConfigInfo";
      break;
      case ObMsgOpCodes.kUpdateConfig:
        retval = "UpdateConfig";
      break;
      case ObMsgOpCodes.kGetSharedSecret:
        retval = "GetSharedSecret";
      break;
      case ObMsgOpCodes.kDiagnosticEvent:
        retval = "DiagnosticEvent";
      break;
      case ObMsgOpCodes.kGetAuthnScheme:
        retval = "GetAuthnScheme";
      break;
      case ObMsgOpCodes.kInitNAP:
        retval = "InitNAP";
      break;
      case ObMsgOpCodes.kNAPAuthnChallengeReq:
        retval = "NAPAuthnChallengeReq";
      break;
      case ObMsgOpCodes.kNAPAuthnChallengeResponse:
        retval = "NAPAuthnChallengeResponse";
      break;
      case ObMsgOpCodes.kAuthenticateAndAuthorize:
        retval = "AuthenticateAndAuthorize";
      break;
      case ObMsgOpCodes.kManagementRequest:
        retval = "ManagementRequest";
      break;
      case ObMsgOpCodes.kReport:
        retval = "Report";
      break;
      case ObMsgOpCodes.kGetSessionInfo:
        retval = "GetSessionInfo";
      break;
      case ObMsgOpCodes.kIsAuthorizedWRefreshAndAudit:
        retval = "IsAuthorizedWRefreshAndAudit";
      break;
      case ObMsgOpCodes.kGenerateSessionToken:
        retval = "GenerateSessionToken";
      break;
      case ObMsgOpCodes.kAuthenticateWAudit:
        retval = "AuthenticateWAudit";
      break;
      case ObMsgOpCodes.kNAPWGStaticConfig:
        retval = "NAPWGStaticConfig";
      break;
      case ObMsgOpCodes.kGetNewSessionToken:
        retval = "GetNewSessionToken";
      break;
      case ObMsgOpCodes.kEncrypt:
        retval = "Encrypt";
      break;
      case ObMsgOpCodes.kDecrypt:
        retval = "Decrypt";
      break;
      default:
        retval = "UNKNOWN";
      break;
    } 
    return retval;
  } 
  
}
