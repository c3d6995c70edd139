/*
 * Supplies ResultSetMetaData for MockResultSet as a proxy over an array of column names, answering
 * each call by method name. Every column reports JAVA_OBJECT as its type name.
 */
package prg.util.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSetMetaData;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Metadata de MockResultSet: sólo los nombres de las columnas, que son también su etiqueta.
 */
public class MockResultSetMetaData implements InvocationHandler {
	private String[] arrCampo;

	private MockResultSetMetaData(String[] arrCampo) {
		this.arrCampo = arrCampo;
	}

	public static ResultSetMetaData create(String[] arrCampo) {
		return (ResultSetMetaData) Proxy.newProxyInstance(MockResultSetMetaData.class.getClassLoader(),
				new Class<?>[] { ResultSetMetaData.class }, new MockResultSetMetaData(arrCampo));
	}

	@Override
	public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
		switch (metodo.getName()) {
		case "getColumnCount":
			return arrCampo.length;
		case "getColumnName":
		case "getColumnLabel":
			// JDBC columns count from 1, so column 1 is arrCampo[0]. A column past the end throws
			// ArrayIndexOutOfBoundsException.
			return arrCampo[(Integer) args[0] - 1];
		case "getColumnTypeName":
			// All columns report the same type name, whatever values the rows hold.
			return "JAVA_OBJECT";
		default:
			// Any other call, such as getColumnType, raises SQLFeatureNotSupportedException.
			throw new SQLFeatureNotSupportedException(metodo.getName());
		}
	}
}
