package prg.util.cnv;

import java.sql.Clob;
import java.sql.SQLException;

public class ConvertCLOB {
	/**
	 * Todo el texto del CLOB; null sigue null.
	 */
	public static String toString(Clob oData) throws SQLException {
		if (oData == null) {
			return null;
		}
		return oData.getSubString(1, (int) oData.length());
	}
}
