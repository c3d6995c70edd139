/*
 * Empty type whose JSON deserialization is handled by CustomDeserializer.
 */
package prg.glz.json;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(using = CustomDeserializer.class)
public class GenericObject {
}
