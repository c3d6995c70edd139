/*
 * Spring repository that reads and writes TUsuario rows through the inherited EntityManager em.
 * Its lookups by key, login and email each use getSingleResult. That call throws NoResultException
 * when no row matches and NonUniqueResultException when more than one does. TFormObjetoMgrImpl
 * catches NoResultException to treat a missing user as unknown.
 */
package prg.glz.data.repos;

import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import prg.glz.data.entity.TUsuario;
import prg.glz.data.repos.ifce.TUsuarioDao;

@Repository
public class TUsuarioDaoImpl extends AbstractDaoImpl implements TUsuarioDao {

	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public List<TUsuario> getListAll() {
		Query query = em.createQuery("select p from TUsuario p");
		return query.getResultList();
	}

	@Override
	@Transactional(readOnly = true)
	public TUsuario getByPk(Integer pUsuario) {
		// The key is passed as a named query parameter, not concatenated, and a missing key
		// surfaces as NoResultException rather than null.
		Query query = em.createQuery("from TUsuario where pUsuario = :id");
		query.setParameter("id", pUsuario);
		return (TUsuario) query.getSingleResult();
	}

	@Override
	@Transactional(readOnly = true)
	public TUsuario getByIdUsuario(String cUsuario) {
		Query query = em.createQuery("from TUsuario where cUsuario = :id");
		query.setParameter("id", cUsuario);
		return (TUsuario) query.getSingleResult();
	}

	@Override
	@Transactional(readOnly = true)
	public TUsuario getByEmail(String cEmail) {
		Query query = em.createQuery("from TUsuario where cEmail = :c");
		query.setParameter("c", cEmail);
		return (TUsuario) query.getSingleResult();
	}

	@Override
	@Transactional(readOnly = false)
	public void save(TUsuario oUsuario) {
		// merge copies the state into a managed instance and discards the result, so a key
		// generated on insert is not written back into oUsuario.
		em.merge(oUsuario);
	}
}
