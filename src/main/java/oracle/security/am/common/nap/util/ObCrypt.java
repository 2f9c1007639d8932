package oracle.security.am.common.nap.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Each little-endian 4-byte word is XORed with one int key. Because XOR undoes itself, crypt
 * serves both directions.
 */
public class ObCrypt implements Cryptor {
    private String key = "3549";
    
    /**
     * Only the first four bytes of the key string's platform encoding form the key. Fewer than
     * four bytes would throw.
     */
    private int cryptKey = byteArrayToInt(key.getBytes());
    


    public ObCrypt() {};

    /**
     * Null or blank input gives "". For input that is 5 bytes long, pad is (4 - 1) % 4 = 3, so
     * "ppp" is put in front to make 8 bytes, which is (5+3)>>2 = 2 words.
     */
    public String encrypt(String inString) {
        if ((inString == null) || (inString.trim().length() == 0))
            return "";

        /*
           pad the input to whole 4-byte words and convert it to a byte array
        */
        int length = inString.getBytes().length;
        int pad = (4 - (length & 3)) % 4;
        StringBuffer strBuf = new StringBuffer();

        for(int i = 0; i < pad; i++) {
            strBuf.append('p');
        }//end for

        strBuf.append(inString);
        byte[] outArray = crypt(strBuf.toString().getBytes(), (length+3)>>2);
        String encodedStr = encode(outArray);
        String padStr = null;
        // pad is always 0 to 3, so the prefix is always two digits, such as "03". decrypt reads
        // exactly two characters.
        if(pad < 9)
            padStr = "0" + pad;
        else
            padStr = Integer.toString(pad);

        StringBuffer finalBuf = new StringBuffer(padStr);
        finalBuf.append(encodedStr);
        return finalBuf.toString();

    }

    /**
     * Writes each byte as two lowercase hex digits, so the output is always twice the byte count.
     */
    private String encode(byte[] byteArray) {
        StringBuffer strBuf = new StringBuffer();
        for(int i = 0; i < byteArray.length; i++) {
            // values up to 0x0f give a single hex digit, so prefix a zero
            if((byteArray[i] & 0xff) <= 0x0f)
                strBuf.append("0");
            strBuf.append(Integer.toHexString(byteArray[i] & 0xff));
        }
        return strBuf.toString();
    }

    /**
     * Null or blank input gives null. For example, "03" followed by 16 hex characters gives 8
     * bytes, which is 2 words, and 3 leading pad bytes are then dropped.
     */
    public byte[] decrypt(String inString) {
        if (inString == null) return null;
        if (inString.trim().length() == 0) return null; 
        int inLength = inString.length();
        
        // the first two characters hold the pad count and every
        // following byte is written as two hex characters, so this
        // gives the number of encoded bytes

        inLength = (inLength - 2) / 2;
        
        /*
          format : the first two digits in the string tell the
          number of pad bytes. Call crypt with the decoded bytes and
          the length rounded up to whole 4-byte words, then drop
          the leading pad bytes.
        */
        
        StringBuffer outBuf = new StringBuffer();
        int pad = convert(inString, outBuf);
        // one byte a char, as the hex pairs were decoded
        byte[] arrayToProcess = outBuf.toString().getBytes(StandardCharsets.ISO_8859_1);
        byte[] outArray = crypt(arrayToProcess, (inLength+3)>>2);
        
        // The full output is zeroed once the pad is copied out, so the padded plaintext does not
        // stay in memory.
        if(pad > 0) {
            byte[] finalArray = new byte[outArray.length-pad];
            System.arraycopy(outArray, pad, finalArray, 0, finalArray.length);
            clearArray(outArray);
            return finalArray;
        }
        
        // With no pad, the crypt output itself is returned to the caller.
        return outArray;
    }
    
    public static void clearArray(byte[] outArray){
        for(int cnt=0;cnt<outArray.length;cnt++){
            outArray[cnt] = 0;
        }
    }

    /**
     * nw must equal in.length/4. A larger nw overruns inInts and a smaller one overruns outInts.
     * Bytes past the last whole word are dropped.
     */
    private byte[] crypt(byte[] in, int nw) {
        
        int noOfIntegers = in.length/4;
        int inInts[] = new int[noOfIntegers];
        int start = 0;
        
        for(int i = 0; i < noOfIntegers; i++) {
           byte[] tempArray = new byte[4];
           System.arraycopy(in, start, tempArray, 0, 4);
           inInts[i] = byteArrayToInt(tempArray);
           start = start + 4;
        }//end for
        
        // only the first nw words are xored with the key
        int[] outInts = new int[nw];

        for(int i = 0; i < nw; i++) {
             outInts[i] = inInts[i] ^ cryptKey;
        }//end for

        // output holds 4*noOfIntegers bytes
        byte[] outBytes = new byte[noOfIntegers*4];
        
        for(int i = 0; i < noOfIntegers; i++) {
          byte[] byteTemp = intToByteArray(outInts[i]);
                 System.arraycopy(byteTemp, 0, outBytes, i*4, 4);
        }//end for
        
        return outBytes;
    }
     
    private void printArray(String name, int[] array) {
      for(int i = 0; i < array.length; i++) {
        System.out.println(name + "[" + i + "] " + array[i]);
      }
    } 

    /**
     * The prefix is parsed as decimal. An odd number of hex characters, or a non-hex pair, throws.
     */
    private int convert(String inString, StringBuffer outBuf) {
        String str = inString.substring(0,2);
        int pad = Integer.parseInt(str);
          
        for(int i= 2; i < inString.length(); i = i+2 ) {
        String hexEncoded = inString.substring(i,i+2);
          char ch =  getdecodedCharacter(hexEncoded);
          outBuf.append(ch);
        }//end for
          
        return pad;
    }

    /**
     * The "0x" prefix makes Integer.decode read hex, so "ff" gives 255.
     */
    private char getdecodedCharacter(String str) {
          str = "0x" + str;
          int AsciiVal = Integer.decode(str).intValue(); 
          char decodedchar = (char)AsciiVal; 
          return decodedchar;
    }
    
    
    /**
     * Writes the least significant byte first: 0x01020304 becomes {04, 03, 02, 01}. This is the
     * inverse of byteArrayToInt.
     */
    private byte[] intToByteArray(int value) {
      byte[] b = new byte[4];

      b[3] = (byte) (value >>> 24 & 0xff);
      b[2] = (byte) (value >>> 16 & 0xff);
      b[1] = (byte) (value >>> 8 & 0xff);
      b[0] = (byte) (value &  0xff);
      return b;
    }

    private int byteArrayToInt(byte[] b) {
      int    l = 0;

      l |= b[3] & 0xFF;
      l <<= 8; l |= b[2] & 0xFF;
      l <<= 8; l |= b[1] & 0xFF;
      l <<= 8; l |= b[0] & 0xFF;
      return l; 
    }


    // Implementation of Cryptor interface.
    public byte[] decrypt(byte[] inBytes,byte[] password)
    {
        return keyedBy(password).decrypt(new String(inBytes));
    }
    public String encrypt(byte[] inBytes,byte[] password)
    {
        return keyedBy(password).encrypt(new String(inBytes));
    }

    // A given password keys a copy of this cryptor, so that later calls keep their key; its
    // first four bytes, zero filled, make the key.
    private ObCrypt keyedBy(byte[] password)
    {
        if(password == null || password.length == 0)
            return this;
        ObCrypt crypt = new ObCrypt();
        crypt.key = new String(password);
        crypt.cryptKey = byteArrayToInt(Arrays.copyOf(password, 4));
        return crypt;
    }

}
