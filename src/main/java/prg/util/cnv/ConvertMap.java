package prg.util.cnv;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import prg.util.db.AbstractDataDB;
import prg.util.db.MockResultSet;
import prg.util.db.MockResultSetMetaData;
import prg.util.din.Dinamica;
import prg.util.sec.AESSymetricCrypto;

public class ConvertMap {
	private static Logger logger = Logger.getLogger(ConvertMap.class);
	
	public static Map<String,Object> fromResultSet(ResultSet rs) throws SQLException{
		Map<String,Object> mapRegistro = new HashMap<String,Object>();
		return fromResultSet(mapRegistro,rs);
	}
	
	/**
	 * Agrega los datos actuales de un ResultSet al mapRegistro
	 * @param mapRegistro
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public static Map<String,Object> fromResultSet(Map<String,Object> mapRegistro,ResultSet rs) throws SQLException{
		ResultSetMetaData mt = rs.getMetaData();
		int numCol = mt.getColumnCount();
		
		// JDBC columns start at 1, hence i+1. A column whose value is null is skipped, so its key
		// is missing from the map instead of mapped to null.
		for(int i=0;i<numCol;i++){
			Object oValue = rs.getObject(i+1);
			if(oValue == null) continue;
			// Oracle types are matched by class name, so this code needs no compile-time
			// dependency on the Oracle driver.
			if (oValue.getClass().getName().equals("oracle.sql.TIMESTAMP") || oValue.getClass().getName().equals("oracle.sql.TIMESTAMPTZ")) {
				oValue = ConvertTimestamp.toString(rs.getTimestamp(i+1));
			}
			else if(oValue.getClass().getName().equals("oracle.jdbc.driver.OracleResultSetImpl")){
				// A nested cursor column is read fully into a list of row maps and closed here,
				// before the outer row moves on.
				ResultSet rsValue = (ResultSet) oValue;
				oValue = ConvertList.fromResultSet(rsValue);
				rsValue.close();
			}
			String cNombreCol = AbstractDataDB.nombreColumna(mt.getColumnName(i+1),mt.getColumnLabel(i+1),mt.getClass());
			mapPutDbObject(mapRegistro,cNombreCol,mt.getColumnTypeName(i+1),oValue);
		}
		
		return mapRegistro;
	}
	
	
	/**
	 * Coloca el valor indicado al mapa, tomando en cuenta el tipo de dato que fue definido en la base de datos
	 * @param mapRegistro
	 * @param cNombreCol
	 * @param cTpCol
	 * @param oValue
	 * @throws SQLException 
	 */
	public static void mapPutDbObject(Map<String,Object> mapRegistro,String cNombreCol,String cTpCol ,Object oValue) throws SQLException{
		// oValue must not be null, because the branches below call getClass on it. fromResultSet
		// skips nulls before calling this.
		if(oValue instanceof Clob){			
			mapRegistro.put(cNombreCol, ConvertCLOB.toString((Clob) oValue));
		}
		else if(oValue.getClass().getName().equals("oracle.sql.ROWID")){
			try {
				// The ROWID bytes become text using the platform default charset. Any failure is
				// logged and rethrown as an SQLException.
				mapRegistro.put(cNombreCol, new String( (byte[]) Dinamica.genericGet(oValue, "bytes")));
			} catch (Exception e) {
				logger.error("Al leer columna tipo oracle.sql.ROWID",e);
				throw new SQLException(e);
			}
		}else if(oValue instanceof Timestamp){
			// A DATE column is formatted with ConvertDate.iso; every other Timestamp column is
			// formatted with ConvertTimestamp.toString.
			if("date".equalsIgnoreCase(cTpCol)){
				mapRegistro.put(cNombreCol, ConvertDate.iso((Timestamp) oValue));
				}else{
				mapRegistro.put(cNombreCol, ConvertTimestamp.toString((Timestamp) oValue));
			}
		}
		else{
			mapRegistro.put(cNombreCol, oValue);
		}
	}
	
	/**
	 * Obtiene un objeto con los datos seleccionados del request que sean de un parametro con el prefijo indicado
	 * @param request HttpServletRequest
	 * @param cPrefijoBusca String
	 * @param objSalida Object objeto de salida
	 * @return Object
	 * @throws ConvertException 
	 */
	public static Object toObject(HttpServletRequest request,String cPrefijoBusca,Object objSalida) throws ConvertException {
		return toObject(fromRequestByPrefijoLimpia(request, cPrefijoBusca),objSalida);
	}
	
