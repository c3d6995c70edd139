package prg.util.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;

import prg.glz.FrameworkException;
import prg.util.cnv.ConvertList;
import prg.util.cnv.ConvertString;

/**
 * Base de los administradores de datos: la conexión, los valores de los parámetros (sin distinguir
 * mayúsculas) y las sentencias y cursores que se cierran al final con closeAll.
 */
public abstract class AbstractData {
	private static Logger logger = Logger.getLogger(AbstractData.class);

	private Connection connection;
	private CaseInsensitiveMap parameterValues;
	private List<Object> lisToClose = new ArrayList<>();

	public AbstractData(Connection cnx) {
		this.connection = cnx;
	}

	public Connection getConnection() {
		return connection;
	}

	public CaseInsensitiveMap getParameterValues() {
		return parameterValues;
	}

	public void setParameterValues(CaseInsensitiveMap values) {
		this.parameterValues = values;
	}

	/**
	 * Guarda una sentencia o un cursor para cerrarlo en closeAll; null se ignora.
	 */
	public void addToClose(Object obj) {
		if (obj != null) {
			lisToClose.add(obj);
		}
	}

	public void closeAll() {
		for (Object obj : lisToClose) {
			close(obj);
		}
		lisToClose.clear();
	}

	/**
	 * Cierra un ResultSet o un Statement sin lanzar errores; cualquier otro objeto se ignora.
	 */
	public static void close(Object obj) {
		try {
			if (obj instanceof ResultSet) {
				((ResultSet) obj).close();
			} else if (obj instanceof Statement) {
				((Statement) obj).close();
			}
		} catch (SQLException e) {
			logger.debug("Al cerrar " + obj, e);
		}
	}

	/**
	 * Llave de una columna en los mapas de registros: su etiqueta si el driver la entrega, si no su
	 * nombre.
	 */
	public static String nombreColumna(String cNombre, String cLabel, Class<?> claseMetaData) {
		return ConvertString.isEmpty(cLabel) ? cNombre : cLabel;
	}

	protected abstract MultiDataList getData(MultiDataList listDataOut) throws SQLException, FrameworkException;

	/**
	 * Ejecuta el administrador de datos y entrega todo lo leído.
	 */
	public MultiDataList getData() throws SQLException, FrameworkException {
		return getData(new MultiDataList());
	}

	/**
	 * Lee todos los registros del cursor en un listado llamado cNombre.
	 */
	protected void getData(MultiDataList listDataOut, String cNombre, HibridResultSet hrs) throws SQLException {
		ResultSet rs = hrs.getResultSet();
		try {
			listDataOut.addList(cNombre, ConvertList.fromResultSet(rs));
		} finally {
			close(rs);
		}
	}
}
