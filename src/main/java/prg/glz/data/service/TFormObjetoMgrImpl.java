/*
 * Spring service for stored form objects. Reads go through TFormObjetoDao, and most of them
 * replace each record's cFuente with the result of oGrandeDao.getDataByData. Before a stored
 * record is overwritten or removed, copiaFormHistorico saves a snapshot of it as a TFormObjetoHist
 * under the next version number. save checks the file-extension type and rejects stale updates by
 * comparing tModif. insertaBlobGrande splits a large byte array into TBlobGrande pages of
 * LIMIT_SIZE_PARAMETER bytes under a single generated id.
 */
package prg.glz.data.service;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.NoResultException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import prg.glz.FrameworkException;
import prg.glz.data.entity.TBlobGrande;
import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.entity.TFormObjetoHist;
import prg.glz.data.entity.TFormObjetoMigra;
import prg.glz.data.entity.TTpFormObjeto;
import prg.glz.data.entity.TUsuario;
import prg.glz.data.repos.ifce.DateItemDao;
import prg.glz.data.repos.ifce.TBlobGrandeDao;
import prg.glz.data.repos.ifce.TFormObjetoDao;
import prg.glz.data.repos.ifce.TFormObjetoHistDao;
import prg.glz.data.repos.ifce.TTpFormObjetoDao;
import prg.glz.data.repos.ifce.TUsuarioDao;
import prg.glz.data.service.ifce.TFormObjetoMgr;
import prg.util.cnv.ConvertFile;
import prg.util.cnv.ConvertObject;
import prg.util.cnv.ConvertString;

@Component
public class TFormObjetoMgrImpl implements TFormObjetoMgr {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** LIMIT_SIZE_PARAMETER. */
	public static int LIMIT_SIZE_PARAMETER = 16777210;

	/** oDateItemDao. */
	@Autowired
	private DateItemDao oDateItemDao;

	/** oFormDao. */
	@Autowired
	private TFormObjetoDao oFormDao;

	/** oTpFormDao. */
	@Autowired
	private TTpFormObjetoDao oTpFormDao;

	/** oFormHisDao. */
	@Autowired
	private TFormObjetoHistDao oFormHisDao;

	/** oUsuarioDao. */
	@Autowired
	private TUsuarioDao oUsuarioDao;

	/** oGrandeDao. */
	@Autowired
	private TBlobGrandeDao oGrandeDao;

	/**
	 * setFormObjetoDao.
	 * 
	 * @param formDao
	 */
	public void setFormObjetoDao(final TFormObjetoDao formDao) {
		// These setters let callers swap the DAOs without autowiring. oDateItemDao and oGrandeDao
		// have no setter, so they can only be injected.
		oFormDao = formDao;
	}

	/**
	 * setTpFormObjetoDao.
	 * 
	 * @param tpFormDao
	 */
	public void setTpFormObjetoDao(final TTpFormObjetoDao tpFormDao) {
		oTpFormDao = tpFormDao;
	}

	/**
	 * setFormHistDao.
	 * 
	 * @param oFormHistDao
	 */
	public void setFormHistDao(final TFormObjetoHistDao oFormHistDao) {
		oFormHisDao = oFormHistDao;
	}

	/**
	 * setUsuarioDao.
	 * 
	 * @param oUsuarioDao
	 */
	public void setUsuarioDao(final TUsuarioDao oUsuarioDao) {
		this.oUsuarioDao = oUsuarioDao;
	}

	@Override
	public List<TFormObjeto> getListAll() throws SQLException {
		List<TFormObjeto> lis = oFormDao.getListAll();
		for (final TFormObjeto reg : lis) {
			// Each row's cFuente is overwritten in place on the entity returned by the DAO.
			reg.setcFuente(oGrandeDao.getDataByData(reg.getcFuente()));
		}
		return lis;
	}

	@Override
	public List<TFormObjeto> getListAfterModif(Timestamp ts)
			throws SQLException {

		// The rows are returned as the DAO gives them, without the cFuente replacement that
		// getListAll applies; getListCIdFormExtension below behaves the same way.
		return oFormDao.getListAfterModif(ts);
	}

	@Override
	public TFormObjeto getByPk(Integer pFormObjeto) throws SQLException {
		TFormObjeto reg = oFormDao.getByPk(pFormObjeto);
		reg.setcFuente(oGrandeDao.getDataByData(reg.getcFuente()));
		return reg;
	}

