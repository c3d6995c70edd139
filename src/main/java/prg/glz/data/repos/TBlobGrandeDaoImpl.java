/*
 * Writes the pages of large values and turns a stored id back into the joined page data on read.
 */
package prg.glz.data.repos;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import prg.glz.data.entity.TBlobGrande;
import prg.glz.data.repos.ifce.TBlobGrandeDao;

@Repository
public class TBlobGrandeDaoImpl extends AbstractDaoImpl implements TBlobGrandeDao {
	/** Largo del id que entrega insertaBlobGrande. */
	private static final int LARGO_ID = 20;

	@Override
	@Transactional(readOnly = false)
	public void save(TBlobGrande oPagina) {
		em.persist(oPagina);
	}

	@Override
	@Transactional(readOnly = true)
	public byte[] getDataByData(byte[] cData) {
		// Only arrays exactly LARGO_ID bytes long can be ids. A 5-byte source, for example, comes
		// back without any query.
		if (cData == null || cData.length != LARGO_ID) {
			return cData;
		}
		// The id bytes become a String through the platform default charset.
		List<TBlobGrande> lis = em.createQuery("from TBlobGrande where cIdParam = :id order by nPagina", TBlobGrande.class)
				.setParameter("id", new String(cData)).getResultList();
		// No pages means those 20 bytes were ordinary data and not an id.
		if (lis.isEmpty()) {
			return cData;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The pages are appended in nPagina order, so page 1 comes first.
		for (TBlobGrande pg : lis) {
			out.write(pg.getlData(), 0, pg.getlData().length);
		}
		return out.toByteArray();
	}
}