	/**
	 * Obtiene un objeto con los datos seleccionados del request que sean de un parametro con el prefijo indicado
	 * @param request HttpServletRequest
	 * @param cPrefijoBusca String
	 * @param claseSalida Class
	 * @return Object
	 * @throws ConvertException 
	 */
	public static Object toObject(HttpServletRequest request,String cPrefijoBusca,Class claseSalida) throws ConvertException {
		return toObject(fromRequestByPrefijoLimpia(request, cPrefijoBusca),claseSalida);
	}
	
	/**
	 * Crea una instancia de la clase y copia los datos del mapa a las propiedades correspondientes definidas en la nueva instancia
	 * @param mapRegistro Map<String,Object>
	 * @param claseSalida Class
	 * @return Object
	 * @throws ConvertException
	 */
	public static Object toObject(Map<String,Object> mapRegistro,Class claseSalida) throws ConvertException {
		if(claseSalida==null) return null;
		// instanciar el objeto
		Object objSalida;
		try {
			objSalida = claseSalida.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new ConvertException("Al instanciar clase:"+claseSalida.getName(),e);
		}

		return toObject(mapRegistro, objSalida);
	}
	
	/**
	 * Copia los datos del mapa a las propiedades correspondientes definidas en el objeto indicado
	 * @param mapRegistro Map<String,Object>
	 * @param objSalida Object
	 * @return Object el mismo objSalida con los datos del mapRegistro
	 */
	public static Object toObject(Map<String,Object> mapRegistro,Object objSalida) throws  ConvertException {
		return _toObject(mapRegistro,objSalida,true);
	}
	
	

	
	/**
	 * Copia los datos del mapa a las propiedades correspondientes definidas en el objeto indicado, omitiendo los textos vacíos
	 * @param mapRegistro Map<String,Object>
	 * @param objSalida Object
	 * @return Object el mismo objSalida con los datos del mapRegistro
	 */
	public static Object toObjectNoEmpty(Map<String,Object> mapRegistro,Object objSalida) throws  ConvertException {
		return _toObject(mapRegistro,objSalida,false);
	}
	
	private static Object _toObject(Map<String,Object> mapRegistro,Object objSalida,boolean bAddEmpty) throws  ConvertException {
		if(objSalida==null) return null;
		if(mapRegistro==null) return objSalida;
		
		// el setXXX con el nombre asignado
		Method[] arrMetodo = objSalida.getClass().getDeclaredMethods();
		// para cada una de las propiedades del mapa, obtener su valor y el set correspondiente
		for (Iterator<String> it = mapRegistro.keySet().iterator();it.hasNext();) {
			String cNameKey = it.next();
			int i;
			for (i = 0; i < arrMetodo.length; i++) { // recorrer todos los metodos de la clase indicada
				String cSet = arrMetodo[i].getName();
				// Any method whose name starts with "set" qualifies. Its first three characters
				// are then dropped and the rest is compared with the key, ignoring case.
				if (cSet.indexOf("set") != 0) continue; // es un metodo set
				cSet = cSet.substring(3);
				// The first match wins, and getDeclaredMethods returns methods in no fixed order.
				// A key with no matching method is ignored.
				if (cSet.equalsIgnoreCase(cNameKey)) {
					break;
				}
			}
			if (i < arrMetodo.length) { // encontró el metodo correspondiente 
				Object oValue = mapRegistro.get(cNameKey);
				// With bAddEmpty false, strings that ConvertString.isEmpty reports as empty leave
				// the property unchanged; other values are always set.
				if( oValue instanceof String  
					    &&	ConvertString.isEmpty((String) oValue)  
					    &&	bAddEmpty==false){
					 continue;
				}
				ConvertObject.setMetodo(objSalida, arrMetodo[i], oValue);
			}
		}
		
		return objSalida;
	}
	
