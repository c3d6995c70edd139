/*
 * Static helpers that map database type names, compared case-insensitively, to SOAP, JSON,
 * form-field and Java type names, and compute column widths. Every mapping rests on the is*
 * predicates at the end, and a type they don't recognize is returned unchanged. The case helpers
 * delegate to ConvertString. The name helpers turn arbitrary text into identifiers or titles.
 */
package prg.glz.gen;

import prg.util.cnv.ConvertString;

public class Genera {

	/**
	 * LONG is tested before scale, so it always gives long. A scale of -127 or above zero, or
	 * FLOAT/DOUBLE, gives double. Otherwise precision decides: NUMBER(12,0) gives long and
	 * NUMBER(5,0) gives int.
	 */
	public static String db2soap(String cTpData, int precision, int escala) {
		if ("DATE".equalsIgnoreCase(cTpData)) {
			return "date";
		} else if (isNumber(cTpData)) {
			if (isLong(cTpData)) {
				return "long";
			}
			if (escala==-127) {
				return "double";
			} else if (escala>0) {
				return "double";
			} else {
				if (isDouble(cTpData)) {
					return "double";
				} else if (precision>9) {
					return "long";
				} else {
					return "int";
				}
			}
		} else if (isString(cTpData)) {
			return "string";
		}
		return cTpData;
	}


	/**
	 * Takes no precision, so LONG with scale 0 gives "int". DATETIME and TIMESTAMP map to "date"
	 * as well.
	 */
	public static String db2json(String cTpData, int escala) {
		if (isDate(cTpData) || isDateTime(cTpData)) {
			return "date";
		} else if (isNumber(cTpData)) {
			if (escala==-127) {
				return "double";
			} else if (escala>0) {
				return "double";
			} else {
				if (isDouble(cTpData)) {
					return "double";
				} else {
					return "int";
				}
			}
		} else if (isString(cTpData)) {
			return "string";
		}
		return cTpData;
	}


	/**
	 * Anything not recognized as a date or a number, null included, gives "textfield".
	 */
	public static String db2xtype(String cTpData, int escala) {
		if (isDate(cTpData) || isDateTime(cTpData)) {
			return "datefield";
		} else if (isNumber(cTpData)) {
			return "numberfield";
		} else {
			return "textfield";
		}
	}

	/**
	 * Input is trimmed and upper-cased first, and null or blank gives null. LONG falls to Integer.
	 * An unknown type comes back normalized, so " blob " gives "BLOB".
	 */
	public static String db2java(String cTpData, int nEscala) {
		if (cTpData==null) return null;
		cTpData = cTpData.trim().toUpperCase();
		if (cTpData.length()==0) return null;
		if (isString(cTpData)) {
			return "String";
		} else if (isDate(cTpData)) {
			return "Date";
		} else if (isDateTime(cTpData)) {
			return "Timestamp";
		} else if (isNumber(cTpData)) {
			if (nEscala>0) {
				return "Decimal";
			} else {
				if (isDouble(cTpData)) {
					return "Decimal";
				} else {
					return "Integer";
				}
			}
		}
		return cTpData;
	}

	public static String firstUpcase(String c) {
		return ConvertString.firstUpcase(c);
	}

	public static String firstLowcase(String c) {
		return ConvertString.firstLowcase(c);
	}
	public static String toUpperCase(String c) {
		return ConvertString.toUpperCase(c);
	}
	public static String toLowerCase(String c) {
		return ConvertString.toLowerCase(c);
	}

	/**
	 * Strings take 4 per character, and an unknown type starts at 0. The result is clamped to
	 * 40..240: VARCHAR of size 100 gives 400, which becomes 240, and size 5 gives 20, which
	 * becomes 40.
	 */
	public static int anchoColumna(String cTpData, int nSize) {
		int nAncho = 0;
		if (isString(cTpData)) {
			nAncho = nSize*4;
		} else if (isNumber(cTpData)) {
			nAncho = 80;
		} else if (isDate(cTpData)) {
			nAncho = 90;
		} else if (isDateTime(cTpData)) {
			nAncho = 120;
		}
		if (nAncho<40) {
			nAncho = 40;
		}
		if (nAncho>240) {
			nAncho = 240;
		}
		return nAncho;
	}


