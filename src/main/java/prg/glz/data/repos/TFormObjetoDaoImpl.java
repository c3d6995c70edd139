/*
 * JPQL reads and writes for form objects. Every read runs in a read-only transaction, while save
 * and remove run in a writing one. A missing row in the getBy methods surfaces as an exception,
 * not as null.
 */
package prg.glz.data.repos;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.repos.ifce.TFormObjetoDao;

@Repository
public class TFormObjetoDaoImpl extends AbstractDaoImpl implements TFormObjetoDao {

	@Override
	@Transactional(readOnly = true)
	public List<TFormObjeto> getListAll() {
		return em.createQuery("select f from TFormObjeto f", TFormObjeto.class).getResultList();
	}

	@Override
	@Transactional(readOnly = true)
	public List<TFormObjeto> getListAfterModif(Timestamp tModif) {
		// The comparison is strict. A form modified exactly at tModif is left out, so passing the
		// last time already seen does not return rows from that same instant again.
		return em.createQuery("select f from TFormObjeto f where f.tModif > :t", TFormObjeto.class)
				.setParameter("t", tModif).getResultList();
	}

	@Override
	@Transactional(readOnly = true)
	public TFormObjeto getByPk(Integer pFormObjeto) {
		return em.createQuery("from TFormObjeto where pFormObjeto = :id", TFormObjeto.class)
				.setParameter("id", pFormObjeto).getSingleResult();
	}

	@Override
	@Transactional(readOnly = true)
	public TFormObjeto getByCIdForm(String cIdForm) {
		// Two rows with the same cIdForm make getSingleResult throw NonUniqueResultException.
		return em.createQuery("from TFormObjeto where cIdForm = :id", TFormObjeto.class)
				.setParameter("id", cIdForm).getSingleResult();
	}

	@Override
	@Transactional(readOnly = true)
	public List<TFormObjeto> getListCIdFormExtension(String cExtension) {
		// The extension "vm" becomes the pattern "%.vm", which matches "pagina.vm". A % or _
		// inside cExtension also acts as a wildcard.
		return em.createQuery("select f from TFormObjeto f where f.cIdForm like :ext", TFormObjeto.class)
				.setParameter("ext", "%." + cExtension).getResultList();
	}

	@Override
	@Transactional(readOnly = true)
	public List<TFormObjeto> getListFormFisico() {
		return em.createQuery("select f from TFormObjeto f where f.bFisico = :b", TFormObjeto.class)
				.setParameter("b", true).getResultList();
	}

	@Override
	@Transactional(readOnly = false)
	public TFormObjeto save(TFormObjeto oFormObjeto) {
		// merge returns a managed copy and leaves the argument as it was. The generated key shows
		// only on the returned object.
		return em.merge(oFormObjeto);
	}

	@Override
	@Transactional(readOnly = false)
	public void remove(TFormObjeto oFormObjeto) {
		// El registro llega separado del contexto: se borra por su llave.
		em.remove(em.getReference(TFormObjeto.class, oFormObjeto.getpFormObjeto()));
	}
}
