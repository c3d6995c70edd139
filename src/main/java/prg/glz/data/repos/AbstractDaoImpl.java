package prg.glz.data.repos;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import prg.glz.data.repos.ifce.AbstractDao;

/**
 * Base de los DAO: guarda el EntityManager que inyecta Spring.
 */
public abstract class AbstractDaoImpl implements AbstractDao {

	@PersistenceContext
	protected EntityManager em;

	/**
	 * Arma la entidad desde las columnas de una fila; el DAO que lo usa lo sobreescribe.
	 */
	protected Object setForanea(Object[] arrObj) {
		return null;
	}
}
