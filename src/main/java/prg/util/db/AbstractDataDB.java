/*
 * Calls stored procedures and functions through JDBC, reading each routine's parameter list from
 * database metadata, and also lists procedures, tables and columns and offers null-aware column
 * getters and setters. setProcedure records the routine name and input values, then loads the
 * parameters, so it must run before callProcedure. callProcedure builds the call string, binds the
 * inputs with type conversion and registers the outputs. execProcedure runs the statement and
 * copies output values back into the shared parameter array. getData gathers all results into a
 * MultiDataList, while getResultSet hands a single ResultSet back to the caller.
 */
package prg.util.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

import prg.glz.FrameworkException;
import prg.util.cnv.ConvertDate;
import prg.util.cnv.ConvertException;
import prg.util.cnv.ConvertMap;
import prg.util.cnv.ConvertNumber;
import prg.util.cnv.ConvertString;
import prg.util.cnv.ConvertTimestamp;

/**
 * Subclasses supply convertTpDato, which maps a database type name to the text stored under
 * CTPDATO in the metadata maps, and getDateFunction.
 */
@Component
public abstract class AbstractDataDB extends AbstractData {
	private static Logger logger = Logger.getLogger(AbstractDataDB.class);
	
	/**
	 * Routine targeted by the next call; null until setProcedure runs, and isFunction, isProcedure
	 * and descProcedure treat null as "no routine".
	 */
	private ProcedureName procName;
	/**
	 * Parameters in metadata order, including a function's return slot; element i is always bound
	 * and read at JDBC index i + 1.
	 */
	private ProcedureParams[] arrPrm;
	
	public AbstractDataDB(Connection cnx) {
		super(cnx);
		// Inicio el autocommit en false
		try {
			cnx.setAutoCommit(false);
		} catch (SQLException e) {
		}
	}
	
	public abstract String convertTpDato(String cTpDato);
	public abstract String getDateFunction();
	
	public void setProcedure(String cNombreProc, CaseInsensitiveMap values) throws SQLException {
		// Order matters: the values must be stored before setProcedureParams runs, because it
		// reads them back from the superclass to fill each parameter; a repeated call replaces the
		// whole parameter array.
		this.procName = new ProcedureName(this, cNombreProc);
		super.setParameterValues(values);
		this.setProcedureParams();
	}
	
	public void setProcedure(String cEsquema, String cCatalogo, String cNombreProc, CaseInsensitiveMap values) throws SQLException {
		// Same as the other overload, but with schema and catalog given explicitly for the
		// metadata lookup.
		this.procName = new ProcedureName(this, cEsquema, cCatalogo, cNombreProc);
		super.setParameterValues(values);
		this.setProcedureParams();
	}
	
	public ProcedureParams[] getProcedureParams() {
		return this.arrPrm;
	}
	
	public boolean isFunction() {
		if (this.procName == null)
			return false;
		
		return this.procName.isFunction();
	}
	
	public boolean isProcedure() {
		if (this.procName == null)
			return false;
		
		return !(this.procName.isFunction());
	}
	
