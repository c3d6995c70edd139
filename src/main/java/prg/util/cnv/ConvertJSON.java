/*
 * Converts between JSON text and Java objects with Jackson, creating a new ObjectMapper on each
 * call. toList parses a JSON array of objects into maps, then ConvertMap.toObject fills one
 * instance of the requested class per map. The three serializers turn off FAIL_ON_EMPTY_BEANS, so
 * a bean with no readable properties becomes {} instead of raising an error.
 */
package prg.util.cnv;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConvertJSON {
	@SuppressWarnings("unchecked")
	public static List toList(String sJson,Class claseElem) throws JsonParseException, JsonMappingException, IOException, ConvertException{
		// Parsing fails unless the top level is an array whose elements are JSON objects.
		List<Map<String,Object>> listMap = new ObjectMapper().readValue(sJson, new TypeReference<List<Map<String,Object>>>() {});
		
		List listOut = new ArrayList();
		for (Map<String,Object> t : listMap) {
			// Each element is a new instance of claseElem. A ConvertException on any element stops
			// the whole conversion.
			listOut.add(ConvertMap.toObject(t, claseElem));
		}
		
		return listOut;
	}

	
	
	
	public static String ObjectToString(final Object obj) throws JsonProcessingException{
	    ObjectMapper mapper = new ObjectMapper();
	    mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	    // The object is first converted to a Map, so the output is a JSON object built from that
	    // map.
	    String cJson = mapper.writeValueAsString( mapper.convertValue(obj, Map.class));
	    return cJson;
	}
	
	public static String MapToString(Map mJson) throws JsonProcessingException{
	    ObjectMapper mapper = new ObjectMapper();
	    mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	    return mapper.writeValueAsString(mJson);
	}		

	
	public static String ListToString(List mJson) throws JsonProcessingException{
	    ObjectMapper mapper = new ObjectMapper();
	    mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	    return mapper.writeValueAsString(mJson);
	}		

	
	/**
	 * Replaces each line break with the two characters backslash and n. Because split drops
	 * trailing empty strings, "a\n\n" becomes "a\n" and "abc" becomes "abc\n", both written with a
	 * literal backslash.
	 */
	public static String protectText(String s){    
	    String[] arr = s.split("\n");    
	    StringBuffer b = new StringBuffer();
	    for(String l: arr){            
	      b.append(l);            
	      b.append("\\n");        
	    }    
	    return b.toString();
	}

}