	/**
	 * Devuelve un texto con todos los contenidos del mapa
	 * @param map
	 */
	@SuppressWarnings("rawtypes")
	public static String toString(Map map){
		if(map==null) return null;
		
		@SuppressWarnings("unchecked")
		Iterator it = map.keySet().iterator();
		ByteArrayOutputStream oOutString = new ByteArrayOutputStream();
		PrintStream oPrint = new PrintStream(oOutString);
		
		while(it.hasNext()){
			String cKey = it.next().toString();
			Object ob = map.get(cKey);
			if(ob==null){
				oPrint.println(cKey+"-> NULL");
			}else if (ob.getClass().isArray()){
				// Each element is printed after ", ", so a key "A" holding {1,2} prints "A->, 1,
				// 2".
				oPrint.print(cKey+"->");
				for(int i=0;i<Array.getLength(ob);i++){
					oPrint.print(", "+Array.get(ob, i));
				}
				oPrint.println();
				
			}else{
				oPrint.println(cKey+"->"+map.get(cKey));
			}
		}

		return oOutString.toString();
	}

	/**
	 * Obtiene todos los datos del request
	 * @param oRequest HttpServletRequest request HTTP
	 * @return Map
	 */
	public static Map<String,Object> fromRequest(HttpServletRequest oRequest){
		return fromRequest(oRequest,null);
	}

	/**
	 * Obtiene los datos del request excluyendo los parámetros definidos en el arreglo excluye
	 * @param oRequest
	 * @param excluye
	 * @return 
	 */
	public static Map<String,Object> fromRequest(HttpServletRequest oRequest,String[] excluye){
		if(excluye==null){ excluye = new String[0]; }
		Map<String,Object> mapOut = new HashMap<String,Object>();
		for(Enumeration<String> enName = oRequest.getParameterNames();enName.hasMoreElements();){
			String cName = enName.nextElement();
			// Only the first value of a repeated parameter is kept, and empty values are skipped.
			// Exclusion uses an exact, case-sensitive name match.
			String cValor = oRequest.getParameter(cName);
			if(cValor.length()==0) { continue; }
			int i=0;
			for(i=0;i<excluye.length;i++){
				if(excluye[i].equals(cName)){ break; }
			}
			if(i>=excluye.length){ 
				// The container has already decoded the value, so a literal "+" or "%" is kept.
				mapOut.put(cName, cValor); 
			}
		}
		return mapOut;
	}

	/**
	 * Obtiene los datos del request que sean de un parametro con el prefijo indicado
	 * @param oRequest
	 * @param cPrefijo
	 * @return 
	 */
	public static Map<String,Object> fromRequestByPrefijo(HttpServletRequest oRequest,String cPrefijo){
		Map<String,Object> mapOut = new HashMap<String,Object>();
		
		// The prefix gets a trailing '_', so "cli" selects "cli_nombre". It must be non-empty, and
		// the keys keep the prefix.
		if(cPrefijo!=null && cPrefijo.charAt(cPrefijo.length()-1)!='_') cPrefijo += '_';
		
		for(Enumeration<String> enName = oRequest.getParameterNames();enName.hasMoreElements();){
			String cName = enName.nextElement();
			if(cName.indexOf(cPrefijo)!=0) continue;
			String cValor = oRequest.getParameter(cName);
			if(cValor.length()==0) { continue; }
			mapOut.put(cName, cValor); 
		}
			
		return mapOut;
	}
	
	/**
	 * Obtiene los datos del request que sean de un parametro con el prefijo indicado, eliminando dichos prefijos
	 * @param oRequest
	 * @param cPrefijoBusca
	 * @return 
	 */
	public static Map<String,Object> fromRequestByPrefijoLimpia(HttpServletRequest oRequest,String cPrefijoBusca){
		Map<String,Object> mapOut = new HashMap<String,Object>();
		
		if(cPrefijoBusca!=null && cPrefijoBusca.charAt(cPrefijoBusca.length()-1)!='_') cPrefijoBusca += '_';
		for(Enumeration<String> enName = oRequest.getParameterNames();enName.hasMoreElements();){
			String cLlave = enName.nextElement();
			if(cLlave.indexOf(cPrefijoBusca)!=0) continue;
			String cValor = oRequest.getParameter(cLlave);
			if(cValor.length()==0) { continue; }
			// The prefix is removed, so "cli_nombre" becomes "nombre". As in fromRequest, the
			// value is kept as the container decoded it.
			mapOut.put(cLlave.substring(cPrefijoBusca.length()), cValor); 
		}
			
		return mapOut;
	}
		
