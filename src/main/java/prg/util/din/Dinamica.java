package prg.util.din;

import java.lang.reflect.Method;

import prg.util.cnv.ConvertString;

/**
 * Acceso a propiedades por reflexión.
 */
public class Dinamica {
	/**
	 * Llama al getter público sin argumentos de la propiedad y entrega su valor; por ejemplo
	 * "bytes" llama getBytes().
	 */
	public static Object genericGet(Object obj, String cPropiedad) throws ReflectiveOperationException {
		Method metodo = obj.getClass().getMethod("get" + ConvertString.firstUpcase(cPropiedad));
		return metodo.invoke(obj);
	}
}
