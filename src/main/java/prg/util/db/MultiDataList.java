package prg.util.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lo que entrega una llamada de datos, en orden: cada listado de registros leído (con el nombre del
 * cursor OUT del que vino, o null) y el mapa de valores OUT y de retorno.
 */
public class MultiDataList {
	private List<String> lisNombre = new ArrayList<>();
	private List<Object> lisDato = new ArrayList<>();

	public void addList(String cNombre, List<Map<String, Object>> lisRegistro) {
		lisNombre.add(cNombre);
		lisDato.add(lisRegistro);
	}

	public void addMap(Map<String, Object> mapRegistro) {
		lisNombre.add(null);
		lisDato.add(mapRegistro);
	}

	public int size() {
		return lisDato.size();
	}

	public Object get(int i) {
		return lisDato.get(i);
	}

	/**
	 * El listado del cursor con ese nombre, null si no hay.
	 */
	public Object get(String cNombre) {
		int i = lisNombre.indexOf(cNombre);
		return i < 0 ? null : lisDato.get(i);
	}
}
