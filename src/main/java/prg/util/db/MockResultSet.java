/*
 * Builds a java.sql.ResultSet as a dynamic proxy over an in-memory array of rows and dispatches
 * each call by method name. The cursor starts before the first row and next moves it forward.
 * Every getter reads the current row through valor, which also records the null flag that wasNull
 * returns. Columns are found by label through the metadata passed to create.
 */
package prg.util.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import prg.util.cnv.ConvertException;
import prg.util.cnv.ConvertNumber;
import prg.util.cnv.ConvertTimestamp;

/**
 * ResultSet de sólo avance sobre filas en memoria, con lo que leen los conversores: next, los get
 * por índice y por nombre, findColumn, wasNull, getMetaData y close.
 */
public class MockResultSet implements InvocationHandler {
	private ResultSetMetaData metaData;
	private Object[][] arrFila;
	/**
	 * -1 means before the first row, as in JDBC.
	 */
	private int nFila = -1;
	/**
	 * Set by each value read, so wasNull reports on the last getter called.
	 */
	private boolean bNulo;

	private MockResultSet(ResultSetMetaData metaData, Object[][] arrFila) {
		this.metaData = metaData;
		this.arrFila = arrFila;
	}

	public static ResultSet create(ResultSetMetaData metaData, Object[][] arrFila) {
		return (ResultSet) Proxy.newProxyInstance(MockResultSet.class.getClassLoader(),
				new Class<?>[] { ResultSet.class }, new MockResultSet(metaData, arrFila));
	}

	@Override
	public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
		// Dispatch uses the name alone, so getString(int) and getString(String) share a case and
		// args[0] is either an Integer or a String.
		switch (metodo.getName()) {
		case "next":
			// nFila keeps rising past the end. With 2 rows, the calls return true, true, then
			// false from then on.
			return ++nFila < arrFila.length;
		case "getMetaData":
			return metaData;
		case "findColumn":
			return findColumn((String) args[0]);
		case "wasNull":
			return bNulo;
		case "close":
			// No resource is held, so close has nothing to release.
			return null;
		case "getObject":
			return valor(args[0]);
		case "getString":
			Object o = valor(args[0]);
			return o == null ? null : o.toString();
		case "getInt":
			Integer n = ConvertNumber.toInteger(valor(args[0]));
			// A null cell gives 0, as JDBC getInt does; wasNull tells the two apart.
			return n == null ? 0 : n;
		case "getLong":
			Long l = ConvertNumber.toLong(valor(args[0]));
			return l == null ? 0L : l;
		case "getDouble":
			Double d = ConvertNumber.toDouble(valor(args[0]));
			return d == null ? 0d : d;
		case "getTimestamp":
			try {
				return ConvertTimestamp.toTimestamp(valor(args[0]));
			} catch (ConvertException e) {
				// Conversion failures are rethrown as SQLException, so callers see only the usual
				// ResultSet exception type.
				throw new SQLException(e.getMessage(), e);
			}
		default:
			throw new SQLFeatureNotSupportedException(metodo.getName());
		}
	}

	/**
	 * Valor de la columna (índice desde 1 o nombre) en la fila actual.
	 */
	private Object valor(Object oColumna) throws SQLException {
		// Reading before the first next or after next has returned false throws.
		if (nFila < 0 || nFila >= arrFila.length) {
			throw new SQLException("No hay fila actual");
		}
		// Columns count from 1, so column 1 reads index 0 of the row.
		int nCol = oColumna instanceof String ? findColumn((String) oColumna) : (Integer) oColumna;
		Object o = arrFila[nFila][nCol - 1];
		bNulo = o == null;
		return o;
	}

	private int findColumn(String cNombre) throws SQLException {
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			// The label match ignores case, and the first matching column wins.
			if (metaData.getColumnLabel(i).equalsIgnoreCase(cNombre)) {
				return i;
			}
		}
		throw new SQLException("No existe la columna: " + cNombre);
	}
}
