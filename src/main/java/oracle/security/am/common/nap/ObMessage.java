package oracle.security.am.common.nap;

import java.io.OutputStream;
import java.util.logging.Logger;

import oracle.security.am.common.nap.util.NAPLogger;
import oracle.security.am.common.nap.util.ObKeyValMap;

public class ObMessage extends ObKeyValMap
{
  private static final Logger logger = NAPLogger.getLogger();
  private short _opcode;
  private int _seqno = 0;
  
  /**
   * Changing this value makes previously serialized instances fail to deserialize.
   */
  static final long serialVersionUID = 42L;

  public ObMessage(short opcode, int seqno, String line) 
  {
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
  
  /**
   * The sequence number stays 0 until SetSequenceNumber is called.
   */
  public ObMessage(short opcode) 
  {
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
    StringBuffer strbuf = new StringBuffer();
    // Output looks like "OpCode = 3 [Authenticate], SeqNo = 7 Message = ..." for opcode 3 and
    // sequence 7.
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
      // getBytes() uses the platform default charset. Any write failure is logged rather than
      // thrown, so callers never learn that output was cut short. The newline is skipped if the
      // first write fails.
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
      // A null tabs throws NullPointerException here, which the catch below logs, and nothing is
      // written.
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
    // Any code outside 0 to 26, including negative shorts, falls through to "UNKNOWN"; new opcodes
    // need a case added here to print by name.
    String retval = "UNKNOWN";
    switch (opcode) 
    {
      case 0:
        retval = "ServerDiagnosticEvent";
      break;
      case 1:
        retval = "IsResrcOpProtected";
      break;
      case 2:
        retval = "GetAuthEventActions";
      break;
      case 3:
        retval = "Authenticate";
      break;
      case 4:
        retval = "IsAuthorized";
      break;
      case 5:
        retval = "AuditEvent";
      break;
      case 6:
        retval = "SyncInfoEvent";
      break;
      case 7:
        retval = "GetSyncRecord";
      break;
      case 8:
        retval = "GetConfigInfo";
      break;
      case 9:
        retval = "UpdateConfig";
      break;
      case 10:
        retval = "GetSharedSecret";
      break;
      case 11:
        retval = "DiagnosticEvent";
      break;
      case 12:
        retval = "GetAuthnScheme";
      break;
      case 13:
        retval = "InitNAP";
      break;
      case 14:
        retval = "NAPAuthnChallengeReq";
      break;
      case 15:
        retval = "NAPAuthnChallengeResponse";
      break;
      case 16:
        retval = "AuthenticateAndAuthorize";
      break;
      case 17:
        retval = "ManagementRequest";
      break;
      case 18:
        retval = "Report";
      break;
      case 19:
        retval = "GetSessionInfo";
      break;
      case 20:
        retval = "IsAuthorizedWRefreshAndAudit";
      break;
      case 21:
        retval = "GenerateSessionToken";
      break;
      case 22:
        retval = "AuthenticateWAudit";
      break;
      case 23:
        retval = "NAPWGStaticConfig";
      break;
      case 24:
        retval = "GetNewSessionToken";
      break;
      case 25:
        retval = "Encrypt";
      break;
      case 26:
        retval = "Decrypt";
      break;
      default:
        retval = "UNKNOWN";
      break;
    } 
    return retval;
  } 
  
}