	/**
	 * Obtiene los datos del request que sean de un parametro con el prefijo buscado, cambiándole el prefijo
	 * @param oRequest
	 * @param cPrefijoBusca
	 * @param cPrefijoReplace
	 * @return 
	 */
	public static Map<String,Object> fromRequestByPrefijoReemplaza(HttpServletRequest oRequest,String cPrefijoBusca,String cPrefijoReplace){
		Map<String,Object> mapOut = new HashMap<String,Object>();
		
		if(cPrefijoBusca!=null && cPrefijoBusca.charAt(cPrefijoBusca.length()-1)!='_') cPrefijoBusca += '_';
		// An empty replacement just removes the prefix. Searching "a" with replacement "b" turns
		// "a_x" into "b_x".
		if(ConvertString.isEmpty(cPrefijoReplace)){ cPrefijoReplace = ""; }
		else if(cPrefijoReplace.charAt(cPrefijoReplace.length()-1)!='_') cPrefijoReplace += '_';
		
		for(Enumeration<String> enName = oRequest.getParameterNames();enName.hasMoreElements();){
			String cLlave = enName.nextElement();
			if(cLlave.indexOf(cPrefijoBusca)!=0) continue;
			String cValor = oRequest.getParameter(cLlave);
			if(cValor.length()==0) { continue; }
			mapOut.put(cPrefijoReplace+cLlave.substring(cPrefijoBusca.length()), cValor);
		}
			
		return mapOut;
	}
	
	
	/**
	 * Agrega un prefijo a los nombres de las propiedades del mapa
	 * @param mapInput
	 * @param cPrefijo
	 * @return 
	 */
	public static Map<String,Object> agregaPrefijo(Map<String,Object> mapInput,String cPrefijo){
		// An empty map or a blank prefix returns the input map itself; otherwise a new map is
		// built. The prefix "p" turns the key "k" into "p_k".
		if(mapInput==null || mapInput.size()==0) return mapInput; 
		if(cPrefijo==null || cPrefijo.trim().length()==0) return mapInput;
		if(cPrefijo!=null && cPrefijo.charAt(cPrefijo.length()-1)!='_') cPrefijo += '_';
		
		Map<String,Object> mapOut = new HashMap<String,Object>();
		for (Iterator<String> itKey=mapInput.keySet().iterator();itKey.hasNext();) {
			String cLlave = itKey.next();
			mapOut.put(cPrefijo+cLlave, mapInput.get(cLlave));
		}
		
		return mapOut;
	}
	
	/**
	 * Quita el prefijo indicado a las llaves del map
	 * @param mapInput
	 * @param cPrefijo
	 * @return 
	 */
	public static Map<String,Object> sacaPrefijo(Map<String,Object> mapInput,String cPrefijo){
		if(mapInput==null || mapInput.size()==0) return mapInput; 
		if(cPrefijo==null || cPrefijo.trim().length()==0) return mapInput;
		if(cPrefijo!=null && cPrefijo.charAt(cPrefijo.length()-1)!='_') cPrefijo += '_';
		
		Map<String,Object> mapOut = new HashMap<String,Object>();
		for (Iterator<String> itKey=mapInput.keySet().iterator();itKey.hasNext();) {
			String cLlave = itKey.next();
			// Keys without the prefix are left out of the result instead of copied as they are.
			if(cLlave.indexOf(cPrefijo)==0)
				mapOut.put(cLlave.substring(cPrefijo.length()), mapInput.get(cLlave));
		}
		
		return mapOut;
	}
	
	/**
	 * Pone en mayúscula todos los nombres de las llaves del map
	 * @param mapInput
	 * @return 
	 */
	public static Map<String,Object> keyUpcase(Map<String,Object> mapInput){
		if(mapInput==null || mapInput.size()==0) return mapInput; 
		Map<String,Object> mapOut = new HashMap<String,Object>();
		for (Iterator<String> itKey=mapInput.keySet().iterator();itKey.hasNext();) {
			String cLlave = itKey.next();
			// Keys that differ only in case collide, and the one iterated last keeps its value.
			mapOut.put(cLlave.toUpperCase(), mapInput.get(cLlave));
		}
		
		return mapOut;
	}
	
