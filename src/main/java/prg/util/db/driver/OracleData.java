/*
 * Adapts the shared data layer to Oracle. Column and argument type names are mapped to shared
 * labels and to java.sql.Types codes, and procedure arguments are read from the ALL_ARGUMENTS
 * dictionary view. Column expressions get quoted aliases. getResultSet runs the procedure prepared
 * by the base class and returns its first REF CURSOR output.
 */
package prg.util.db.driver;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import prg.glz.FrameworkException;
import prg.util.cnv.ConvertException;
import prg.util.cnv.ConvertString;
import prg.util.db.AbstractDataDB;
import prg.util.db.ProcedureParams;

public class OracleData extends AbstractDataDB {

	private static Logger logger = Logger.getLogger(OracleData.class);

	/**
	 * Returned for REF CURSOR arguments so they stay distinct from the java.sql.Types values of the
	 * other branches; ProcedureParams.isCursor reads it.
	 */
	public static final int ORACLE_REF_CURSOR = -10;

	public OracleData(Connection cnx) {
		super(cnx);
	}

	@Override
	public String convertTpDato(String cTpDatoRaw) {
		if ("CLOB".equalsIgnoreCase(cTpDatoRaw)) {
			return "TEXT";
		}
		if ("INT".equalsIgnoreCase(cTpDatoRaw)) {
			return "NUMBER";
		}
		if ("TIMESTAMP(6)".equalsIgnoreCase(cTpDatoRaw)) {
			return "TIMESTAMP";
		}
		if ("CHAR".equalsIgnoreCase(cTpDatoRaw) || "VARCHAR2".equalsIgnoreCase(cTpDatoRaw)) {
			return "STRING";
		}
		return cTpDatoRaw;
	}

	@Override
	public String getDateFunction() {
		return "sysdate";
	}

	@Override
	public ResultSet getResultSet() throws SQLException, FrameworkException {
		ResultSet rs = null;
		try {
			CallableStatement cs = callProcedure();
			execProcedure(cs);
			ProcedureParams[] arrPrm = super.getProcedureParams();
			for (int i = 0; i < arrPrm.length; i++) {
				// The loop index is zero-based while JDBC parameter positions start at 1, hence i
				// + 1; only the first cursor argument is read, and with none rs stays null and
				// null is returned.
				if (arrPrm[i].isCursor()) {
					rs = (ResultSet) cs.getObject(i + 1);
					break;
				}
			}
			// Statement and cursor are handed to the base class for later closing rather than
			// closed here, so the cursor is still readable after it is returned.
			super.addToClose(cs);
			super.addToClose(rs);
			return rs;
		} catch (SQLException e) {
			// SQLState 99999 becomes a FrameworkException saying there are no results for the
			// given parameters; other SQL errors are logged and rethrown unchanged.
			if ("99999".equals(e.getSQLState())) {
				throw new FrameworkException("No hay resultados para los parámetros ingresados, no se puede evaluar columnas del cursor");
			} else {
				logger.error("Error SQL al ejecutar consulta " + super.descProcedure() + "\n", e);
				throw e;
			}
		} catch (Exception e) {
			logger.error("Error inesperado al recorrer " + super.descProcedure() + "\n");
			throw (SQLException) ConvertException.convert(SQLException.class, e);
		}
	}

