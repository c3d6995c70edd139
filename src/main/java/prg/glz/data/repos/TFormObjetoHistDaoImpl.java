/*
 * Reads the highest history version of a form and inserts new history rows.
 */
package prg.glz.data.repos;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import prg.glz.data.entity.TFormObjetoHist;
import prg.glz.data.repos.ifce.TFormObjetoHistDao;

@Repository
public class TFormObjetoHistDaoImpl extends AbstractDaoImpl implements TFormObjetoHistDao {

	@Override
	@Transactional(readOnly = true)
	public Integer getMaxVersion(Integer pFormObjeto) {
		// max over no rows still yields a single row holding null, so getSingleResult returns null
		// instead of throwing.
		return em.createQuery("select max(h.nVersion) from TFormObjetoHist h where h.pFormObjeto = :p", Integer.class)
				.setParameter("p", pFormObjeto).getSingleResult();
	}

	@Override
	@Transactional(readOnly = false)
	public void save(TFormObjetoHist oFormHist) {
		// persist only inserts, so a (pFormObjeto, nVersion) pair that already exists makes the
		// write fail.
		em.persist(oFormHist);
	}
}
