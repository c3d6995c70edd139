/*
 * Resolves a function name to the object that serves its data: an AbstractDataJClass subclass in
 * the jStore package when one matches, otherwise the connection's database adapter with that name
 * set as its procedure. Both get the request parameters in a case-insensitive map.
 */
package prg.util.db.hlp;

import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;
import org.reflections.Reflections;

import prg.util.db.AbstractData;
import prg.util.db.AbstractDataDB;
import prg.util.db.AbstractDataJClass;

public class DataHelper {
	private static Logger logger = Logger.getLogger(DataHelper.class);

	public static AbstractData getDataManager(ConexionHelper cnxMgr, String cFuncionData, Map<String, Object> mapParamReq) throws SQLException {
		final AbstractDataJClass oper = findDataJClass(cFuncionData);
		/* Procesamiento especial ? */
		if (oper != null) {
			oper.setDataDb(cnxMgr.getDataDb());
			oper.setParameterValues(new CaseInsensitiveMap(mapParamReq));
			return oper;
		}

		final AbstractDataDB mdata = cnxMgr.getDataDb();
		// The adapter is the one held by the connection helper, so setting the procedure here
		// replaces the one it had before.
		mdata.setProcedure(cFuncionData, new CaseInsensitiveMap(mapParamReq));
		return mdata;
	}

	/** Si no encuentra la clase devuelve null */
	private static AbstractDataJClass findDataJClass(String cNombreFuncion) throws SQLException {
		String cNombreClase;
		//elimino prefijo si lo hubiere...
		int p = cNombreFuncion.toLowerCase().indexOf("xformgen.");
		if (p == 0) {
			cNombreFuncion = cNombreFuncion.substring("xformgen.".length());
		}

		p = cNombreFuncion.toLowerCase().indexOf("jstore.");
		if (p == 0) {
			cNombreClase = cNombreFuncion;
		} else {
			cNombreClase = "jStore." + cNombreFuncion;
		}

		try {
			AbstractDataJClass oper = null;
			// The package is scanned on every call; the first class whose full name matches,
			// ignoring case, is instantiated, and null means none matched.
			final Reflections rf = new Reflections("jStore");
			for (Class<? extends AbstractDataJClass> e : rf.getSubTypesOf(AbstractDataJClass.class)) {
				if (e.getName().equalsIgnoreCase(cNombreClase)) {
					oper = e.newInstance();
					break;
				}
			}
			return oper;
		} catch (InstantiationException e) {
			logger.info("No se pudo instanciar la clase:" + cNombreClase);
			throw new SQLException(e);
		} catch (IllegalAccessException e) {
			logger.info("Error inesperado al invocar la clase:" + cNombreClase);
			throw new SQLException(e);
		}
	}

}
