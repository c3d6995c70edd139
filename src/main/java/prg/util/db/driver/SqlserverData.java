/*
 * Supplies the SQL Server specifics for the shared data layer: raw type names mapped to shared
 * labels, getDate() as the current-date expression, and argument lookup delegated to the base
 * class.
 */
package prg.util.db.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import prg.util.db.AbstractDataDB;

public class SqlserverData extends AbstractDataDB {

	public SqlserverData(Connection cnx) {
		super(cnx);
	}

	@Override
	public String convertTpDato(String cTpDatoRaw) {
		if ("IMAGE".equalsIgnoreCase(cTpDatoRaw)) {
			return "TEXT";
		}
		if ("INT".equalsIgnoreCase(cTpDatoRaw)) {
			return "NUMBER";
		}
		if ("TIMESTAMP(6)".equalsIgnoreCase(cTpDatoRaw)) {
			return "TIMESTAMP";
		}
		if ("CHAR".equalsIgnoreCase(cTpDatoRaw) || "VARCHAR".equalsIgnoreCase(cTpDatoRaw)) {
			return "STRING";
		}
		return cTpDatoRaw;
	}

	@Override
	public String getDateFunction() {
		return "getDate()";
	}

	@Override
	public List<Map<String, Object>> getListArgsProcedureBD(String cEsquema, String cCatalogo, String cNombreProc) throws SQLException {
		// Schema and catalog reach the base method in swapped positions, catalog first.
		return super.getListArgsProcedureBD(cCatalogo, cEsquema, cNombreProc);
	}

}
