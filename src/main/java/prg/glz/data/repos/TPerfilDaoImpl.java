package prg.glz.data.repos;

import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import prg.glz.data.entity.TPerfil;
import prg.glz.data.repos.ifce.TPerfilDao;

@Repository
public class TPerfilDaoImpl extends AbstractDaoImpl implements TPerfilDao {

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	@Override
	public List<TPerfil> getListAll() {
		Query query = em.createQuery("select p from TPerfil p");
		return query.getResultList();
	}

	@Transactional(readOnly = false)
	@Override
	public void save(TPerfil oPerfil) {
		// merge copies the state into a managed instance and the result is discarded. An id
		// generated on insert is therefore not written back into oPerfil.
		em.merge(oPerfil);
	}

	@Override
	protected TPerfil setForanea(Object[] arrObj) {
		return null;
	}

	@Override
	public TPerfil getByPK(Integer pPerfil) {
		// getReference can return an uninitialised proxy without querying. A missing id shows up
		// as EntityNotFoundException when state is first read, and this method never returns null.
		return em.getReference(TPerfil.class, pPerfil);
	}

}
