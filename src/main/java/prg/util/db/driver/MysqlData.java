/*
 * Supplies the MySQL specifics the shared data layer asks for: raw type names mapped to shared
 * labels, now() as the current-date expression, and a procedure-or-function label.
 */
package prg.util.db.driver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import prg.util.db.AbstractDataDB;

public class MysqlData extends AbstractDataDB {

	public MysqlData(Connection cnx) {
		super(cnx);
	}

	@Override
	public String convertTpDato(String cTpDatoRaw) {
		//DECIMAL
		if ("DECIMAL".equalsIgnoreCase(cTpDatoRaw)) {
			return "NUMBER";
		}
		if ("INT".equalsIgnoreCase(cTpDatoRaw)) {
			return "NUMBER";
		}
		if ("CHAR".equalsIgnoreCase(cTpDatoRaw) || "VARCHAR".equalsIgnoreCase(cTpDatoRaw)) {
			return "STRING";
		}
		return cTpDatoRaw;
	}

	@Override
	public String getDateFunction() {
		return "now()";
	}

	@Override
	public String convertTpProcedure(int tpProc) {
		// Only procedureReturnsResult counts as a function; every other code, unknown ones
		// included, is labelled PROCEDURE.
		switch (tpProc) {
		case DatabaseMetaData.procedureReturnsResult:
			return "FUNCTION";
		default:
			return "PROCEDURE";
		}
	}
}