	public String buildCallProcedure() {
		StringBuffer xSql = new StringBuffer();
		
		// For a function the first parameter is the return value, which goes in the "? =" slot and
		// not in the argument list. Example: a function with a return and two arguments gives "{ ?
		// = call NAME ( ?,? )  }", which is three placeholders in total, matching the array
		// length.
		for (int i = (isFunction() ? 1 : 0); i < this.arrPrm.length; i++) {
			if (xSql.length() > 0) xSql.append(',');
			xSql.append('?');
		}
				
		if (this.procName.isFunction()) {
			xSql.insert(0, "{ ? = call " + this.procName.getNombreCompleto() + " ( ");
		} else {
			xSql.insert(0, "{ call " + this.procName.getNombreCompleto() + " ( ");
		}
		
		xSql.append(" )  }");
		
		return xSql.toString();
	}
	
	
	// Prepara la llamada a un procedimiento o funcion en la Base de Datos
	// 1ro. Se arma el String sql del procedimiento con el formato:
	//		{ call PROCEDIMIENTO ( ?,?,?... ) }  
	//		{ ? = call FUNCION ( ?,?,?... ) }
	// 2do. Se prepara el procedimimiento en la BD y se setean los parametros de entrada
	// 3ro. Se registran los parametros de salida
	public CallableStatement callProcedure() throws SQLException {
		// Without a routine there is no call string or parameter list to bind.
		if(this.procName == null) throw new SQLException("El procedimiento no puede estar nulo");
		
		String cSql = buildCallProcedure();
		CallableStatement cs = null;
		try {
			// The statement is scroll-insensitive and read-only, so result sets read from it can
			// be scrolled.
			cs = getConnection().prepareCall(cSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			Object oValue = null;
			// nIdxPrm moves with i, so parameter i + 1 matches the placeholder order built by
			// buildCallProcedure.
			int nIdxPrm = 1;
			for (int i = 0; i < this.arrPrm.length; i++, nIdxPrm++) {
				ProcedureParams oPrmArg = this.arrPrm[i];
				if (oPrmArg.isIn()) {
					oValue = oPrmArg.getValor();
					try {
						// Input values are converted by the parameter's declared kind. Booleans
						// become the strings "1" or "0", and a Calendar becomes a Timestamp for
						// datetime parameters. Strings are parsed into a date, timestamp or number
						// when the parameter expects one. Anything else is passed through
						// unchanged.
						if (oValue instanceof java.lang.Boolean)
							cs.setObject(nIdxPrm, ((Boolean)oValue).booleanValue() ? "1" : "0");
						else if (oValue instanceof java.util.Date && oPrmArg.isDateTime()) // DATETIME y TIMESTAMP
							cs.setObject(nIdxPrm, oValue);
						else if (oValue instanceof java.util.Calendar && oPrmArg.isDateTime()) // DATETIME y TIMESTAMP
							cs.setObject(nIdxPrm, new Timestamp(((Calendar)oValue).getTimeInMillis()));
						else if (oPrmArg.isDate() && oValue instanceof String) // SOLO DATE
							cs.setObject(nIdxPrm, ConvertDate.toSqlDate(oValue));
						else if (oPrmArg.isTimestamp() && oValue instanceof String) // SOLO TIMESTAMP
							cs.setObject(nIdxPrm, ConvertTimestamp.toTimestamp(oValue));
						else if (oPrmArg.isInteger() && oValue instanceof String) {
							// For an integer parameter a string is first tried as an Integer. If
							// ConvertNumber throws NumberFormatException it is tried as a Double,
							// so "3.5" binds 3.5, and a string that is neither is bound as the raw
							// text.
							try {
								cs.setObject(nIdxPrm, ConvertNumber.toInteger(oValue));
							} catch(NumberFormatException neInt) {
								try {
									cs.setObject(nIdxPrm, ConvertNumber.toDouble(oValue));
								} catch(NumberFormatException neFloat) {
									cs.setObject(nIdxPrm, oValue);
								}
							}
						} else if (oPrmArg.isNumber() && oValue instanceof String) 
							cs.setObject(nIdxPrm, ConvertNumber.toDouble(oValue));
						else
							cs.setObject(nIdxPrm, oValue);
					} catch (SQLException e) {
						throw e;
					}
				}
				
				// Output and non-cursor return slots must be registered before execution, or their
				// values cannot be read afterwards; a cursor return is left unregistered here.
				if (oPrmArg.isOut() || (oPrmArg.isReturn() && !oPrmArg.isCursor()))
					cs.registerOutParameter(nIdxPrm, this.arrPrm[i].getIdTpDato());
			}
			
			// The caller executes the statement and is responsible for closing it.
			return cs; // Se ejecuta despues
		} catch (SQLException e) {
			logger.warn("Error de SQL al llamar " + descProcedure() + '\n' + cSql);
			// On failure the half-prepared statement is closed before the error is rethrown, and a
			// conversion error is rewrapped so callers only see SQLException.
			close(cs);
			throw e;
		} catch (ConvertException e) {
			logger.info("Error de conversión al llamar " + descProcedure() + '\n' + cSql, e);
			close(cs);
			throw (SQLException)ConvertException.convert(SQLException.class, e);
		}
	}
	
	
	// Ejecuta el procedimiento y recupera parametros
	public void execProcedure(CallableStatement cs, MultiDataList listDataOut) throws SQLException, FrameworkException {
		ResultSet rs;
		HibridResultSet hrs;
		try {
			// Execution fills the statement's own result sets first; the output parameters are
			// read after they have been drained.
			cs.execute();
			
			rs = cs.getResultSet();
			hrs = new HibridResultSet(rs);
			
			// Cuando el procedimiento devuelve varios ResultSet se usa mediante getMoreResults() un fetch next tipo rs
			while (hrs.getResultSet() != null) {
				getData(listDataOut, null, hrs);
				cs.getMoreResults();
				rs = cs.getResultSet();
				hrs =  new HibridResultSet(rs); 
			}
			
			// Output and return values are copied back into the parameter array, where getData
			// reads them.
			int nIdxPrm = 1;
			for (int i = 0; i < this.arrPrm.length; i++, nIdxPrm++) {
				ProcedureParams oPrmArg = this.arrPrm[i];
				if (oPrmArg.isOut() || oPrmArg.isReturn()) {
					if (oPrmArg.isDate()) {
						oPrmArg.setValor(cs.getDate(nIdxPrm));
					} else if (oPrmArg.isTimestamp()) {
						oPrmArg.setValor(cs.getTimestamp(nIdxPrm));
					} else if (oPrmArg.isInteger() || oPrmArg.isFloat() || oPrmArg.isDecimal()) {
						// The numeric type is chosen from the text form: with no '.' or ',' the
						// value is read as a Long, otherwise as a Double. Example: "42" gives 42L
						// and "3.5" gives 3.5; SQL NULL stays null.
						String c = cs.getString(nIdxPrm);
						if (c == null) {
							oPrmArg.setValor(null);
						} else if (c.indexOf(".") < 0 && c.indexOf(",") < 0) {
							oPrmArg.setValor(cs.getLong(nIdxPrm));
						} else {														
							oPrmArg.setValor(cs.getDouble(nIdxPrm));
						}
					} else if (oPrmArg.isCursor()) {
						// A cursor parameter is read as a ResultSet and added to listDataOut under
						// the parameter's name; fetching it is logged only when it takes more than
						// 3000 ms.
						long timeIni = System.currentTimeMillis();
						hrs = new HibridResultSet((ResultSet)cs.getObject(nIdxPrm));
						long timeFin = System.currentTimeMillis();
						if (timeFin - timeIni > 3000) logger.info(this.procName.getNombreCompleto() + ": " + (timeFin - timeIni));
						getData(listDataOut, oPrmArg.getNombre(), hrs);
					} else {
						oPrmArg.setValor(cs.getString(nIdxPrm));
					}
				}
			}
		} catch(SQLException e) {
			// A "Cursor is closed." error ends the method quietly, keeping whatever results were
			// already collected.
			if("Cursor is closed.".equalsIgnoreCase(e.getMessage()) ) {
				return;
			}
			throw e;
		}
	}

	
	public ResultSet execProcedure(CallableStatement cs) throws SQLException {
		try {
			logger.debug(descProcedure() + " armado cursor");
			cs.execute();
	
			ResultSet rs = cs.getResultSet();
			
			int nIdxPrm = 1;
			for (int i = 0; i < this.arrPrm.length; i++, nIdxPrm++) {
				ProcedureParams oPrmArg = this.arrPrm[i];
				// Unlike the MultiDataList overload, only OUT parameters are read back here;
				// return slots are not.
				if (oPrmArg.isOut()) {
					if (oPrmArg.isDate()) {
						oPrmArg.setValor(cs.getDate(nIdxPrm));
					} else if (oPrmArg.isTimestamp()) {
						oPrmArg.setValor(cs.getTimestamp(nIdxPrm));
					} else if (oPrmArg.isInteger() || oPrmArg.isFloat() || oPrmArg.isDecimal()) {
						String c = cs.getString(nIdxPrm);
						if (c == null) {
							oPrmArg.setValor(null);
						} else if (c.indexOf(".") < 0 && c.indexOf(",") < 0) {
							oPrmArg.setValor(cs.getLong(nIdxPrm));
						} else {														
							oPrmArg.setValor(cs.getDouble(nIdxPrm));
						}
					} else if (oPrmArg.isCursor()) {
						// A cursor OUT parameter replaces the statement's own result set, so with
						// several cursors the last one in parameter order is returned.
						rs = (ResultSet)cs.getObject(nIdxPrm);
					} else {
						oPrmArg.setValor(cs.getString(nIdxPrm));
					}
				}
			}
	
			return rs;
		} catch(SQLException e) {
			// A "Cursor is closed." error returns null instead of a result set, so callers must
			// handle null.
			if("Cursor is closed.".equalsIgnoreCase(e.getMessage()) ) {
				return null;
			}
			logger.warn("Error al ejecutar " + descProcedure());
			throw e;
		}
	}
	
	
	// Continua con los datos que tiene el cursor despues de ejecutar el procedimiento 
	public ResultSet nextResultSet(CallableStatement cs) throws SQLException {
		// Under standard JDBC, getMoreResults closes the current result set before moving on; null
		// means no further result sets remain.
		if (cs.getMoreResults()) {
			return cs.getResultSet();
		}
		return null;
	}
	

	// Setea los parametros del procedimiento desde la BD
	private void setProcedureParams() throws SQLException {
		// The array is cleared first, so a failure leaves no parameters rather than those of the
		// previous routine.
		this.arrPrm = null;
		if (this.procName == null) throw new SQLException("El procedimiento no puede estar nulo");
		
		CaseInsensitiveMap mapValues = super.getParameterValues();
		// With no values given, every parameter is built with a null value.
		if(mapValues == null)
			mapValues = new CaseInsensitiveMap(new HashMap<String,Object>());
		
		List<ProcedureParams> lisArrPrm = new ArrayList<>();
		List<Map<String, Object>> lisPrm = getListArgsProcedureBD(procName.getEsquema(), procName.getCatalogo(), procName.getNombre());
		for(int i = 0; i < lisPrm.size(); i++) {
			Map<String,Object> m = lisPrm.get(i);
			String cColName = ProcedureParams.fixNames(ConvertString.toString(m.get("CNOMBREPARAM")));
			Integer nTpDato = (Integer)m.get("NTPDATO");
			String cTpDato = ConvertString.toString(m.get("CTPDATO"));
			// Si es una variable tipo Decimal obtengo el valor Scale = decimales (precision = Total de digitos)
			int nDec = 0;
		    // SCALE is stored as a Short by getListArgsProcedureBD, which is why it is cast that
		    // way; only DECIMAL parameters carry a scale.
		    if (nTpDato == Types.DECIMAL) {
		    	nDec = ((Short)m.get("SCALE")).shortValue();
		    }
			String cTpParam = ConvertString.toString(m.get("CTPPARAM"));
			String cNull = ConvertString.toString(m.get("NULLABLE"));
			Object oValor = null;
			if (cColName != null) {
				// Values are matched to parameters by the cleaned-up parameter name, upper-cased,
				// with case ignored by the map; a parameter with no name gets no value.
				oValor = mapValues.get(cColName.toUpperCase());
			}
			ProcedureParams arg = new ProcedureParams(cColName, nTpDato, cTpDato, nDec, cTpParam, cNull, oValor);
			lisArrPrm.add(arg);
		}
		this.arrPrm = new ProcedureParams[lisArrPrm.size()];
		lisArrPrm.toArray(this.arrPrm);
	}

	
	public List<Map<String, Object>> getListProcedureDB(String cEsquema, Boolean bEsquemaTodos) throws SQLException {
		DatabaseMetaData mdDb = super.getConnection().getMetaData();
		
		ResultSet rs = null;

		// A null flag counts as false. True lists every schema. Otherwise an empty schema falls
		// back to the connection's user name, and any other schema is upper-cased before the
		// lookup.
		bEsquemaTodos = (bEsquemaTodos == null ? false : bEsquemaTodos);

		try {
			if (bEsquemaTodos) {
				rs = mdDb.getProcedures(null, null, null);
			} else {
				if (ConvertString.isEmpty(cEsquema)) {
					rs = mdDb.getProcedures(null, mdDb.getUserName(), null);
				} else {
					rs = mdDb.getProcedures(null, cEsquema.toUpperCase(), null);
				}
			}
			List<Map<String, Object>> listDataOut = new ArrayList<> ();
			while (rs.next()) {
				Map<String, Object> m = new HashMap<> ();
				m.put("CCATALOGO", rs.getString("PROCEDURE_CAT"));
				m.put("CESQUEMA", rs.getString("PROCEDURE_SCHEM"));
				m.put("CNOMBREPROC", rs.getString("PROCEDURE_NAME"));
				m.put("CCOMENTARIO", rs.getString("REMARKS"));
				m.put("CTPPROCEDURE", convertTpProcedure(rs.getShort("PROCEDURE_TYPE")));
				
				listDataOut.add(m); 
			}
			return listDataOut;
		} catch(SQLException e) {
			logger.info("Al ejecutar metadata getProcedures");
			throw e;
		} finally {
			// The metadata result set is closed on both success and failure.
			close(rs);
		}
	}

	
	public List<Map<String, Object>> getListTablaDB(String cEsquema, Boolean bEsquemaTodos) throws SQLException {
		DatabaseMetaData mdDb = super.getConnection().getMetaData();
		
		ResultSet rs = null;

		// Schema selection follows the same rules as getListProcedureDB.
		bEsquemaTodos = (bEsquemaTodos == null ? false : bEsquemaTodos);

		try {
			if (bEsquemaTodos) {
				rs = mdDb.getTables(null, null, null, null);
			} else {
				if (ConvertString.isEmpty(cEsquema)) {
					rs = mdDb.getTables(null, mdDb.getUserName(), null, null);
				} else {
					rs = mdDb.getTables(null, cEsquema.toUpperCase(), null, null);
				}
			}
			
			List<Map<String, Object>> listDataOut = new ArrayList<> ();
			while (rs.next()) {
				Map<String, Object> m = new HashMap<> ();
				m.put("CCATALOGO", rs.getString("TABLE_CAT"));
				m.put("CESQUEMA", rs.getString("TABLE_SCHEM"));
				m.put("CNOMBRE", rs.getString("TABLE_NAME"));
				m.put("CTPOBJETO", rs.getString("TABLE_TYPE"));
				
				listDataOut.add(m); 
			}
			return listDataOut;
		} catch(SQLException e) {
			logger.info("Error inesperado ejecutar metadata getTables");
			throw e;
		} finally {
			close(rs);
		}
	}

	
	public List<Map<String, Object>> getListCampoTablaBD(String cCatalogo, String cEsquema, String cTabla, String cCampo) throws SQLException {
		DatabaseMetaData mdDb = super.getConnection().getMetaData();
		
		ResultSet rs = null;

		try {
			// All columns of the table are returned, and every value is kept as the string the
			// driver reports.
			rs = mdDb.getColumns(cCatalogo, cEsquema, cTabla, null);
		
			List<Map<String, Object>> listDataOut = new ArrayList<> ();
			int nCol = 1;
			while (rs.next()) {
				Map<String, Object> m = new HashMap<> ();
				m.put("CCATALOGO", rs.getString("TABLE_CAT"));
				m.put("CESQUEMA", rs.getString("TABLE_SCHEM"));
				m.put("CNOMBRETABLA", rs.getString("TABLE_NAME"));
				// NCOLUMNA is the 1-based order in which rows arrive from the driver.
				m.put("NCOLUMNA", nCol++);
				m.put("CNOMBRECAMPO", rs.getString("COLUMN_NAME"));
				m.put("CTPDATO", convertTpDato(rs.getString("TYPE_NAME")));
				m.put("CTPDATORAW", rs.getString("TYPE_NAME"));
				m.put("NLARGO", rs.getString("COLUMN_SIZE"));
				m.put("NDEC", rs.getString("DECIMAL_DIGITS"));
				m.put("BNULABLE", rs.getString("NULLABLE"));
				m.put("CDESCRIPCION", rs.getString("REMARKS"));
				m.put("BUFFER_LENGTH", rs.getString("BUFFER_LENGTH"));
				m.put("NUM_PREC_RADIX", rs.getString("NUM_PREC_RADIX"));
				m.put("COLUMN_DEF", rs.getString("COLUMN_DEF"));
				
				listDataOut.add(m); 
			}
			return listDataOut;
		} catch(SQLException e) {
			logger.info("Al recuperar metadata de:" + ConvertString.juntarNotNull(".", cCatalogo, cEsquema, cTabla), e);
			throw e;
		} finally {
			close(rs);
		}
	}

	
	public List<Map<String, Object>> getListArgsProcedureBD(String cEsquema, String cCatalogo, String cNombreProc) throws SQLException {
		DatabaseMetaData mdDb = super.getConnection().getMetaData();
		
		ResultSet rs = null;

		try {
			// DatabaseMetaData takes catalog before schema, the reverse of this method's argument
			// order; "%" matches every parameter of the routine.
			rs = mdDb.getProcedureColumns(cCatalogo, cEsquema, cNombreProc, "%");

			List<Map<String, Object>> listDataOut = new ArrayList<> ();
			int nOrden = 1;
			while (rs.next()) {
				Map<String, Object> m = new HashMap<> ();
				m.put("CCATALOGO", rs.getString("PROCEDURE_CAT"));
				m.put("CESQUEMA", rs.getString("PROCEDURE_SCHEM"));
				m.put("CNOMBREPROC", rs.getString("PROCEDURE_NAME"));
				// NORDEN numbers the rows 1, 2, 3… as they arrive; setProcedureParams builds the
				// parameter array in this same order, which becomes the binding order.
				m.put("NORDEN", nOrden++);
				m.put("CNOMBREPARAM", rs.getString("COLUMN_NAME"));
				m.put("CTPPARAM", convertTpParam(rs.getShort("COLUMN_TYPE")));
				m.put("NTPDATO", rs.getInt("DATA_TYPE"));
				m.put("CTPDATO", convertTpDato(rs.getString("TYPE_NAME")));
				m.put("NLARGO", rs.getInt("LENGTH"));
				m.put("BNULABLE", convertNullable(rs.getShort("NULLABLE")));
				m.put("CDESCRIPCION", rs.getString("REMARKS"));
				// NULLABLE keeps the raw code next to its readable form in BNULABLE, because
				// setProcedureParams reads the raw value.
				m.put("NULLABLE", rs.getShort("NULLABLE"));
				m.put("PRECISION", rs.getInt("PRECISION"));
				m.put("SCALE", rs.getShort("SCALE"));
				m.put("RADIX", rs.getShort("RADIX"));
				
				listDataOut.add(m); 
			}
			return listDataOut;
		} catch(SQLException e) {
			logger.info("Al recuperar metadata de:" + ConvertString.juntarNotNull(".", cEsquema, cCatalogo, cNombreProc));
			throw e;
		} finally {
			close(rs);
		}
	}

	
	// Recupera los campos y sus tipos del cursor que devuelve un procedimiento
	public List<Map<String, Object>> getListCampoProcedureDB(String cEsquema, String cCatalogo, String cNombreProc, Map<String, Object> mapParam) throws SQLException, FrameworkException {
		ResultSetMetaData md = null; 
		try {
			// Ejecuto el procedimiento y obtengo la metadata del resultSet
			setProcedure(cEsquema, cCatalogo, cNombreProc, new CaseInsensitiveMap(mapParam));

			md = getResultSet().getMetaData();
			List<Map<String, Object>> listCols = new ArrayList<>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				Map<String, Object> colVo = new HashMap<>();
				colVo.put("NCOLUMNA", i);
				colVo.put("CNOMBRECAMPO", nombreColumna(md.getColumnName(i), md.getColumnLabel(i), md.getClass()));
				String cTpDato = md.getColumnTypeName(i).toLowerCase();
				int nLargo = md.getColumnDisplaySize(i);
				// A rowid column is reported as varchar2 with length 20.
				if ("rowid".equalsIgnoreCase(cTpDato)) {
					cTpDato = "varchar2";
					nLargo = 20;
				}
				colVo.put("CTPDATO", cTpDato);
				colVo.put("NLARGO", nLargo);
				listCols.add(colVo);
			}
			return listCols;
		} catch(FrameworkException e) {
			throw e;
		} catch(SQLException e) {
			logger.info("Al leer metadata de " + ConvertString.juntarNotNull(".", cEsquema, cCatalogo, cNombreProc));
			throw e;
		} catch(Exception e) {
			logger.info("Error inesperado al recorrer " + ConvertString.juntarNotNull(".", cEsquema, cCatalogo, cNombreProc));
			throw (SQLException)ConvertException.convert(SQLException.class, e);
		} finally {
			close(md);
		}
	}

	
	@Override
	protected MultiDataList getData(MultiDataList listDataOut) throws SQLException, FrameworkException {
		CallableStatement cs = null;
		try {
			long timeIni = System.currentTimeMillis();
			// Timing covers preparing, executing and reading back; only calls longer than 3000 ms
			// are logged.
			cs = callProcedure();
			execProcedure(cs, listDataOut);
			
			String cNombre;
			Map<String,Object> mapReg = new HashMap<>();
			// Output values go into one extra map, appended after any result sets. An unnamed OUT
			// parameter and the return value are both keyed "RETURN", and parameters whose value
			// is null are left out.
			for(ProcedureParams prm: this.arrPrm) {
				if (prm.getValor() != null) {
					if (prm.isOut()) {
						cNombre = ConvertString.isEmpty(prm.getNombre()) ? "RETURN" : prm.getNombre();
						ConvertMap.mapPutDbObject(mapReg, cNombre, prm.getTpDato(), prm.getValor());
					} else if (prm.isReturn()) {
						ConvertMap.mapPutDbObject(mapReg, "RETURN", prm.getTpDato(), prm.getValor());
					}
				}
			}
			
			long timeFin = System.currentTimeMillis();
			if (timeFin - timeIni > 3000) logger.info(getProcedure().getNombreCompleto() + ": ejecución=" + (timeFin - timeIni));
			listDataOut.addMap(mapReg);
			return listDataOut;
		} catch(FrameworkException e) {
			throw e;
		} catch(SQLException e) {
			// A recoverable SQL error is reported as a closed-by-timeout FrameworkException; other
			// SQL errors pass through unchanged.
			if(e instanceof SQLRecoverableException) {
				throw new FrameworkException("Conexión cerrada por timeout");
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw (SQLException)ConvertException.convert(SQLException.class, e);
		} finally {
			// The statement is closed here because every result has already been copied into
			// listDataOut.
			close(cs);
		}
	}
	
	
	public ResultSet getResultSet() throws SQLException, FrameworkException {
		try {
			CallableStatement cs = callProcedure();
			// The statement and result set are handed to addToClose instead of being closed here,
			// because rs must stay open for the caller. The statement goes first, so it is closed
			// even when executing it fails.
			super.addToClose(cs);
			ResultSet rs = execProcedure(cs);
			super.addToClose(rs);
			return rs;
		} catch (SQLException e) {
			throw e;
		}
	}
	
	
	public String convertTpProcedure(int tpProc) {
		switch (tpProc) {
			// Any other code, such as an unknown result kind, gives "UNKNOW".
			case DatabaseMetaData.procedureNoResult : return "PROCEDURE";
			case DatabaseMetaData.procedureReturnsResult : return "FUNCTION";
		}
		return "UNKNOW";
	}
	
	
	public String convertTpParam(int tpParam) {
		switch (tpParam) {
			// Codes not listed, including an unknown parameter kind, give "UNKNOW".
			case DatabaseMetaData.procedureColumnIn : return "IN";
			case DatabaseMetaData.procedureColumnInOut : return "IN OUT";
			case DatabaseMetaData.procedureColumnResult : return "RESULT";
			case DatabaseMetaData.procedureColumnOut : return "OUT";
			case DatabaseMetaData.procedureColumnReturn : return "RETURN";
		}
		return "UNKNOW";
	}

	
	public String convertNullable(int nNullable) {
		switch (nNullable) {
			// An unknown nullability code gives "UNKNOW".
			case DatabaseMetaData.procedureNoNulls : return "NOT NULL";
			case DatabaseMetaData.procedureNullable : return "NULL";
		}
		return "UNKNOW";
	}
		
	
	protected ProcedureName getProcedure() {
		return this.procName;
	}
	
	protected String descProcedure() {
		// Returns an empty string when no routine is set, so log messages can always include it.
		if(this.procName == null)
			return "";
		
		return (this.procName.isFunction() ? "función" : "procedimiento") + " " + this.procName.getNombreCompleto();
	}
	
	
	public Timestamp getSingleResultTimestamp(String cSql, Object[] params) {
		Timestamp tValor =  null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Only the first column of the first row is read. Any error, including a null params
			// array, is logged and gives null, the same as an empty result.
			ps = getConnection().prepareStatement(cSql);
			int idx = 1;
			for(Object prm: params)
				ps.setObject(idx++, prm);
			rs = ps.executeQuery();
			if(rs.next()) {
				tValor = rs.getTimestamp(1);
			}
		} catch(Exception e) {
			logger.warn("Al ejecutar:" + cSql, e);
		} finally {
			close(rs);
			close(ps);
		}
		return tValor;
	}
	
	
	public Object getSingleResult(String cSql) {
		// An empty array binds no parameters.
		return getSingleResult(cSql, new Object[0]);
	}
	
	
	/**
	 * Works like getSingleResultTimestamp, but returns the value as whatever object the driver
	 * gives; any error is logged and returns null.
	 */
	public Object getSingleResult(String cSql, Object[] params) {
		Object oValor =  null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getConnection().prepareStatement(cSql);
			int idx = 1;
			for(Object prm: params)
				ps.setObject(idx++, prm);
			rs = ps.executeQuery();
			if(rs.next()) {
				oValor = rs.getObject(1);
			}
		} catch(Exception e) {
			logger.warn("Al ejecutar:" + cSql, e);
		} finally {
			close(rs);
			close(ps);
		}
		return oValor;
	}
	
	
	public String convertColumn(String cNombre) {
		return convertColumn(cNombre, null);
	}
	
	
	public String convertColumn(String cNombre, String cAlias) {
		int nPos;
		// An empty alias, or one equal to the name, is replaced by the part after the last dot.
		// Example: "t.nombre" gives "t.nombre as nombre", and "a.b.c" gives alias "c". A name
		// whose only dot is at position 0 keeps the whole name as its alias.
		if(ConvertString.isEmpty(cAlias) || cNombre.equals(cAlias)) {
			nPos = cNombre.lastIndexOf('.');
			if(nPos > 0)
				cAlias = cNombre.substring(nPos + 1);
			else
				cAlias = cNombre;
		}
		return cNombre + " as " + cAlias;
	}
	
	
	public static Integer getGeneratedKeys(PreparedStatement ps) throws SQLException {
		ResultSet rs;
		Integer id = null;
		// The statement must have been run with generated keys requested; the first column of the
		// first key row is returned as an Integer, or null when there are none.
		rs = ps.getGeneratedKeys();
		if(rs.next()) {
			id = rs.getInt(1);
		}
		rs.close();
		return id;
	}
	

	public static Boolean getBoolean(ResultSet rs, String cColName) throws SQLException {
		// A primitive getter returns false or 0 for SQL NULL, so wasNull is checked right after
		// the read to tell a real value from NULL; the other getters below use the same pattern.
		boolean bValue = rs.getBoolean(cColName);
		return rs.wasNull() ? null : bValue;
	}
	
	
	public static void setBoolean(PreparedStatement ps, int idx, Boolean bValor) throws SQLException {
		if(bValor == null) {
			// A null Boolean is bound as a typed SQL NULL; the setters below follow the same rule
			// for their own types.
			ps.setNull(idx, Types.BOOLEAN);
		} else {
			ps.setBoolean(idx, bValor);
		}
	}
	
	public static Integer getInt(ResultSet rs, String cColName) throws SQLException {
		int nValue = rs.getInt(cColName);
		return rs.wasNull() ? null : nValue;
	}
	
	
	public static void setInt(PreparedStatement ps, int idx, Integer nValor) throws SQLException {
		if(nValor == null) {
			ps.setNull(idx, Types.INTEGER);
		} else {
			ps.setInt(idx, nValor);
		}
	}
	
	public static Long getLong(ResultSet rs, String cColName) throws SQLException {
		long nValue = rs.getLong(cColName);
		return rs.wasNull() ? null : nValue;
	}
	
	
	public static void setLong(PreparedStatement ps, int idx, Long nValor) throws SQLException {
		if(nValor == null) {
			// A null Long is bound as NULL typed as INTEGER.
			ps.setNull(idx, Types.INTEGER);
		} else {
			ps.setLong(idx, nValor);
		}
	}
	
	
	public static Double getDouble(ResultSet rs, String cColName) throws SQLException {
		double nValue = rs.getDouble(cColName);
		return rs.wasNull() ? null : nValue;
	}
	
	
	public static void setDouble(PreparedStatement ps, int idx, Double nValor) throws SQLException {
		if(nValor == null) {
			ps.setNull(idx, Types.DECIMAL);
		} else {
			ps.setDouble(idx, nValor);
		}
	}
	
	
	public static String getString(ResultSet rs, String cColName) throws SQLException {
		String cValue = rs.getString(cColName);
		return rs.wasNull() ? null : cValue;
	}
	
	
	public static void setString(PreparedStatement ps, int idx, String cValor) throws SQLException {
		// An empty string is bound as NULL as well, not only null.
		if(ConvertString.isEmpty(cValor)) {
			ps.setNull(idx, Types.VARCHAR);
		} else {
			ps.setString(idx, cValor);
		}
	}
	
	
	public static Date getDate(ResultSet rs, String cColName) throws SQLException {
		try {
			// wasNull is checked after the conversion, so a NULL column returns null even if the
			// conversion gave a value; a conversion failure is rethrown as SQLException naming the
			// column.
			Date dValue = ConvertDate.toDate(rs.getDate(cColName));
			return rs.wasNull() ? null : dValue;
		} catch (ConvertException e) {
			throw new SQLException("No se puedo convertir a java.util.Date columna: " + cColName, e);
		}
	}
	
	
	public static void setDate(PreparedStatement ps, int idx, Date dValor) throws SQLException {
		try {
			if(dValor == null) {
				ps.setNull(idx, Types.DATE);
			} else {
				// The java.util.Date is converted to java.sql.Date before binding; a conversion
				// failure becomes an SQLException.
				ps.setDate(idx, ConvertDate.toSqlDate(dValor));
			}
		} catch (ConvertException e) {
			throw new SQLException("No se setear parámetro tipo Date", e);
		}
	}
	
	
	public static Timestamp getTimestamp(ResultSet rs, String cColName) throws SQLException {
		Timestamp tValue = rs.getTimestamp(cColName);
		return rs.wasNull() ? null : tValue;
	}
	
	
	public static void setTimestamp(PreparedStatement ps, int idx, Timestamp tsValor) throws SQLException {
		if(tsValor == null) {
			ps.setNull(idx, Types.TIMESTAMP);
		} else {
			ps.setTimestamp(idx, tsValor);
		}
	}

}
