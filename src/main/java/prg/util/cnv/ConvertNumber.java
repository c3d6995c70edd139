/*
 * Converts numbers to display strings and to boxed numeric types, and writes amounts out in
 * Spanish words. The toString and toX methods accept null, and the toX methods also accept blank
 * strings, returning "" or null instead of failing. escrito formats an amount to twelve integer
 * digits plus two decimals and cuts it into four three-digit groups and the cents. It has
 * escrito999 spell each group from the three word tables, adding "mil" or "millones" by the
 * group's position.
 */
package prg.util.cnv;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ConvertNumber {
	/**
	 * Words for 0 to 20, indexed by value; index 0 is empty so a zero unit adds nothing, and each
	 * entry ends in a space so the next word can follow directly.
	 */
	private static String[] LETRA_01 = { "", "un ","dos ","tres ","cuatro ","cinco ", "seis ","siete ","ocho ","nueve ","diez ",
							"once ","doce ","trece ","catorce ","quince ", "dieciseis ", "diecisiete ","dieciocho ","diecinueve ","veinte ",
							};
	/**
	 * Tens words indexed by the tens digit; index 2 is the prefix "veinti" that joins the unit,
	 * index 10 ("cien") is used only for exactly 100, and entries without a trailing space get one
	 * added in escrito999.
	 */
	private static String[] LETRA_02 = { "","diez", "veinti","treinta ","cuarenta ","cincuenta ", "sesenta","setenta","ochenta","noventa","cien ",};
	/**
	 * Hundreds words indexed by the hundreds digit; index 1 is "ciento" because exactly 100 is
	 * handled separately.
	 */
	private static String[] LETRA_03 =  {"", "ciento ","doscientos ","trescientos ","cuatrocientos ","quinientos ", "seiscientos ","setecientos ","ochocientos ","novecientos ","  "};

	
	public static String toString(Integer n) {
		if (n==null) {
			return "";
		}
		return n.toString();
	}

	
	public static String toString(Long n) {
		if (n==null) {
			return "";
		}
		return n.toString();
	}
	
	
	public static String toString(Double n) {
		return toString(n,2);
	}
	
	public static String toString(Double n, int nDec) {
		if (n==null) {
			return "";
		}
		
		return n.toString();
	}

	
	public static String toString(BigDecimal n) {
		return toString(n,2);
	}

	
	public static String toString(BigDecimal n, int nDec) {
		if (n==null) {
			return "";
		}
		
		return n.toString();
	}	
	
	/**
	 * Numbers are narrowed with intValue, so a fraction is truncated (2.9 gives 2); other objects
	 * are parsed from toString, which throws NumberFormatException for text that is not an
	 * integer.
	 */
	public static Integer toInteger(Object n) {
		if (n==null) {
			return null;
		}
		
		if (n instanceof Integer) {
			return (Integer)n;
		} else if (n instanceof Number) {
			return ((Number)n).intValue();
		} else if (n instanceof String && ((String)n).trim().length()==0) {
			return null;
		}
		
		return Integer.parseInt(n.toString());
	}
	
	
	public static Long toLong(Object n) {
		if (n==null) {
			return null;
		}
		
		if (n instanceof Long) {
			return (Long)n;
		} else if (n instanceof Number) {
			return ((Number)n).longValue();
		} else if (n instanceof String && ((String)n).trim().length()==0) {
			return null;
		}
		
		return Long.parseLong(n.toString());
	}
	
	public static Float toFloat(Object n) {
		if (n==null) {
			return null;
		}
		
		if (n instanceof Float) {
			return (Float)n;
		} else if (n instanceof Number) {
			return ((Number)n).floatValue();
		} else if (n instanceof String && ((String)n).trim().length()==0) {
			return null;
		}
		
		return Float.parseFloat(n.toString());
	}

	public static Double toDouble(Object n) {
		if (n==null) {
			return null;
		}
		
		if (n instanceof Double) {
			return (Double)n;
		} else if (n instanceof Number) {
			return ((Number)n).doubleValue();
		} else if (n instanceof String && ((String)n).trim().length()==0) {
			return null;
		}
		
		// A comma is read as the decimal separator, so "12,5" parses as 12.5.
		String cNum = n.toString().replace(',', '.');
		
		return Double.parseDouble(cNum);
	}

	public static boolean isCero(Number n) {
		if (n==null) {
			return true;
		}
		
		// Uses intValue, so any value whose integer part is zero, such as 0.4, counts as zero.
		if (n.intValue()==0) {
			return true;
		}
		
		return false;
	}
	
	public static String escrito(Number nMonto) {
		if (nMonto==null)
		return "";
		
		if (nMonto.equals(1.0))
		return "uno";
		
		String cSalida = "";
		// The substrings below assume the integer part fits in these twelve digits and skip the
		// separator at position 12. For 21500 the text is 000000021500.00, giving groups 000, 000,
		// 021, 500 and cents 00, which end up as "veintiun mil quinientos".
		DecimalFormat f = new DecimalFormat("000000000000.00");
		String cParse = f.format(nMonto);
		String cNum0 = cParse.substring(0,3);
		String cNum1 = cParse.substring(3,6);
		String cNum2 = cParse.substring(6,9);
		String cNum3 = cParse.substring(9,12);
		String cNum4 = cParse.substring(13,15);
		
		if ( Integer.parseInt(cNum0) != 0){
			cSalida += escrito999("mil ",cNum0);
		}
		// The millions word is also needed when only the first group is set, so 1000000000 reads
		// "un mil millones" even though its millions group is 000.
		if (Integer.parseInt(cNum1)!=0 || Integer.parseInt(cNum0)!=0){
			// A lone 1 in the millions group takes the singular "un millon" instead of "un
			// millones".
			if (Integer.parseInt(cNum1)==1 && Integer.parseInt(cNum0)==0)
			cSalida += "un millon ";
			else	
			cSalida += escrito999("millones ",cNum1);
		}
		if ( Integer.parseInt(cNum2) != 0){
			cSalida += escrito999("mil ",cNum2);
		}
		
		// When every integer group is zero the word is "cero", replacing anything built so far.
		if (Integer.parseInt(cNum3)==0 && Integer.parseInt(cNum2)==0 && Integer.parseInt(cNum1)==0 && Integer.parseInt(cNum0)==0)
		cSalida="cero";	
		else
		cSalida += escrito999("",cNum3);

		// Cents are appended as digits, not words: 10.5 becomes "diez con 50".
		if (Integer.parseInt(cNum4)!=0)
		cSalida +="con "+cNum4;

		return cSalida.trim();
	}
	
	// Writes a three-digit group in words, followed by its order suffix
	private static String escrito999(String cOrden, String cNum) {
		// cNum must be exactly three digits; each digit selects an entry in the word tables.
		int nDigito1  = Integer.parseInt(cNum.substring(0,1));
 		int nDigito2  = Integer.parseInt(cNum.substring(1,2));
 		int nDigito3  = Integer.parseInt(cNum.substring(2,3));
 		String cSalida = "";

		// Exactly 100 reads "cien" rather than "ciento", and a group ending in 20 reads "veinte"
		// rather than the bare prefix "veinti"; e.g. 120 becomes "ciento veinte ".
		if ((Integer.parseInt(cNum)==100) || ((nDigito2 == 2) && (nDigito3 == 0)))
		{
			if (Integer.parseInt(cNum)==100)
			cSalida+=LETRA_02[10]; 
			else if (nDigito1 !=0)
			cSalida += LETRA_03[nDigito1]+LETRA_01[20];
			else
			cSalida += LETRA_01[20];
			
			cSalida+=cOrden;
		}else{
			
			if(nDigito1 != 0)
			cSalida += LETRA_03[nDigito1];
	
			// Tens digit 1 covers 10 to 19 from LETRA_01, so the unit is not added again below.
			if (nDigito2 == 1)
			cSalida += LETRA_01[nDigito3+10];
	
			if (nDigito2 != 0 && nDigito2 != 1){
				cSalida += LETRA_02[nDigito2];
				// Twenties get no " Y ", because "veinti" joins the unit directly, as in
				// "veintitres". Some tens entries end in a space, trimmed here to keep one.
				if (nDigito2 != 2)
				if(nDigito3 != 0)
				cSalida = cSalida.trim() + " Y ";
			}
	
			if (nDigito3 != 0 && nDigito2 != 1)
			cSalida += LETRA_01[nDigito3];
	
			// Keeps one space between the words and the suffix, as after "sesenta"; an all-zero
			// group yields only the suffix.
			if (cSalida.length()>0 && cSalida.charAt(cSalida.length()-1)!=' ')
			cSalida += " ";
			cSalida+=cOrden;
		}

		return cSalida;
	}

	
}