	@Override
	public TFormObjeto getByCIdForm(String cNombreForm) throws SQLException {
		TFormObjeto reg = oFormDao.getByCIdForm(cNombreForm);
		reg.setcFuente(oGrandeDao.getDataByData(reg.getcFuente()));
		return reg;
	}

	@Override
	public List<TFormObjeto> getListCIdFormExtension(final String cExtension)
			throws SQLException {
		List<TFormObjeto> lis = oFormDao.getListCIdFormExtension(cExtension);
		return lis;
	}

	@Override
	public List<TFormObjeto> getListFormFisico() throws SQLException {
		List<TFormObjeto> lis = oFormDao.getListFormFisico();
		for (final TFormObjeto reg : lis) {
			reg.setcFuente(oGrandeDao.getDataByData(reg.getcFuente()));
		}
		return lis;
	}

	@Override
	@Transactional(readOnly = false)
	public void removeByPk(Integer pFormObjeto) throws SQLException {
		TFormObjeto reg = oFormDao.getByPk(pFormObjeto);
		// The snapshot is taken before remove, while the current row can still be read for the
		// history copy.
		copiaFormHistorico(reg.getpFormObjeto());
		oFormDao.remove(reg);
	}

	@Override
	public void removeByIdForm(String cIdForm) throws SQLException {
		TFormObjeto reg = oFormDao.getByCIdForm(cIdForm);
		copiaFormHistorico(reg.getpFormObjeto());
		oFormDao.remove(reg);
	}

	@Override
	public void updateVersion(final TFormObjeto formVo) throws SQLException {
		try {
			formVo.setpFormObjeto(oFormDao.getByCIdForm(formVo.getcIdForm()).getpFormObjeto());
		} catch (final NoResultException e) {
			formVo.setpFormObjeto(null);
		}
		try {
			// This call only tests that the user exists and discards the result. An unknown
			// fUsuario is replaced by TUsuario.AUTOMATA (1).
			oUsuarioDao.getByPk(formVo.getfUsuario());
		} catch (final NoResultException e) {
			formVo.setfUsuario(TUsuario.AUTOMATA);
		}
		// A cIdForm found takes the stored key, and one not found clears the id so save inserts.
		// An unknown fUsuario is replaced by TUsuario.AUTOMATA.
		if (formVo.getpFormObjeto() == null) {
			oFormDao.save(formVo);
		} else {
			// For an existing record, the old state is archived first and the record is then saved
			// carrying the new history version number.
			Integer nVersion = copiaFormHistorico(formVo.getpFormObjeto());
			formVo.setnVersion(nVersion);
			oFormDao.save(formVo);
		}
	}

	/**
	 * copiaFormHistorico.
	 * 
	 * @param pFormObjeto
	 *            TFormObjeto
	 * @return Integer versión
	 */
	private Integer copiaFormHistorico(final Integer pFormObjeto) {
		// Returns 0 without writing anything when pFormObjeto has no current row.
		TFormObjeto formAct = null;
		try {
			formAct = oFormDao.getByPk(pFormObjeto);
		} catch (final NoResultException e) {
			return 0;
		}
		Integer nVersion = oFormHisDao.getMaxVersion(pFormObjeto);
		// The next version is the highest stored version plus one. If versions 0, 1 and 2 exist,
		// getMaxVersion gives 2 and this snapshot becomes 3. With no history yet, the first
		// snapshot is version 0, the same value that is returned when the row is missing.
		if (nVersion == null) { // => Primera vez
			nVersion = 0;
		} else {
			nVersion = nVersion + 1;
		}

		TFormObjetoHist formHist = new TFormObjetoHist(pFormObjeto, nVersion);
		// The current record's state is carried into the history row, which was built with key
		// (pFormObjeto, nVersion).
		ConvertObject.copia(formHist, formAct);
		oFormHisDao.save(formHist);
		return nVersion;
	}

