/*
 * Numeric opcodes that name each NAP message type; the channel casts one to short when it builds
 * an ObMessage. The handshake in ObMessageChannelWrapper sends kInitNAP, then
 * kNAPAuthnChallengeReq, then kNAPAuthnChallengeResponse, so 13, 14 and 15 appear in that order on
 * a new connection. Values run 0 through 26, then jump to 30 and 100, so a new opcode must take a
 * value not already listed or it would match an existing message type.
 */
package oracle.security.am.common.nap;

public class ObMsgOpCodes
{
  public static final int kServerDiagnosticEvent = 0;
  public static final int kIsResrcOpProtected = 1;
  public static final int kGetAuthEventActions = 2;
  public static final int kAuthenticate = 3;
  public static final int kIsAuthorized = 4;
  public static final int kAuditEvent = 5;
  public static final int kSyncInfoEvent = 6;
  public static final int kGetSyncRecord = 7;
  public static final int kGetConfigInfo = 8;
  public static final int kUpdateConfig = 9;
  public static final int kGetSharedSecret = 10;
  public static final int kDiagnosticEvent = 11;
  public static final int kGetAuthnScheme = 12;
  public static final int kInitNAP = 13;
  public static final int kNAPAuthnChallengeReq = 14;
  public static final int kNAPAuthnChallengeResponse = 15;
  public static final int kAuthenticateAndAuthorize = 16;
  public static final int kManagementRequest = 17;
  public static final int kReport = 18;
  public static final int kGetSessionInfo = 19;
  public static final int kIsAuthorizedWRefreshAndAudit = 20;
  public static final int kGenerateSessionToken = 21;
  public static final int kAuthenticateWAudit = 22;
  public static final int kNAPWGStaticConfig =  23;
  public static final int kGetNewSessionToken =  24;
  public static final int kEncrypt = 25;
  public static final int kDecrypt = 26;
  public static final int kBannerInfo = 30;
  public static final int kDiagnosticRequest = 100;
}
