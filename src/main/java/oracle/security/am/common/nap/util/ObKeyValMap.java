package oracle.security.am.common.nap.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The entries come from a space-separated string of key=value tokens. The setters only append to
 * that string. The inherited map is filled only by Parse, which Get calls run first.
 */
public class ObKeyValMap extends LinkedHashMap<String,String>{

	private static final Logger logger = NAPLogger.getLogger();
	private static final String CLASS_NAME = "ObKeyValMap";
	static final long serialVersionUID = 42L;

 	private StringBuffer _keyValString;
	private byte[] RawBytes;
	int loop = 0;
  
  
  
  	/**
  	 * This flag is true only while the whole string came from SetVals(byte[]). Any later Append
  	 * clears it.
  	 */
  	public boolean rawbytesSet = false;
	private boolean isParsed = false;

	public ObKeyValMap() {
		
	    _keyValString = new StringBuffer("");
			
	}

	/**
	 * The string is taken as is, without escaping, and is parsed on the first Get.
	 */
	public ObKeyValMap (String str) {
		
		_keyValString = new StringBuffer(str);
				
	}

    /**
     * Copies only the source string or raw bytes, never the parsed entries. In the raw case the
     * copy holds the same array that GetRawBytes returns.
     */
    public ObKeyValMap(ObKeyValMap other){
		
		if (!other.rawbytesSet){
			_keyValString = new StringBuffer(other._keyValString);
		}		
		else{
			rawbytesSet = true;
			this.RawBytes = other.GetRawBytes();
			_keyValString = new StringBuffer(new String(this.RawBytes));
		}
    }
  

	/**
	 * Appends the text unescaped, so it may add several tokens at once. Null is ignored.
	 */
	public void SetVals(String str) {
        if(str == null){
            return;
        }

		if(_keyValString.length() > 0) 
			Append(" ");
		
		Append(str);
		isParsed = false;
	}

	public void SetVals(byte [] Bytearray)
	{
		
		try{

            if(Bytearray == null){
                return;
            }
			
			// the raw bytes stand for the whole map only while nothing else is in it
			boolean onlyBytes = _keyValString.length() == 0;
			SetVals(new String(Bytearray, "UTF-8"));
			this.RawBytes = Bytearray;
			// This must come after SetVals, because its Append clears the flag.
			rawbytesSet = onlyBytes;
			isParsed = false;
		}
		catch(UnsupportedEncodingException ex) {
			logger.severe(ex.toString());
		}

	
    }
	

	/**
	 * When raw, returns the stored array itself. Otherwise returns the UTF-8 form of the current
	 * string.
	 */
	public byte[] GetRawBytes(){
		final String METHOD_NAME = "GetRawBytes";
		if (rawbytesSet){
			return this.RawBytes;
		}
		try{
			return _keyValString.toString().getBytes("UTF-8");}		
		catch(UnsupportedEncodingException e){
			
			logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception in getting byte array. ", e);
			throw new RuntimeException("Exception in getting byte array. ",e);
		}

	}
	
	/**
	 * A null or blank value writes nothing at all, not even the key.
	 */
	public void SetValAlias (String key, String val) {

		if((val == null) || (val.trim().length() == 0))
            return;

        if(_keyValString.length() > 0) 
			Append(" ");
		
		AppendEncoded(key);
		Append("=");
		AppendEncoded(val);
		isParsed = false;

	}   
	
	
    public void SetVal (String key, int val) {
		if (_keyValString.length() > 0)
			Append(" ");
		
		AppendEncoded(key);
		Append("=");
		AppendEncoded(Integer.toString(val));
		isParsed = false;

	}
   
	/**
	 * Stored as 1 for true and 0 for false, so GetIntVal reads it back.
	 */
	public void SetVal (String key, boolean _val) {
		int val = 0;
      	if(_keyValString.length() > 0)
			Append(" ");
			
		AppendEncoded(key);
		Append("=");
	    if(_val)
	    	val = 1;
			
		AppendEncoded(Integer.toString(val));
		isParsed = false;
	}
	
	public void SetVal (String key, long val) {
		if (_keyValString.length() > 0)
			Append(" ");

		AppendEncoded(key);
		Append("=");
		AppendEncoded(Long.toString(val));
		isParsed = false;
	}

