/*
 * Helpers for lists, mostly lists of Map<String,Object> records. These lists can be built from
 * beans through Jackson or ConvertObject, from the remaining rows of a JDBC ResultSet, or from
 * JSON text. Records are searched by one property's text value or by a key map, and beans are
 * copied into fresh instances of another class. Several methods return null for a null list, while
 * others assume a non-null one.
 */
package prg.util.cnv;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConvertList {

	public static List<Object> toList(Map<String,Object> m){
		if(m==null){ return null;}
		
		// Only the values are kept, in the map's iteration order.
		return new ArrayList<Object>(m.values());
	}
	
	// convierte a listado de registros
	public static List<Map<String,Object>> listObject2listMap(List<Object> listaObj){
		if(listaObj==null){ return null;}
		
		List<Map<String,Object>> listaMap = new ArrayList<Map<String,Object>>();
		ObjectMapper m = new ObjectMapper();
		
		// With this format set, java.util.Date values become text in this pattern rather than
		// numeric timestamps.
		m.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")); 
		
		for(int i=0;i<listaObj.size();i++){
			// Copying into a HashMap gives every record a mutable HashMap.
			listaMap.add(new HashMap(m.convertValue(listaObj.get(i), Map.class)));
		}
		
		return listaMap;
	}
	
	public static boolean isEmpty(List<Object> lista){
		if(lista==null || lista.isEmpty()){return true;}
		return false;
	}
	
	public static boolean isEmpty(Object[] lista){
		if(lista==null || lista.length==0){return true;}
		return false;
	}
	
	public static Map<String,Object> findByProperty(String cIdProperty,String cValorKey,List<Map<String,Object>> lisMap){
		if(lisMap==null){ return null;}
		
		// Compares the text form from ConvertObject.toString with cValorKey and returns the first
		// record that matches. An exception on a record is printed and the search moves on, so the
		// result is null when nothing matches.
		for (Iterator<Map<String,Object>> it=lisMap.iterator();it.hasNext();) {
			Map<String,Object> reg = it.next();
			try{
				String cValor = ConvertObject.toString(reg.get(cIdProperty));
				if(cValorKey.equals(cValor)){
					return reg;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the same matching rule as findByProperty, but returns the position of the first match,
	 * or null rather than -1.
	 */
	public static Integer getIndexByProperty(String cIdProperty,String cValorKey,List<Map<String,Object>> lisMap){
		if(lisMap==null){ return null;}
		
		for(int i=0;i<lisMap.size();i++) {
			Map<String,Object> reg = lisMap.get(i);
			try{
				String cValor = ConvertObject.toString(reg.get(cIdProperty));
				if(cValorKey.equals(cValor)){
					return i;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	public static List<Map<String,Object>> object2mapUp(List lisObj) throws ConvertException{
		return object2mapUp(new ArrayList(),lisObj);
	}
	
	/**
	 * Appends to the list passed in and returns that same list, so callers can add to an existing
	 * result.
	 */
	public static List<Map<String,Object>> object2mapUp(List<Map<String,Object>> lisMap,List lisObj) throws ConvertException{
		for(Object obj: lisObj){
			lisMap.add(ConvertObject.toMapUp(obj));
		}
		return lisMap;
	}
	
	public static List<Map<String,Object>> object2mapUpFormat(List lisObj) throws ConvertException{
		return object2mapUpFormat(new ArrayList(),lisObj);
	}
	
	public static List<Map<String,Object>> object2mapUpFormat(List<Map<String,Object>> lisMap,List lisObj) throws ConvertException{
		for(Object obj: lisObj){
			lisMap.add(ConvertObject.toMapUpFormat(obj));
		}
		return lisMap;
	}
	
	/**
	 * Busca un registro coincidente en una lista de mapas
	 * @param	records	List<Map<String,Object> listado de mapas
	 * @param	regKey	Map<String,Object>		registro a buscar
	 * @return	Map<String,Object>	el registro encontrado
	 */
	public static Map<String,Object> getByMapKey(List<Map<String,Object>> records,Map<String,Object> regKey ){
		Map<String,Object> reg;
		// Uses ConvertMap.equalKey, so a null on either side never matches. Numbers of different
		// classes are compared as doubles, so Integer 5 matches Long 5, and other mixed types are
		// compared by toString. An empty regKey matches the first record.
		for(Iterator<Map<String,Object>> it=records.iterator(); it.hasNext() ; ){
			reg = it.next();
			if(ConvertMap.equalKey(regKey, reg)){
				 return reg;
			}
		}
		
		return null;
	}
	
	/**
	 * Hace una copia de los datos
	 * @param lisOrig List
	 * @param claseDest Class
	 * @return List
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException 
	 */
	@SuppressWarnings("unchecked")
	public static List copyList(List lisOrig,Class claseDest) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		List lisDest = new ArrayList();
		for(Iterator<?> it = lisOrig.iterator();it.hasNext();) {
			Object vo = it.next();
			// claseDest needs an accessible no-argument constructor. copia takes the destination
			// first and the source second.
			Object voDest = claseDest.getDeclaredConstructor().newInstance();
			ConvertObject.copia(voDest, vo);
			lisDest.add(voDest);
		}
		
		return lisDest;
	}
	
	public static List<Map<String,Object>> fromResultSet(ResultSet rs) throws SQLException {
		List<Map<String,Object>> lis = new ArrayList<Map<String,Object>>();
		return fromResultSet(lis,rs);
	}
	
	/**
	 * Recorre un resultSet y agrega los registros a listado indicado 
	 * @param lis
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public static List<Map<String,Object>> fromResultSet(List<Map<String,Object>> lis,ResultSet rs) throws SQLException{
		// Reads from the cursor's current position to the end, adding one new map per row, and
		// leaves the ResultSet open.
		while (rs.next()) {
			lis.add(ConvertMap.fromResultSet(rs));
		}
		
		return lis;
	}

  public static List fromJsonString(String cJson){
    if(ConvertString.isEmpty(cJson)){ return null; }
    try{
      // Untyped JSON is read as Jackson defaults, so objects become LinkedHashMap and numbers
      // become Integer, Long or Double. Any parse failure is rethrown unchecked.
      return new ObjectMapper().readValue(cJson, ArrayList.class);
    }catch (Exception e) {
      throw new RuntimeException("Al convertir JSON:",e);
    }
  }

}
