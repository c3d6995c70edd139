/*
 * Holds one procedure argument: its name, JDBC type code, type name, decimals, direction and
 * value. The value can be replaced after construction. The direction methods test the cTpParam
 * text, and the kind methods test the java.sql.Types code.
 */
package prg.util.db;

import java.sql.Types;

import prg.util.cnv.ConvertString;
import prg.util.db.driver.OracleData;

/**
 * Un argumento de un procedimiento, según la metadata de la base, con el valor que se le pasa o
 * que devuelve.
 */
public class ProcedureParams {
	private String cNombre;
	private Integer nTpDato;
	private String cTpDato;
	private int nDec;
	/**
	 * The direction texts recognised are "IN", "OUT", "IN OUT", "IN/OUT" and "RETURN".
	 */
	private String cTpParam;
	private String cNull;
	private Object oValor;

	public ProcedureParams(String cNombre, Integer nTpDato, String cTpDato, int nDec, String cTpParam, String cNull, Object oValor) {
		this.cNombre = cNombre;
		this.nTpDato = nTpDato;
		this.cTpDato = cTpDato;
		this.nDec = nDec;
		this.cTpParam = cTpParam;
		this.cNull = cNull;
		this.oValor = oValor;
	}

	/**
	 * El nombre como lo escribe una llave del request: sin la '@' inicial de SQL Server; null si
	 * está vacío.
	 */
	public static String fixNames(String cNombre) {
		// For example, "@id" gives "id", while "@" alone or "" gives null.
		cNombre = ConvertString.empty2null(cNombre);
		if (cNombre != null && cNombre.charAt(0) == '@') {
			cNombre = ConvertString.empty2null(cNombre.substring(1));
		}
		return cNombre;
	}

	public String getNombre() {
		return cNombre;
	}

	public String getTpDato() {
		return cTpDato;
	}

	public Integer getIdTpDato() {
		return nTpDato;
	}

	public Object getValor() {
		return oValor;
	}

	public void setValor(Object oValor) {
		this.oValor = oValor;
	}

	/**
	 * An in-out argument answers true to both isIn and isOut.
	 */
	public boolean isIn() {
		return "IN".equals(cTpParam) || isInOut();
	}

	public boolean isOut() {
		return "OUT".equals(cTpParam) || isInOut();
	}

	private boolean isInOut() {
		return "IN OUT".equals(cTpParam) || "IN/OUT".equals(cTpParam);
	}

	/**
	 * A RETURN argument is neither in nor out.
	 */
	public boolean isReturn() {
		return "RETURN".equals(cTpParam);
	}

	public boolean isCursor() {
		// A cursor is matched by Oracle's own type code or by the standard REF_CURSOR code.
		return isTipo(OracleData.ORACLE_REF_CURSOR, Types.REF_CURSOR);
	}

	public boolean isDate() {
		return isTipo(Types.DATE);
	}

	public boolean isTimestamp() {
		return isTipo(Types.TIMESTAMP);
	}

	public boolean isDateTime() {
		// The type name DATETIME also counts, even when the code is not TIMESTAMP.
		return isTimestamp() || "DATETIME".equalsIgnoreCase(cTpDato);
	}

	public boolean isInteger() {
		return isTipo(Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT);
	}

	public boolean isFloat() {
		return isTipo(Types.REAL, Types.FLOAT, Types.DOUBLE);
	}

	public boolean isDecimal() {
		return isTipo(Types.DECIMAL, Types.NUMERIC);
	}

	public boolean isNumber() {
		// Integer, floating and decimal codes together make up every number kind.
		return isInteger() || isFloat() || isDecimal();
	}

	private boolean isTipo(int... arrTipo) {
		for (int n : arrTipo) {
			// A null type code never matches, so every kind check returns false for it.
			if (nTpDato != null && nTpDato == n) {
				return true;
			}
		}
		return false;
	}

}
