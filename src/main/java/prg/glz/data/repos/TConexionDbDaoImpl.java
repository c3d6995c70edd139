/*
 * Looks up database connection rows, either the one flagged as default or one chosen by name.
 */
package prg.glz.data.repos;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import prg.glz.data.entity.TConexionDB;
import prg.glz.data.repos.ifce.TConexionDbDao;

@Repository
public class TConexionDbDaoImpl extends AbstractDaoImpl implements TConexionDbDao {

	@Override
	@Transactional(readOnly = true)
	public TConexionDB getByDefault() {
		List<TConexionDB> lis = em.createQuery("from TConexionDB where bDefault = :b", TConexionDB.class)
				.setParameter("b", true).getResultList();
		// The query has no order by. If several rows have bDefault true, the first one the
		// database returns is used.
		return lis.isEmpty() ? null : lis.get(0);
	}

	@Override
	@Transactional(readOnly = true)
	public TConexionDB getByNombre(String cNombre) {
		// getSingleResult also throws NonUniqueResultException when two rows share the name.
		return em.createQuery("from TConexionDB where cNombre = :c", TConexionDB.class)
				.setParameter("c", cNombre).getSingleResult();
	}
}