	/**
	 * A missing, empty or non-numeric value gives defaultVal.
	 */
	public int GetIntVal(String key, int defaultVal) {
  		Parse();
		String val = Lookup(key);
		int result = defaultVal;

  		try {
  			if((val != null) && !val.isEmpty())
  		      	result = Integer.parseInt(val);
  		} catch (NumberFormatException ex) {
  			result = defaultVal;
  		}
		return result;
	}
	
	public long GetLongVal(String key, long defaultVal) {
  		Parse();
		String val = Lookup(key);
		long result = defaultVal;
  		
		try {
  			if(val != null && !val.isEmpty())
  		    	result = Long.parseLong(val);
  		} catch (NumberFormatException ex) {
  			result = defaultVal;
  		}
		return result;		
	}


	public String GetVal (String key) {
		Parse();
		return Lookup(key);
	}
			
	/**
	 * Prints the inherited map's toString, which shows only parsed entries. Before any Get it
	 * prints "{}".
	 */
	public void Print (OutputStream out)
  	throws IOException {
    	out.write(this.toString().getBytes());
	}

	/**
	 * The nested map's string is escaped, so its spaces and '=' cannot split it. PrintDecodedMap
	 * later spots it by its '%'.
	 */
	public void SetValAlias (String key, ObKeyValMap pMap) {
		if (_keyValString.length() > 0)
		    Append(" ");
		AppendEncoded(key);
		Append("=");
		AppendEncoded((pMap.GetString()));
		isParsed = false;
	}

	public String GetString() {		
		return _keyValString.toString();
	}


  	public void PrintDecodedMap(OutputStream out)
  	throws IOException {
    	PrintDecodedMap(this, out, 0);
  	}
  	
  	public void PrintDecodedMap(OutputStream out, String tabs)
  	throws IOException {
    	PrintDecodedMap(this, out, 0, tabs);
  	}


  	private String Lookup(String key) {
  		return get(key);
  	}

  	private void AppendEncoded(String str) {
  		String encodedkey = encodeString(str);
  		Append(encodedkey);
  	}

  	private String encodeString(String str) {
  		String encodedstr = null;
  		// Parse splits tokens on spaces and keys from values on '='. Escaping both keeps every key
  		// and value inside one token.
  		byte[] charstoEscape = { '%','=',' ','\n' };
  		ObHexCoder hexencoder = ObHexCoder.instance();
  		encodedstr = hexencoder.encode(str, charstoEscape);
  		return encodedstr;
  	}

	private String decodeString(String str) {
		ObHexCoder hexdecoder = ObHexCoder.instance();
		return hexdecoder.decode(str);
	}

	private void Append(String str) {
		if(str != null)
			_keyValString.append(str);
		// a value added after the raw bytes is not in them
		rawbytesSet = false;

	}

   
  /**
   * Parse runs once until a setter clears isParsed. Earlier entries are never removed, and
   * LinkedHashMap keeps a re-put key in its first position. An empty string yields one entry with
   * an empty key and an empty value.
   */
  public void Parse() {
  	
  	if(isParsed == true) return;
  	
    /* Tokenize the key-value pair on the basis of <space>*/
    String[] strTokens = _keyValString.toString().split("\\x20+");
    
    String key,val;		
    String token;
    int indexOfEqual;
    int count = 0;
    
    while(count < strTokens.length) {
			token = strTokens[count];
			indexOfEqual = token.indexOf('=');
			
			// Only the first '=' splits the token. Any later '=' stays part of the value.
			if( indexOfEqual > 0){
				key = token.substring(0, indexOfEqual);
				val = token.substring(indexOfEqual + 1);
			}
			else if(indexOfEqual == 0) {     
				// no key name before '=': the value goes to the empty key
	    			key = "";
	    			val = token.substring(indexOfEqual + 1);
	    			put("",token.substring(indexOfEqual + 1));
			}
			else{	// when there is no value associated with the string
		    	// A token without '=' becomes a key with an empty value.
		    	key = token;
			    val = "";
			}
			
			// On a decode failure, entries put so far stay. isParsed also stays false, so the next
			// Get parses again.
			try
			{
			    put(decodeString(key), decodeString(val));
			    count++;
			}
			catch(RuntimeException e)
			{
			    Logger logger = NAPLogger.getLogger();
		        logger.severe( "Exception in decoding the keyvalmap string key, value : " + key + "," + val);		    
				throw e;
			}
	}

 	isParsed = true;

}
  
