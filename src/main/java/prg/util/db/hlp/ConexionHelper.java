/*
 * Opens one JDBC connection and picks the matching database adapter for it: OracleData, MysqlData
 * or SqlserverData. The connection comes from a DataSource object, a JNDI name, or a TConexionDB
 * row. That row either names a DataSource or holds driver class, URL, user and password. A name is
 * looked up in JNDI first and read from the DAO only when that lookup fails. The helper keeps the
 * connection, the adapter and the row, whose context function can then be run for a user, and its
 * static helpers read and bind nullable column values.
 */
package prg.util.db.hlp;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.persistence.NoResultException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

import prg.glz.data.entity.TConexionDB;
import prg.glz.data.repos.ifce.TConexionDbDao;
import prg.util.cnv.ConvertDate;
import prg.util.cnv.ConvertException;
import prg.util.cnv.ConvertString;
import prg.util.db.AbstractDataDB;
import prg.util.db.driver.MysqlData;
import prg.util.db.driver.OracleData;
import prg.util.db.driver.SqlserverData;
import prg.util.sec.AESSymetricCrypto;

public class ConexionHelper {
	private static Logger logger = Logger.getLogger(ConexionHelper.class);

	private Connection connection;
	/**
	 * Adapter built by setDataDb for the current connection; stays null when the database type is
	 * not recognised.
	 */
	private AbstractDataDB dataDb;

	/** Tipo de BD */
	private String cTpDb;

	private TConexionDbDao conexionDbDao;

	/**
	 * Row the connection was built from; execFnContexto reads its context function and name from
	 * it.
	 */
	private TConexionDB conexionDB;
	/**
	 * Set only by the DataSource constructor, and the only thing that lets getConnectionForce
	 * reopen a closed connection.
	 */
	private DataSource dataSource;

