/*
 * Jackson deserializer that is specialised per target type. createContextual returns a new
 * instance holding the JavaType being read. deserialize reads the JSON object into a Map and
 * builds that raw class from it through ConvertMap.toObject.
 */
package prg.glz.json;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;

import prg.util.cnv.ConvertException;
import prg.util.cnv.ConvertMap;

/**
 * Lee un objeto JSON como mapa y llena con ConvertMap.toObject una instancia nueva del tipo pedido
 * (GenericObject o una subclase).
 */
public class CustomDeserializer extends JsonDeserializer<Object> implements ContextualDeserializer {
	/**
	 * Null in the instance built with the public constructor; only the instances made by
	 * createContextual carry a type.
	 */
	private JavaType tipo;

	/**
	 * No-argument constructor for creating the base instance before any type is known.
	 */
	public CustomDeserializer() {
	}

	private CustomDeserializer(JavaType tipo) {
		this.tipo = tipo;
	}

	@Override
	public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
		// The contextual type is the one Jackson is currently building. The property's declared
		// type is the fallback.
		JavaType t = ctxt.getContextualType();
		if (t == null && property != null) {
			t = property.getType();
		}
		return new CustomDeserializer(t);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		Map<String, Object> mapRegistro = p.readValueAs(Map.class);
		try {
			return ConvertMap.toObject(mapRegistro, tipo.getRawClass());
		} catch (ConvertException e) {
			// The ConvertException is wrapped with the parser's location, so it reaches callers
			// like any other Jackson mapping error.
			throw JsonMappingException.from(p, "Al leer " + tipo, e);
		}
	}
}
