package prg.glz.data.repos.ifce;

import prg.glz.data.entity.TConexionDB;

public interface TConexionDbDao extends AbstractDao {
	/**
	 * Conexión con bDefault en true, null si no hay.
	 * 
	 * @return TConexionDB
	 */
	TConexionDB getByDefault();

	/**
	 * getByNombre: NoResultException si no existe.
	 * 
	 * @param cNombre
	 * @return TConexionDB
	 */
	TConexionDB getByNombre(String cNombre);
}