	public ConexionHelper() throws SQLException, NamingException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		init((String) null);
	}

	public ConexionHelper(TConexionDbDao conexionDbDao, String cNombreCnx) throws SQLException, NamingException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		this.conexionDbDao = conexionDbDao;
		init(cNombreCnx);
	}

	public ConexionHelper(TConexionDB cnxDbVo) throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException, NamingException {
		init(cnxDbVo);
	}

	public ConexionHelper(DataSource ds) throws SQLException {
		dataSource = ds;
		init(ds);
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * Si la conexión esta cerrada, lo intenta abrir nuevamente, si no hay
	 * datasource tira un SQLException
	 */
	public Connection getConnectionForce() throws SQLException {
		// Helpers built from a name or a row keep no DataSource here, so for them a closed
		// connection ends in the exception; a reopened connection also gets a new adapter through
		// init.
		if (connection == null || connection.isClosed()) {
			if (dataSource != null) {
				init(dataSource);
			} else {
				throw new SQLException("No se puede re-abrir una conexión a la base, porque no hay información de algún Data Source");
			}
			if (connection == null || connection.isClosed()) {
				throw new SQLException("Se intentó reabrir la conexión, pero no fue posible.");
			}
		}
		return connection;
	}

	public void closeConnection() {
		// The adapter's resources are closed before the connection; errors while closing the
		// connection are logged, not thrown.
		if (dataDb != null) {
			dataDb.closeAll();
		}
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception e) {
			logger.error("Al cerrar base", e);
		}
	}

	public void commit() throws SQLException {
		if (connection != null) {
			connection.commit();
		}
	}

	/**
	 * Failures while rolling back are ignored, so the caller gets no exception.
	 */
	public void rollback() {
		if (connection != null) {
			try {
				connection.rollback();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * A null name falls back to the default connection row, when there is a DAO to read it. A JNDI
	 * DataSource is tried first, and only a failed lookup falls back to the row with that name.
	 */
	private void init(String cNombreCnx) throws NamingException, SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		if (cNombreCnx == null && conexionDbDao != null) {
			conexionDB = conexionDbDao.getByDefault();
			if (conexionDB != null) {
				cNombreCnx = conexionDB.getcNombre();
			}
		}
		if (cNombreCnx == null) {
			throw new NamingException("No se indicó nombre de conexión y no hay definida una por defecto");
		}
		try {
			//Intento recuperar datasource
			init(initDataSource(cNombreCnx));
		} catch (NamingException e) {
			try {

				init(conexionDbDao.getByNombre(cNombreCnx));
			} catch (NoResultException e2) {
				// A missing row is reported as a NamingException, the same as a missing
				// DataSource.
				throw new NamingException("No existe DATASOURCE y Nombre de conexión: " + cNombreCnx);
			}
		}

	}

	private void init(TConexionDB cnxDbVo) throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException, NamingException {
		// The row is stored before the null check, so a null argument also clears conexionDB.
		conexionDB = cnxDbVo;
		if (cnxDbVo == null) {
			throw new SQLException("El objeto conexión no puede estar nulo");
		}
		/* Hay datasource definido? */
		if (cnxDbVo.getbDatasource()) {
			// A DataSource row is looked up in JNDI by its name, and the adapter then follows the
			// product name the database reports, not the row's type.
			final DataSource ds = initDataSource(cnxDbVo.getcNombre());
			init(ds);
		} else {
			/* Si no hay datasource se intenta recuperar la conexión directamente con el driver indicado */
			Class.forName(cnxDbVo.getcDriverClass()).newInstance();
			String cPass = cnxDbVo.getcPassword();
			try {
				// If decryption throws, the stored text is used as the password as it is.
				cPass = new AESSymetricCrypto().desencripta(cPass);
			} catch (Exception e) {
				//si hubo un error se asume que no está encriptado
			}
			connection = DriverManager.getConnection(cnxDbVo.getcUrl(), cnxDbVo.getcUsuario(), cPass);
			// On this path the adapter follows the database type stored in the row.
			setDataDb(cnxDbVo.getcTpBD());
		}
	}

	private void init(DataSource oDatasource) throws SQLException {
		if (oDatasource == null) {
			throw new SQLException("El objeto Datasource no puede estar nulo");
		}
		connection = oDatasource.getConnection();
		final DatabaseMetaData md = connection.getMetaData();
		// The reported product name is upper-cased before matching, so Oracle gives ORACLE and
		// MySQL gives MYSQL.
		setDataDb(md.getDatabaseProductName().toUpperCase());
	}

	private static DataSource initDataSource(String cDataSourceName) throws NamingException {
		final InitialContext initialCtx = new InitialContext();
		DataSource oDS = testDataSourceName(initialCtx, cDataSourceName);
		// Up to three JNDI names are tried, each prefix only when the name does not already
		// contain it: miDs tries miDs, java:/comp/env/miDs and jdbc/miDs. Both prefixes go onto
		// the bare name, never onto each other.
		if (oDS == null && cDataSourceName.indexOf("java:/comp/env/") < 0) {
			oDS = testDataSourceName(initialCtx, "java:/comp/env/" + cDataSourceName);
		}
		if (oDS == null && cDataSourceName.indexOf("jdbc/") < 0) {
			oDS = testDataSourceName(initialCtx, "jdbc/" + cDataSourceName);
		}
		if (oDS == null) {
			throw new NamingException("No existe DATASOURCE : " + cDataSourceName);
		}
		return oDS;
	}

	public AbstractDataDB getDataDb() {
		return dataDb;
	}

	/**
	 * Matching ignores case and stores the upper-case type; any other value leaves dataDb and
	 * cTpDb as they were. The adapter receives the current connection, so the connection must be
	 * set before this is called.
	 */
	private void setDataDb(String cTpDb) {
		if ("ORACLE".equalsIgnoreCase(cTpDb)) {
			dataDb = new OracleData(getConnection());
			this.cTpDb = "ORACLE";
		} else if ("MYSQL".equalsIgnoreCase(cTpDb)) {
			dataDb = new MysqlData(getConnection());
			this.cTpDb = "MYSQL";
		} else if ("SQLSERVER".equalsIgnoreCase(cTpDb)) {
			dataDb = new SqlserverData(getConnection());
			this.cTpDb = "SQLSERVER";
		}
	}

	public void execFnContexto(String cUsuario) throws SQLException {
		if (conexionDB != null && !ConvertString.isEmpty(conexionDB.getcFnContexto())) {
			// The stored text is wrapped in the JDBC call escape and its first placeholder gets
			// the user, so it needs at least one ?, e.g. pkg.set_ctx(?) becomes { call
			// pkg.set_ctx(?) }. Nothing runs when there is no row or no function.
			try (CallableStatement psCall = getConnection().prepareCall("{ call " + conexionDB.getcFnContexto() + " }")) {
				psCall.setString(1, cUsuario);
				psCall.execute();
			} catch (SQLException e) {
				// The new error names the function and the connection, and keeps the driver's
				// exception as its cause.
				throw new SQLException("Error en la función: " + conexionDB.getcFnContexto() + " para el DataSource:" + conexionDB.getcNombre(), e);
			}
		}
	}

	public String getTpDataBase() {
		return cTpDb;
	}

	private static DataSource testDataSourceName(InitialContext initialCtx, String cJndi) {
		try {
			return (DataSource) initialCtx.lookup(cJndi);
		} catch (NamingException e) {
			return null;
		}
	}

	public static Integer getInt(ResultSet rs, String cColName) throws SQLException {
		// wasNull is checked after the read because getInt returns 0 for SQL NULL; that way NULL
		// comes back as null and a stored 0 as 0.
		int nValue = rs.getInt(cColName);
		return (rs.wasNull() ? null : Integer.valueOf(nValue));
	}

	public static void setInt(PreparedStatement ps, int idx, Integer nValor) throws SQLException {
		if (nValor == null) {
			ps.setNull(idx, Types.INTEGER);
		} else {
			ps.setInt(idx, nValor.intValue());
		}
	}

	public static Long getLong(ResultSet rs, String cColName) throws SQLException {
		long nValue = rs.getLong(cColName);
		return (rs.wasNull() ? null : Long.valueOf(nValue));
	}

	public static void setLong(PreparedStatement ps, int idx, Long nValor) throws SQLException {
		if (nValor == null) {
			ps.setNull(idx, Types.INTEGER);
		} else {
			ps.setLong(idx, nValor.longValue());
		}
	}

	public static Double getDouble(ResultSet rs, String cColName) throws SQLException {
		double nValue = rs.getDouble(cColName);
		return (rs.wasNull() ? null : Double.valueOf(nValue));
	}

	public static void setDouble(PreparedStatement ps, int idx, Double nValor) throws SQLException {
		if (nValor == null) {
			ps.setNull(idx, Types.DECIMAL);
		} else {
			ps.setDouble(idx, nValor.doubleValue());
		}
	}

	public static String getString(ResultSet rs, String cColName) throws SQLException {
		String cValue = rs.getString(cColName);
		return (rs.wasNull() ? null : cValue);
	}

	public static void setString(PreparedStatement ps, int idx, String cValor) throws SQLException {
		// Empty strings are bound as SQL NULL, not as an empty string.
		if (ConvertString.isEmpty(cValor)) {
			ps.setNull(idx, Types.VARCHAR);
		} else {
			ps.setString(idx, cValor);
		}
	}

	public static Date getDate(ResultSet rs, String cColName) throws SQLException {
		try {
			// The value is converted before wasNull is checked; a ConvertException becomes an
			// SQLException naming the column.
			Date dValue = ConvertDate.toDate(rs.getDate(cColName));
			return (rs.wasNull() ? null : dValue);
		} catch (ConvertException e) {
			throw new SQLException("No se puedo convertir a java.util.Date columna: " + cColName, e);
		}
	}

	public static void setDate(PreparedStatement ps, int idx, Date dValor) throws SQLException {
		try {
			if (dValor == null) {
				ps.setNull(idx, Types.DATE);
			} else {
				// The java.util.Date is turned into a java.sql.Date through ConvertDate before
				// binding.
				ps.setDate(idx, ConvertDate.toSqlDate(dValor));
			}
		} catch (ConvertException e) {
			throw new SQLException("No se setear parámetro tipo Date", e);
		}
	}

	public static Timestamp getTimestamp(ResultSet rs, String cColName) throws SQLException {
		Timestamp tValue = rs.getTimestamp(cColName);
		return (rs.wasNull() ? null : tValue);
	}

	public static void setTimestamp(PreparedStatement ps, int idx, Timestamp tsValor) throws SQLException {
		if (tsValor == null) {
			ps.setNull(idx, Types.TIMESTAMP);
		} else {
			ps.setTimestamp(idx, tsValor);
		}
	}

}
