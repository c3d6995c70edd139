/*
 * Splits a dotted procedure name into schema, catalog and name, and turns empty parts into null.
 * It then asks the connection's DatabaseMetaData whether the routine is a function. Both
 * constructors run that metadata query, so building one needs an open connection.
 */
package prg.util.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import prg.util.cnv.ConvertString;

/**
 * Nombre de un procedimiento o función: "p", "c.p" (catálogo c) o "e.c.p" (esquema e). Si es
 * función se lee de la metadata de la conexión.
 */
public class ProcedureName {
	private String cEsquema;
	private String cCatalogo;
	private String cNombre;
	private boolean bFunction;

	public ProcedureName(AbstractDataDB dataDb, String cNombreProc) throws SQLException {
		String[] arr = cNombreProc.split("\\.");
		int n = arr.length;
		// Parts are taken from the right. "a.b.c" gives schema a, catalog b, name c; "b.c" gives
		// catalog b with no schema; "w.a.b.c" drops w.
		init(dataDb, n > 2 ? arr[n - 3] : null, n > 1 ? arr[n - 2] : null, arr[n - 1]);
	}

	public ProcedureName(AbstractDataDB dataDb, String cEsquema, String cCatalogo, String cNombre) throws SQLException {
		init(dataDb, cEsquema, cCatalogo, cNombre);
	}

	private void init(AbstractDataDB dataDb, String cEsquema, String cCatalogo, String cNombre) throws SQLException {
		this.cEsquema = ConvertString.empty2null(cEsquema);
		this.cCatalogo = ConvertString.empty2null(cCatalogo);
		this.cNombre = ConvertString.empty2null(cNombre);
		// JDBC takes the catalog before the schema. A null in either one does not narrow the
		// search, and the name is a pattern in which % and _ act as wildcards.
		ResultSet rs = dataDb.getConnection().getMetaData().getProcedures(this.cCatalogo, this.cEsquema, this.cNombre);
		try {
			// Only the first metadata row is checked. No row at all means not a function.
			bFunction = rs.next() && "FUNCTION".equals(dataDb.convertTpProcedure(rs.getShort("PROCEDURE_TYPE")));
		} finally {
			// Closed in finally so the cursor is released even when reading the type fails.
			AbstractData.close(rs);
		}
	}

	public String getEsquema() {
		return cEsquema;
	}

	public String getCatalogo() {
		return cCatalogo;
	}

	public String getNombre() {
		return cNombre;
	}

	/**
	 * Las partes dadas unidas por ".".
	 */
	public String getNombreCompleto() {
		return ConvertString.juntarNotNull(".", cEsquema, cCatalogo, cNombre);
	}

	public boolean isFunction() {
		return bFunction;
	}
}
