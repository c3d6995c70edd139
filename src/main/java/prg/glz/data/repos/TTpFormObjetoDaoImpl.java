/*
 * Finds form types by name. The lookup by extension runs the same query, because a type's name is
 * its extension.
 */
package prg.glz.data.repos;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import prg.glz.data.entity.TTpFormObjeto;
import prg.glz.data.repos.ifce.TTpFormObjetoDao;

@Repository
public class TTpFormObjetoDaoImpl extends AbstractDaoImpl implements TTpFormObjetoDao {

	@Override
	@Transactional(readOnly = true)
	public TTpFormObjeto getByExtension(String cExtension) {
		// Shares getByNombre's query and transaction rules.
		return getByNombre(cExtension);
	}

	@Override
	@Transactional(readOnly = true)
	public TTpFormObjeto getByNombre(String cNombre) {
		// NoResultException when no type has that name; NonUniqueResultException when several do.
		return em.createQuery("from TTpFormObjeto where cNombre = :c", TTpFormObjeto.class)
				.setParameter("c", cNombre).getSingleResult();
	}
}