	@Override
	public TFormObjeto save(TFormObjeto reg) throws FrameworkException {
		// The extension taken from cIdForm selects the TTpFormObjeto type. An unknown extension
		// and an excluded one both end in a FrameworkException before anything is written.
		String cExt = ConvertFile.extension(reg.getcIdForm());
		TTpFormObjeto tpForm;
		try {
			tpForm = oTpFormDao.getByExtension(cExt);
		} catch (final NoResultException e) {
			throw new FrameworkException("La extensión:" + cExt
					+ ", no existe");
		}
		if (tpForm.getbExcluido()) {
			throw new FrameworkException("La extensión:" + cExt
					+ ", no está permitida");
		}
		if (reg.getpFormObjeto() == null) {
			reg.setfTpObjeto(tpForm.getpTpObjeto());
			reg = oFormDao.save(reg);
			// After an insert the record is re-read by its new key, so the caller gets the stored
			// state with cFuente resolved.
			reg = oFormDao.getByPk(reg.getpFormObjeto());
			reg.setcFuente(oGrandeDao.getDataByData(reg.getcFuente()));
		} else {
			TFormObjeto regAct = null;
			try {
				regAct = oFormDao.getByPk(reg.getpFormObjeto());
			} catch (final NoResultException e) {
				throw new FrameworkException(
						"El registro que desea actualizar, ya no existe");
			}
			// Optimistic concurrency check: the caller's tModif must equal the stored one exactly.
			// Any save made since the caller read the record changes the stored tModif, so this
			// update is rejected and the record must be re-read.
			if (regAct.gettModif().compareTo(reg.gettModif()) != 0) {
				throw new FrameworkException(
						"El registro fue modificado por otro usuario, debera volver a leer");
			}
			// The old state is archived before it is overwritten. A fresh timestamp from
			// oDateItemDao is then set, so any other copy still holding the previous tModif fails
			// the check above.
			Integer nVersion = copiaFormHistorico(reg.getpFormObjeto());
			reg.setfTpObjeto(tpForm.getpTpObjeto());
			reg.setnVersion(nVersion);
			reg.settModif(oDateItemDao.getTimestamp());
			reg = oFormDao.save(reg);
			reg.setcFuente(oGrandeDao.getDataByData(reg.getcFuente()));
		}
		return reg;
	}

	@Override
	public List<TFormObjetoMigra> getListMigra(String cIdForm)
			throws SQLException {
		final List<TFormObjeto> lis;
		// An empty cIdForm exports every record. Otherwise only the one record named by cIdForm is
		// exported, looked up with getByCIdForm.
		if (ConvertString.isEmpty(cIdForm)) {
			lis = getListAll();
		} else {
			lis = new ArrayList<TFormObjeto>();
			lis.add(getByCIdForm(cIdForm));
		}
		final List<TFormObjetoMigra> lisMigra = new ArrayList<TFormObjetoMigra>();
		for (final TFormObjeto voOrig : lis) {
			final TFormObjetoMigra voMigra = new TFormObjetoMigra();
			ConvertObject.copia(voMigra, voOrig);
			try {
				final TUsuario usr = oUsuarioDao.getByPk(voOrig.getfUsuario());
				voMigra.setcUsuario(usr.getcUsuario());
			} catch (final NoResultException e) {
				// An unknown user id becomes a label instead of an error, so fUsuario 42 becomes
				// "Unknow 42".
				voMigra.setcUsuario("Unknow " + voOrig.getfUsuario());
			}
			lisMigra.add(voMigra);
		}
		return lisMigra;
	}

	@Override
	public boolean isBig(byte[] cData) {
		// The comparison is strictly greater-than, so null and arrays of exactly
		// LIMIT_SIZE_PARAMETER bytes are not big.
		if (cData != null && cData.length > LIMIT_SIZE_PARAMETER) {
			return true;
		}
		return false;
	}

	/**
	 * insertaBlobGrande.
	 * 
	 * @param data
	 * @return cIdParam
	 */
	@Override
	public byte[] insertaBlobGrande(byte[] data) {
		// The id is the millisecond time, a hyphen and the digits of Math.random after "0.", cut
		// to its first 20 characters.
		String cIdParam = new Date().getTime() + "-" + String.valueOf(Math.random()).substring(2);
		cIdParam = cIdParam.substring(0, 20);
		TBlobGrande pg;
		int nPosActual = 0;
		int nPagina = 1;
		// Graba el dato en paginas de LIMIT_SIZE_PARAMETER bytes
		while (nPosActual < data.length) {
			byte[] cTrozo = new byte[Math.min(data.length - nPosActual, LIMIT_SIZE_PARAMETER)];
			System.arraycopy(data, nPosActual, cTrozo, 0, cTrozo.length);
			pg = new TBlobGrande(cIdParam, nPagina);

			pg.setlData(cTrozo);
			oGrandeDao.save(pg);
			// The position always advances by the full page size; on the last, shorter page it
			// passes data.length and the loop stops.
			nPosActual += LIMIT_SIZE_PARAMETER;
			nPagina++;
		}
		// The returned value is the page id encoded with the platform default charset, not the
		// data itself.
		return cIdParam.getBytes();
	}
}