	@Override
	public List<Map<String, Object>> getListArgsProcedureBD(String cEsquema, String cCatalogo, String cNombreProc) throws SQLException {
		// Empty strings become null, so a blank filter drops its condition instead of matching
		// nothing.
		cEsquema = ConvertString.empty2null(cEsquema);
		cCatalogo = ConvertString.empty2null(cCatalogo);
		cNombreProc = ConvertString.empty2null(cNombreProc);
		// Each given filter adds a LIKE against the upper-cased value, so callers may pass %
		// wildcards; without a schema the owner must be the connected user. Placeholders exist
		// only for non-null filters, so they are bound below in the same order with a running
		// index, e.g. no schema, package PKG and name P bind PKG at 1 and P at 2.
		String cSql = "" + //
				"SELECT OWNER \n" + //
				"    , OBJECT_NAME \n" + //
				"    , PACKAGE_NAME \n" + //
				"    , ARGUMENT_NAME \n" + //
				"    , POSITION \n" + //
				"    , DATA_TYPE \n" + //
				"    , IN_OUT \n" + //
				" FROM ALL_ARGUMENTS \n" + //
				" WHERE 1=1 \n" + //
				((cEsquema != null) ? " AND OWNER LIKE UPPER( ? ) " : " AND OWNER = USER ") + //
				((cCatalogo != null) ? " AND  PACKAGE_NAME LIKE UPPER( ? ) " : "") + //
				((cNombreProc != null) ? " AND  OBJECT_NAME LIKE UPPER(?) " : "") + //
				" ORDER BY POSITION " + "\n";

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = super.getConnection().prepareStatement(cSql);
			int nIdx = 1;
			if (cEsquema != null) {
				ps.setString(nIdx++, cEsquema);
			}
			if (cCatalogo != null) {
				ps.setString(nIdx++, cCatalogo);
			}
			if (cNombreProc != null) {
				ps.setString(nIdx++, cNombreProc);
			}
			rs = ps.executeQuery();
			List<Map<String, Object>> listDataOut = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("CCATALOGO", rs.getString("PACKAGE_NAME"));
				m.put("CESQUEMA", rs.getString("OWNER"));
				m.put("CNOMBREPROC", rs.getString("OBJECT_NAME"));

				m.put("NORDEN", rs.getInt("POSITION"));
				m.put("CNOMBREPARAM", rs.getString("ARGUMENT_NAME"));
				m.put("CTPPARAM", rs.getString("IN_OUT"));
				// NTPDATO holds the java.sql.Types code derived from the Oracle type name and
				// CTPDATO the raw name; every argument is reported as nullable.
				m.put("NTPDATO", tpDatoOracle2javaSqlType(rs.getString("DATA_TYPE")));
				m.put("CTPDATO", rs.getString("DATA_TYPE"));
				m.put("BNULABLE", true);
				m.put("NULLABLE", "NULL");
				listDataOut.add(m);
			}

			return listDataOut;
		} catch (SQLException e) {
			logger.info("Al recuperar metadata de:" + ConvertString.juntarNotNull(".", cEsquema, cCatalogo, cNombreProc));
			throw e;
		} finally {
			AbstractDataDB.close(rs);
			AbstractDataDB.close(ps);
		}
	}

	/**
	 * Maps an Oracle type name, ignoring case, to a java.sql.Types code; unknown names and null
	 * give Types.OTHER, and REF CURSOR gives ORACLE_REF_CURSOR.
	 */
	private int tpDatoOracle2javaSqlType(String cTpDatoOracle) {
		//VARCHAR2
		if ("VARCHAR2".equalsIgnoreCase(cTpDatoOracle) || "VARCHAR".equalsIgnoreCase(cTpDatoOracle)) {
			return Types.VARCHAR;
		}
		//NUMBER
		if ("NUMBER".equalsIgnoreCase(cTpDatoOracle)) {
			return Types.NUMERIC;
		}
		//DATE
		if ("DATE".equalsIgnoreCase(cTpDatoOracle)) {
			return Types.DATE;
		}
		//FLOAT
		if ("FLOAT".equalsIgnoreCase(cTpDatoOracle)) {
			return Types.FLOAT;
		}
		//TIMESTAMP
		if ("TIMESTAMP".equalsIgnoreCase(cTpDatoOracle)) {
			return Types.TIMESTAMP;
		}
		//CLOB
		if ("CLOB".equalsIgnoreCase(cTpDatoOracle)) {
			return Types.CLOB;
		}
		//CURSOR
		if ("REF CURSOR".equalsIgnoreCase(cTpDatoOracle)) {
			return ORACLE_REF_CURSOR;
		}
		return Types.OTHER;
	}

	@Override
	public String convertColumn(String cNombre) {
		return convertColumn(cNombre, null);
	}

	@Override
	public String convertColumn(String cNombre, String cAlias) {
		// With no alias, or one equal to the name, the alias becomes the part after the last dot:
		// T.CODIGO gives T.CODIGO as "CODIGO". A name with no dot, or whose only dot is its first
		// character, keeps the whole name. The double quotes make Oracle keep the alias's exact
		// case.
		if (ConvertString.isEmpty(cAlias) || cNombre.equals(cAlias)) {
			int pIdx = cNombre.lastIndexOf('.');
			if (pIdx > 0) {
				cAlias = cNombre.substring(pIdx + 1);
			} else {
				cAlias = cNombre;
			}
		}
		return cNombre + " as \"" + cAlias + "\"";
	}
}
