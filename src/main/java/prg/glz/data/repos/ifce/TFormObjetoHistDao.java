package prg.glz.data.repos.ifce;

import prg.glz.data.entity.TFormObjetoHist;

public interface TFormObjetoHistDao extends AbstractDao {
	/**
	 * Última versión histórica del formulario, null si no tiene historia.
	 * 
	 * @param pFormObjeto
	 * @return Integer
	 */
	Integer getMaxVersion(Integer pFormObjeto);

	void save(TFormObjetoHist oFormHist);
}
