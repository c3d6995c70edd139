/*
 * Moves values between beans, maps and JDBC rows by reflection on method names. Setters are fed
 * through setMetodo, which converts the incoming value to the setter's parameter type with the
 * other converter classes, and getters are read through getMetodo. fromResultSet fills a bean from
 * the current row, toMapUp turns a bean's getters into a map keyed by upper-cased property names,
 * and copia copies matching getter and setter pairs between two objects. Only methods declared
 * directly on the object's class are examined, not inherited ones.
 */
package prg.util.cnv;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import prg.glz.config.Parametro;

public class ConvertObject {
	private static Logger logger = Logger.getLogger(ConvertObject.class);

	/**
	 * Returns "" for null and picks a type-specific converter for numbers and dates; anything else
	 * falls back to its own toString.
	 */
	public static String toString(Object o) {
		if (o==null) {
			return "";
		}
		
		if (o instanceof String) {
			return (String) o;
		} else if (o instanceof Integer) {
			return ConvertNumber.toString((Integer)o);
		} else if (o instanceof Long) {
			return ConvertNumber.toString((Long)o);
		} else if (o instanceof Double) {
			return ConvertNumber.toString((Double)o);
		} else if (o instanceof BigDecimal) {
			return ConvertNumber.toString((BigDecimal)o);
		} else if (o instanceof java.sql.Date) {
			return ConvertDate.toString((java.sql.Date)o);
		} else if (o instanceof java.sql.Timestamp) {
			return ConvertTimestamp.toString((java.sql.Timestamp)o);
		} else if (o instanceof Date) {
			return ConvertDate.toString((Date)o);
		} else if (o instanceof Calendar) {
			return ConvertDate.toString((Calendar)o);
		}
		
		return o.toString();
	}

	
	public static void setMetodo(Object obj, Method metodo, Object oValor) throws ConvertException {
		// Only the first parameter type is examined; invoke below fails with a ConvertException
		// unless the method takes exactly one argument.
		Class clase = metodo.getParameterTypes()[0];
		
		Object[] valueParam = null;
		
		if (clase.equals(Integer.class) || clase.equals(int.class)) {
			valueParam =  new Object[] {ConvertNumber.toInteger(oValor)};
		} else if (clase.equals(Long.class) || clase.equals(long.class)) {
			valueParam =  new Object[] {ConvertNumber.toLong(oValor)};
		} else if (clase.equals(Float.class) || clase.equals(float.class)) {
			valueParam =  new Object[] {ConvertNumber.toFloat(oValor)};
		} else if (clase.equals(Double.class) || clase.equals(double.class)) {
			valueParam =  new Object[] {ConvertNumber.toDouble(oValor)};
		} else if (clase.equals( java.sql.Timestamp.class) ) {
			valueParam =  new Object[] {ConvertTimestamp.toTimestamp(oValor)};
		} else if (clase.equals( Date.class) ) {
			valueParam =  new Object[] {ConvertDate.toDate(oValor)};
		} else if (clase.equals(Boolean.class) || clase.equals(boolean.class)) {
			valueParam =  new Object[] {ConvertBoolean.toBoolean(oValor)};
		} else if (clase.equals(Calendar.class)) {
			valueParam =  new Object[] {ConvertDate.toCalendar(oValor)};
		} else if (clase.equals(byte[].class)) {
			// A String meant for a byte array is encoded with the platform's default charset.
			if (oValor instanceof String) {
				valueParam = new Object[] { ((String)oValor).getBytes()};
			} else {
				valueParam = new Object[] {oValor};	
			}
		} else {
			// Any other parameter type receives the value unchanged, so invoke fails if its type
			// does not match.
			valueParam =  new Object[] {oValor};
		}
	
		try {													
			// A null converted value passed to a primitive parameter such as int also fails here
			// and is reported as a ConvertException.
			metodo.invoke(obj,valueParam);
		} catch (Exception e) {
			logger.info("Problemas con tipo de la variable :"+metodo.getName());
			throw new ConvertException("Problemas con tipo de la variable :"+metodo.getName(), e);
		}
	}

	
	public static Object getMetodo(Object obj, Method metodo) throws ConvertException {
		try {
			return metodo.invoke(obj);
		} catch (Exception e) {
			logger.info("Problemas con tipo de la variable :"+metodo.getName());
			throw new ConvertException("Problemas con tipo de la variable :"+metodo.getName(), e);
		}
	}

	
	public static Object fromResultSet(ResultSet rs, Object objSalida) throws SQLException {
		if (objSalida==null) {
			return null;
		}
		
		// Values come from the row the cursor is on, so the caller must already have moved it to a
		// row, e.g. with next.
		Method[] arrMetodo = objSalida.getClass().getDeclaredMethods();
		
		for(Method metodo : arrMetodo) {
			String cSet   = metodo.getName();
			// Any declared method whose name starts with "set" is tried. The column name is
			// assumed to be the rest of the name after its first three characters.
			if (cSet.indexOf("set")==0) {
				cSet = cSet.substring(3);
				int col = 0;
				try {
					// findColumn throws when no such column exists; the exception is ignored, so
					// col stays 0 and the setter is skipped.
					col = rs.findColumn(cSet);
				} catch (SQLException e) { }
				
				if (col>0) {
					try {
						Object oValor = rs.getObject(col);
						
						// SQL NULL leaves the bean's current value untouched instead of calling
						// the setter with null.
						if (oValor!=null) {	
							if (oValor instanceof Clob) {
								ConvertObject.setMetodo(objSalida, metodo, ConvertCLOB.toString((Clob)oValor));
							} else if (oValor instanceof Blob) {
								ConvertObject.setMetodo(objSalida, metodo, ConvertBLOB.toString( (Blob)oValor));
							} else if ("oracle.sql.TIMESTAMP".equals( oValor.getClass().getName())) {
								ConvertObject.setMetodo(objSalida, metodo, rs.getTimestamp(col));
							} else if ("oracle.sql.ROWID".equals( oValor.getClass().getName())) {
								ConvertObject.setMetodo(objSalida, metodo, rs.getString(col));
							} else {
								ConvertObject.setMetodo(objSalida, metodo, oValor);
							}
						}
					} catch (ConvertException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return objSalida;
	}


	public static Map<String, Object> toMapUpFormat(Object objEnt) throws ConvertException {
		return toMapUp(new HashMap(), objEnt, true);
	}
	
	public static Map<String, Object> toMapUp(Object objEnt) throws ConvertException {
		return toMapUp(new HashMap(), objEnt, false);
	}

	public static Map<String, Object> toMapUpFormat(Map<String, Object> map, Object objEnt) throws ConvertException {
		return toMapUp(map, objEnt, true);
	}
	
	public static Map<String, Object> toMapUp(Map<String, Object> map, Object objEnt) throws ConvertException {
		return toMapUp(map, objEnt, false);
	}	

	/**
	 * Every declared method starting with "get" is called, so one that needs arguments makes
	 * getMetodo throw and aborts the whole conversion. Null values are left out, and
	 * getFechaIngreso gives the key FECHAINGRESO.
	 */
	private static Map<String, Object> toMapUp(Map<String, Object> map, Object objEnt, boolean bFormat) throws ConvertException {
		if (objEnt==null) {
			return map;
		}
		
		Method[] arrMetodo = objEnt.getClass().getDeclaredMethods();
		for(int i=0; i<arrMetodo.length; i++) {
			String cGet   = arrMetodo[i].getName();
			if (cGet.indexOf("get")==0) {
				Object oValue = ConvertObject.getMetodo(objEnt, arrMetodo[i]);
				if (oValue!=null) {
					String cKey = cGet.substring(3).toUpperCase();
					
					// Only values of JDK classes, whose class names start with "java", are stored;
					// other objects are skipped, except byte arrays, which are decoded as text
					// with the default charset.
					if (oValue.getClass().getName().indexOf("java")==0 ) {
						// With formatting on, Timestamp must be tested before Date since it
						// extends it; numbers, strings and booleans stay as they are and other JDK
						// types become their toString text.
						if (bFormat) {
							if (oValue instanceof java.sql.Timestamp) {
								map.put(cKey, ConvertTimestamp.toString((java.sql.Timestamp)oValue));
							} else if (oValue instanceof Calendar) { 	
								map.put(cKey, ConvertDate.toString((java.util.Calendar)oValue));
							} else if (oValue instanceof Date ) {
								map.put(cKey, ConvertDate.toString((java.util.Date)oValue));
							} else if (oValue instanceof Number || oValue instanceof String || oValue instanceof Boolean) {
								map.put(cKey, oValue);
							} else {
								map.put(cKey, oValue.toString());
							}
						} else {
							map.put(cKey, oValue);
						}
					} else if (oValue instanceof byte[] ) {
						map.put(cKey, new String( (byte[])oValue));
					}
				}
			}
		}
		
		return map;
	}

	
	/**
	 * For each source getter it looks up a public setter on the destination with the same property
	 * name and a parameter exactly of the getter's return type. Any lookup or invoke failure, such
	 * as a missing setter, is swallowed and logged only in debug mode, so copying goes on with the
	 * next property.
	 */
	public static void copia(Object oDest, Object oOrigen) {
		Method[] arrMetodo = oOrigen.getClass().getDeclaredMethods();
		for (int i = 0; i < arrMetodo.length; i++) {
			String cGet = arrMetodo[i].getName();
			if (cGet.indexOf("get") >=0) {
				try {
					Method mDest = oDest.getClass().getMethod("set"+cGet.substring(3), arrMetodo[i].getReturnType());
					mDest.invoke(oDest, ConvertObject.getMetodo(oOrigen, arrMetodo[i]));
				} catch (Exception e) {
					if (Parametro.isDebug()) {
						logger.debug("Al copiar objeto:"+oOrigen, e);
					}
				}
			}
		}
	}
}
