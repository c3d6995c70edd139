package prg.glz.data.repos.ifce;

import prg.glz.data.entity.TBlobGrande;

public interface TBlobGrandeDao extends AbstractDao {
	/**
	 * save.
	 * 
	 * @param oPagina
	 */
	void save(TBlobGrande oPagina);

	/**
	 * Si cData es un id que devolvió insertaBlobGrande, entrega sus páginas unidas en orden; si no,
	 * entrega cData tal cual (null sigue null).
	 * 
	 * @param cData
	 * @return byte[]
	 */
	byte[] getDataByData(byte[] cData);
}