    /**
     * Prints every entry indented by loop tabs. It then parses each value containing '%' as a
     * nested map and prints that one tab deeper, stopping when no value has a '%'.
     */
    private void PrintDecodedMap(ObKeyValMap map, OutputStream out, int loop) 
        throws IOException {
	
    	/* Decoded strings at more than 1 levels contain % signs,
     	 * storing them in this list so as to decode them later 
     	 */
    	ArrayList<String> keylist = new ArrayList<String>();
	
    	/* Map map needs to be parsed before use,
     	 * or else it wont contain any values in it
     	 */
	
   		map.Parse();
    	Set<String> set = map.keySet();
    
    	/* Iterate over the key set */
    	Iterator<String> iter = set.iterator();
    
    	StringBuffer strbuf = new StringBuffer();
    	while(iter.hasNext()) {
        
			String key = iter.next();
	   	 	String value = map.get(key);

    	// Levels are used to indent the output
	    for(int i = 0; i < loop; i++) {
		strbuf.append("\t");
	    }
        
	    /* Append string in the buffer */
	    strbuf.append(key);
	    strbuf.append('=');
	    strbuf.append(value);
	    strbuf.append('\n');
        
	      
	    /* Searching for the % signs in the string to decide if its an encoded string at deeper level
	     * If encoded string is found, adding the string in the list for decoding     
	     */
	    if(value.indexOf('%') != -1) {
		keylist.add(key);	
	    }
    	}

    
    /* Writing the string to the output */
    out.write(strbuf.toString().getBytes());

    
    /* Decoding the string at deeper levels.
     * Adding a tab before the decoded values to align them in correct format
     */
    ListIterator<String> listiter = keylist.listIterator();
    // the decoded values are one level deeper than this map
    loop++;
    while(listiter.hasNext()) {
    
		String keyTemp = listiter.next();
	
        /* Levels are used to indent the output */
		for(int i = 0; i < loop; i++) {
            out.write("\t".getBytes());
		}//end for
	
		out.write("Decoded ".getBytes());
		out.write(keyTemp.getBytes());
		out.write("\n".getBytes());
    
		// The value here is already decoded once, so its own tokens are now separated by plain
		// spaces.
		ObKeyValMap mapTemp = new ObKeyValMap(map.get(keyTemp));
		PrintDecodedMap(mapTemp, out, loop); 
    }
    
}

    /**
     * Same as the overload above, with tabs written before every line at every level.
     */
    private void PrintDecodedMap(ObKeyValMap map, OutputStream out, int loop, String tabs) 
        throws IOException {
	
    	/* Decoded strings at more than 1 levels contain % signs,
     	 * storing them in this list so as to decode them later 
     	 */
    	ArrayList<String> keylist = new ArrayList<String>();
	
    	/* Map map needs to be parsed before use,
     	 * or else it wont contain any values in it
     	 */
	
   		map.Parse();
    	Set<String> set = map.keySet();
    
    	/* Iterate over the key set */
    	Iterator<String> iter = set.iterator();
    
    	StringBuffer strbuf = new StringBuffer();
    	while(iter.hasNext()) {
        
			String key = iter.next();
	   	 	String value = map.get(key);

			strbuf.append(tabs);

    	// Levels are used to indent the output
	    for(int i = 0; i < loop; i++) {
		strbuf.append("\t");
	    }
        
	    /* Append string in the buffer */
	    strbuf.append(key);
	    strbuf.append('=');
	    strbuf.append(value);
	    strbuf.append('\n');
        
	      
	    /* Searching for the % signs in the string to decide if its an encoded string at deeper level
	     * If encoded string is found, adding the string in the list for decoding     
	     */
	    if(value.indexOf('%') != -1) {
		keylist.add(key);	
	    }
    	}

    
    /* Writing the string to the output */
    out.write(strbuf.toString().getBytes());

    
    /* Decoding the string at deeper levels.
     * Adding a tab before the decoded values to align them in correct format
     */
    ListIterator<String> listiter = keylist.listIterator();
    // the decoded values are one level deeper than this map
    loop++;
    while(listiter.hasNext()) {
    
		String keyTemp = listiter.next();

		out.write(tabs.getBytes());
        /* Levels are used to indent the output */
		for(int i = 0; i < loop; i++) {
            out.write("\t".getBytes());
		}//end for
	
		out.write("Decoded ".getBytes());
		out.write(keyTemp.getBytes());
		out.write("\n".getBytes());
    
		ObKeyValMap mapTemp = new ObKeyValMap(map.get(keyTemp));
		PrintDecodedMap(mapTemp, out, loop, tabs); 
    }
    
}

}
