package prg.glz.data.repos.ifce;

import prg.glz.data.entity.TTpFormObjeto;

public interface TTpFormObjetoDao extends AbstractDao {
	/**
	 * Tipo cuyo cNombre es la extensión; NoResultException si no existe.
	 * 
	 * @param cExtension
	 * @return TTpFormObjeto
	 */
	TTpFormObjeto getByExtension(String cExtension);

	/**
	 * Tipo por cNombre.
	 * 
	 * @param cNombre
	 * @return TTpFormObjeto
	 */
	TTpFormObjeto getByNombre(String cNombre);
}
