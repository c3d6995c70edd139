package prg.util.db;

import java.sql.ResultSet;

/**
 * Envuelve el cursor que entrega una llamada; getResultSet es null cuando la sentencia no dio
 * ninguno.
 */
public class HibridResultSet {
	private ResultSet resultSet;

	public HibridResultSet(ResultSet rs) {
		this.resultSet = rs;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}
}