	/**
	 * Clamped to 40..300 before the label width is added: VARCHAR of size 50 with a label of 100
	 * gives 200+100=300.
	 */
	public static int anchoColumna(String cTpData, int nSize, int nAnchoLabel) {
		int nAncho = 0;
		if (isString(cTpData)) {
			nAncho = nSize*4;
		} else if (isNumber(cTpData)) {
			nAncho = 80;
		} else if (isDate(cTpData)) {
			nAncho = 90;
		} else if (isDateTime(cTpData)) {
			nAncho = 120;
		}
		if (nAncho<40) {
			nAncho = 40;
		}
		if (nAncho>300) {
			nAncho = 300;
		}
		return nAncho + nAnchoLabel;
	}

	/**
	 * Reference-type arrays are returned as the same instance. Null and primitive arrays are
	 * wrapped, so null gives {null} and an int[] becomes one element.
	 */
	public static Object[] safeArray(Object o) {
		if (o instanceof Object[]) {
			return (Object[])o;
		}
		return new Object[]{o};
	}

	/**
	 * Only null, "" and "0" count; "0.0" is false.
	 */
	public static boolean isZero(String cData) {
		if ( (cData == null) || (cData.length()==0) || "0".equalsIgnoreCase(cData) ) {
			return true;
		}
		return false;
	}

	public static boolean isNumber(String cTpData) {
		if ("NUMBER".equalsIgnoreCase(cTpData)
				|| isInteger(cTpData)
				|| isDouble(cTpData)
				|| isLong(cTpData)) {
			return true;
		}
		return false;
	}

	public static boolean isInteger(String cTpData) {
		if ("TINY".equalsIgnoreCase(cTpData)
				|| "INT".equalsIgnoreCase(cTpData)
				|| "INTEGER".equalsIgnoreCase(cTpData)
				|| "SMALLINT".equalsIgnoreCase(cTpData)) {
			return true;
		}
		return false;
	}

	public static boolean isLong(String cTpData) {
		return "LONG".equalsIgnoreCase(cTpData);
	}


	public static boolean isDouble(String cTpData) {
		if ("FLOAT".equalsIgnoreCase(cTpData)
				|| "DOUBLE".equalsIgnoreCase(cTpData)) {
			return true;
		}
		return false;
	}

	public static boolean isString(String cTpData) {
		if ("VARCHAR2".equalsIgnoreCase(cTpData)
				|| "VARCHAR".equalsIgnoreCase(cTpData)
				|| "CHAR".equalsIgnoreCase(cTpData)
				|| "STRING".equalsIgnoreCase(cTpData)) {
			return true;
		}
		return false;
	}

	public static boolean isDate(String cTpData) {
		return "DATE".equalsIgnoreCase(cTpData);
	}

	public static boolean isDateTime(String cTpData) {
		if ("DATETIME".equalsIgnoreCase(cTpData)
				|| "TIMESTAMP".equalsIgnoreCase(cTpData)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns cData whatever obj is.
	 */
	public static String isLastItem(Object obj, String cData) {
		return cData;
	}


	/**
	 * "a.b.C" gives "C". Split drops trailing empties, so "a." gives "a". A null argument throws
	 * inside the try and is returned as null.
	 */
	public static String lastElement(String className) {
		try {
			String[] arr = className.split("\\.");
			return arr[arr.length-1];
		} catch (Exception e) {
			return className;
		}
	}


	/**
	 * Each run of non-alphanumerics becomes a single underscore, so "fecha de alta" gives
	 * "fecha_de_alta". \p{Alpha} matches only ASCII letters, so "año" gives "a_o".
	 */
	public static String toVariableName(String cName) {
		if (cName==null) return null;
		return cName.replaceAll("[^\\p{Alpha}\\p{Digit}]+","_");
	}


	/**
	 * Separators become spaces before the case changes, so "NOMBRE_CLIENTE" becomes "NOMBRE
	 * CLIENTE" and is then lower-cased and given an upper-case first letter through ConvertString.
	 */
	public static String toTitle(String cName) {
		if (cName==null) return null;
		return firstUpcase(toLowerCase(cName.replaceAll("[^\\p{Alpha}\\p{Digit}]+"," ")));
	}

}
