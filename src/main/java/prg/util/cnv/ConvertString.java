/*
 * Null-tolerant string helpers for blank checks, capitalization, joining, and byte and charset
 * conversion. Most return null for null input, and the capitalization helpers also return null for
 * text that is blank after trimming.
 */
package prg.util.cnv;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ConvertString {
	public static boolean isEmpty(String s) {
		if (s == null || s.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Unlike isEmpty, whitespace-only text counts as non-empty.
	 */
	public static boolean isEmptyNoTrim(String s) {
		if (s == null || s.length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String firstUpcase(String c) {
		if (c==null) {
			return null;
		}
		
		c = c.trim();
		
		if (c.length()==0) {
			return null;
		} else if (c.length()==1) {
			return c.toUpperCase();
		} else {
			// Only the first character changes; the rest keeps its case.
			return c.substring(0,1).toUpperCase()+c.substring(1);
		}
	}
	
	public static String initCap(String c) {
		return firstUpcaseWord(c);
	}
	
	
	public static String firstUpcaseWord(String c) {
		if (c==null) {
			return null;
		}
		
		c = c.trim();
		
		if (c.length()==0) {
			return null;
		} else if (c.length()==1) {
			return c.toUpperCase();
		} else {
			// Splits on each single space or tab, so runs of separators give empty pieces that
			// firstUpcase turns into null and that are dropped; "  juan   perez " becomes "Juan
			// Perez".
			String[] arr = c.split("[ \t]");
			
			String cFinal = "";
			for(int i=0; i<arr.length; i++) {
				String cWord = firstUpcase(arr[i]);
				if (cWord != null) {
					cFinal += cWord+" ";
				}
			}
			
			return cFinal.trim();
		}
	}
	
	public static String firstLowcase(String c) {
		if (c==null) {
			return null;
		}
		
		c = c.trim();
		
		if (c.length()==0) {
			return null;
		} else if (c.length()==1) {
			return c.toLowerCase();
		} else {
			return c.substring(0,1).toLowerCase()+c.substring(1);
		}
	}
	
	public static String toUpperCase(String c) {
		if (c==null) {
			return null;
		}
		
		return c.toUpperCase();
	}

	
	public static String toLowerCase(String c) {
		if (c==null) {
			return null;
		}
		
		return c.toLowerCase();
	}
	
	
	public static String firstUpcaseCamel(String c) {
		if (c==null) {
			return null;
		}
		
		c = c.trim();
		
		if (c.length()==0) {
			return null;
		} else if (c.length()==1) {
			return c.toUpperCase();
		} else {
			// Dots and dashes are removed and each piece capitalized, so "mi-clase.uno" becomes
			// "MiClaseUno"; a one-character input is only upper-cased.
			String[] arr = c.split("[\\.\\-]");
			
			String cFinal = "";
			for(int i=0; i<arr.length; i++) {
				String cWord = firstUpcase(arr[i]);
				if (cWord != null) {
					cFinal += cWord;
				}
			}
			
			return cFinal;
		}
	}	

	
	/**
	 * Blank elements are skipped and the separator goes only between kept ones, so (", ", "a", "",
	 * null, "b") gives "a, b"; kept elements are not trimmed.
	 */
	public static String juntarNotNull(String cSeparador, String... arrElem) {
		if (cSeparador==null) {
			cSeparador = "";
		}
		
		StringBuffer sb = new StringBuffer();
		
		for(int i=0; i<arrElem.length; i++) {
			if (!isEmpty(arrElem[i])) {
				if (sb.length()>0){
					sb.append(cSeparador);
				}
				sb.append(arrElem[i]);
			}
		}
		
		return sb.toString();
	}	
	
	
	public static String empty2null(String s) {
		if (s!=null && s.trim().length()!=0) {
			return s.trim();
		} else {
			return null;
		}
	}
	
	
	/**
	 * Unlike ConvertObject.toString, null stays null rather than becoming "".
	 */
	public static String toString(Object oValue) {
		if (oValue==null) {
			return null;
		} else {
			return oValue.toString();
		}
	}


	public static String fromByte(byte[] b) {
		try {
			return new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}
	
	
	public static byte[] toByte(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}	
	
	
	public static String convert(String value, String fromEncoding, String toEncoding) {
		try {
			// Encodes the text with fromEncoding and decodes the bytes as toEncoding,
			// reinterpreting them; an unknown encoding name yields null.
			return new String(value.getBytes(fromEncoding), toEncoding);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	// Returns the first charset whose round trip through UTF-8 leaves the value unchanged
	public static String charset(String value, String[] charsets) {
		String probe = StandardCharsets.UTF_8.name();
		
		for (String c : charsets) {
			Charset charset = Charset.forName(c);
			
			if (charset!=null && value.equals(convert(convert(value, charset.name(), probe), probe, charset.name()))) {
				return c;
			}
		}
		
		// If no candidate round-trips, UTF-8 is returned.
		return StandardCharsets.UTF_8.name();
	}

	
	public static String forceUtf8(String c) {
		// ISO-8859-1 is tried first; when it passes, the text's ISO-8859-1 bytes are reread as
		// UTF-8, otherwise the text is returned as is.
		String detectedCharset = charset(c, new String[] {"ISO-8859-1", "UTF-8"});
		
		if ("UTF-8".equals(detectedCharset)) {
			return c;
		} else {
			return convert(c, "ISO-8859-1", "UTF-8");
		}
	}
}