	/**
	 * Agrega los valores del mapa origen al mapa destino
	 * @param mapDestino
	 * @param mapOrigen
	 * @return
	 */
	public static Map<String,Object> copyValues(Map<String,Object> mapDestino,Map<String,Object> mapOrigen){
		if(mapDestino==null || mapOrigen==null) return mapDestino; 
		for (Iterator<String> itKey=mapOrigen.keySet().iterator();itKey.hasNext();) {
			String cLlave = itKey.next();
			// Existing keys in mapDestino are overwritten. mapDestino itself is changed and
			// returned.
			mapDestino.put(cLlave,mapOrigen.get(cLlave));
		}
		
		return mapDestino;
	}
	
	/**
	 * Obtiene el elemento del mapa cuyo nombre no hace diferencia entre mayusculas y minusculas
	 * @param map
	 * @param cKeySearch
	 * @return
	 */
	public static Map.Entry<String, Object> getEntryIgnoreCase(Map<String, Object> map,String cKeySearch) {
		// Returns the first entry in the map's iteration order, which is arbitrary for a HashMap
		// holding keys that differ only in case.
		for(Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> entry = it.next();
			if(entry.getKey().equalsIgnoreCase(cKeySearch)) {
				return entry;
			}
		}
		return null;
	}

	
	/**
	 * Indica si los valores de las llaves de regKey coinciden con los del registro reg
	 * @param regKey
	 * @param reg
	 * @return
	 */
	public static boolean equalKey(Map<String,Object> regKey,Map<String,Object> reg){			
		for(Iterator<Map.Entry<String,Object>> it = regKey.entrySet().iterator(); it.hasNext() ; ){
			Map.Entry<String,Object> e  = it.next();
			Object a = e.getValue();
			Object b = reg.get(e.getKey());
			// A null or missing value never matches, not even a null against a null.
			if( a==null || b==null )
				 return false;
			if( a.getClass().equals(b.getClass()) ){
				   if(!a.equals(b)) return false;
			}else if(	   a instanceof Number
			                &&  b instanceof Number
			        ){
				    // Numbers of different classes are compared as doubles, so Integer 5 matches
				    // Long 5.
				    if( ((Number)a).doubleValue()!= ((Number)b).doubleValue() ) return false;
			}else if(!a.toString().equals(b.toString())){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Desencripta los valores del mapa usando un objeto AESSymetricCrypto ya instanciado
	 * 
	 * @param cifrado
	 * @param mapDatos
	 */
	public static void desencripta(AESSymetricCrypto cifrado,Map<String,Object> mapDatos){
		for(Map.Entry<String,Object> e : mapDatos.entrySet()){
			if(e.getValue() instanceof String){
				String c = (String) e.getValue();
				// Only strings containing "==" are tried. A value that fails to decrypt is kept as
				// it is.
				if(c.lastIndexOf("==")>=0){
					try{
						c = cifrado.desencripta(c);
						// Replacing the value of an existing key is not a structural change, so
						// the loop over entrySet continues on standard maps.
						mapDatos.put(e.getKey(), c);
					}catch (Exception e2) {
						;
					}
				}
			}
		}
	}
	
	
	/**
	 * Cambia el mapa a un ResultSet, permitirá leer el mapa como si se estuviera leyendo un ResultSet
	 * @param mapDatos
	 * @return
	 */
	public static ResultSet toResultSet(Map<String,Object> mapDatos) {
		if(mapDatos==null || mapDatos.size()==0){ return null; }
		
		String campos[] = new String[mapDatos.size()];
		// The result has exactly one row, with columns in the map's iteration order. A null or
		// empty map gives null.
		Object row[][] = new Object[1][mapDatos.size()];
		
		int nCampo=0;
		for(Map.Entry<String,Object> e : mapDatos.entrySet()){
			row[0][nCampo] = e.getValue();
			campos[nCampo] = e.getKey();
			nCampo++;
		}
		
		return MockResultSet.create(MockResultSetMetaData.create(campos), row);
	}
	
	
	/**
	 * Lee el JSON y obtiene el map
	 * @param cJson
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Object> fromJsonString(String cJson) {
		if(ConvertString.isEmpty(cJson)){ return null; }
		try {
			// Blank input gives null. Parse errors come back as an unchecked exception, and values
			// use Jackson's default untyped types.
			return (Map<String,Object>) new ObjectMapper().readValue(cJson, HashMap.class);
		}catch (Exception e) {
			throw new RuntimeException("Al convertir JSON:",e);
		}
	}
}
