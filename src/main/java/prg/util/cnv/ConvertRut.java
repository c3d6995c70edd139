/*
 * Cleans, validates, formats and spells out RUT values made of a number body and a check
 * character. limpia normalizes input to upper case without dots or dashes, padding to nine
 * characters, and valida and formatea both work on that form.
 */
package prg.util.cnv;

import java.util.Map;

public class ConvertRut {
	
	// Checks the verification digit (modulo 11)
	public static boolean valida (String cRut) {
		// A null value is treated as valid.
		if (cRut == null) {
			return true;
		}
		
		int suma = 0;
		int[] serie = { 2, 3, 4, 5, 6, 7 };
		String cDvCalc;

		cRut   = limpia(cRut);

		if (cRut.length() != 9) {
			return false;
		}

		String cDvRut = cRut.substring(cRut.length() - 1);

		// Weights 2 to 7 repeat leftwards from the digit next to the check character. For
		// 12.345.678-5 the sum is 138, 138 mod 11 is 6, and 11 minus 6 gives 5, which matches.
		for (int i = cRut.length() - 2; i >= 0; i--) {
			suma += Integer.valueOf(cRut.substring(i, i + 1)).intValue() * serie[(cRut.length() - 2 - i) % 6];
		}

		cDvCalc = String.valueOf(11 - suma % 11);

		// Results 10 and 11 map to "K" and "0"; the comparison ignores case, so "k" also passes.
		if (cDvCalc.compareTo("10") == 0) {
			cDvCalc = "K";
		} else if (cDvCalc.compareTo("11") == 0) {
			cDvCalc = "0";
		}

		if (cDvCalc.compareToIgnoreCase(cDvRut) == 0) {
			return true;
		}
		return false;
	}
	
	public static String formatea(String cRut){
		String cFormato = "";
		int cont = 0;

		if (ConvertString.isEmpty(cRut))
			return "";

		cRut = ConvertRut.limpia(cRut);

		// Because limpia pads eight characters, 1234567-8 is formatted as 01.234.567-8.
		cFormato = "-"+cRut.substring(cRut.length()-1);
		for (int i = cRut.length()-2 ; i>=0; i--){
			cFormato = cRut.substring(i,i+1) + cFormato;
			cont++;
			if (cont == 3 && i!=0) {
				cFormato = "."+cFormato;
				cont = 0;
			}
		}
		return cFormato;
	}
	
	
	public static String limpia(String cRut) {
		if (cRut==null) {
			return null;
		}
		cRut = cRut.replace(".","").replace("-","").toUpperCase();
		if (cRut.length() == 8) {
			cRut = "0" + cRut;
		}

		return cRut;
	}

	
	public static String formateaMap(Map<String, Object> mData, String cKey) {
		// The entry is overwritten with its formatted text.
		if (mData.containsKey(cKey)) {
			String cRut = ConvertRut.formatea((String)mData.get(cKey));
			mData.put(cKey, cRut);
			return cRut;
		} else {
			return null;
		}
	}	
	
	
	public static String escrito(String cRut) {
		if (cRut !=null && cRut.length()>1) {
			cRut = cRut.replace(".","").replace("-","").toUpperCase();
			
			String cDV = cRut.substring(cRut.length() - 1);
			// The check character 0 is spelled as "cero", giving "guión cero".
			String s = ConvertNumber.escrito(ConvertNumber.toDouble(cRut.substring(0, cRut.length() - 1)));
			
			if (cDV.equalsIgnoreCase("K")) {
				return s + " guión K";
			} else {
				return s + " guión "+ ConvertNumber.escrito(ConvertNumber.toDouble(cDV));
			}
		} else {
			return "";
		}
	}	
}
