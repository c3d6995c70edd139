package jStore;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import prg.util.cnv.ConvertList;
import prg.util.db.AbstractDataJClass;
import prg.util.db.MultiDataList;

/** Función de datos en Java de la aplicación: devuelve el parámetro "texto" leído desde la base. */
public class Eco extends AbstractDataJClass {
	@Override
	protected MultiDataList getData(MultiDataList listDataOut) throws SQLException {
		try (PreparedStatement ps = getConnection().prepareStatement("select ? as eco")) {
			ps.setObject(1, getParameterValues().get("texto"));
			listDataOut.addList(null, ConvertList.fromResultSet(ps.executeQuery()));
		}
		return listDataOut;
	}
}
