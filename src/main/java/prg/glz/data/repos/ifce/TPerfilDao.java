package prg.glz.data.repos.ifce;

import java.util.List;

import prg.glz.data.entity.TPerfil;

/**
 * getByPK may give a lazy reference rather than a loaded row.
 */
public interface TPerfilDao extends AbstractDao {
	/**
	 * getListAll.
	 * 
	 * @return getListAll
	 */
	List<TPerfil> getListAll();

	/**
	 * getByPK.
	 * 
	 * @param pPerfil
	 * @return TPerfil
	 */
	TPerfil getByPK(Integer pPerfil);

	/**
	 * save.
	 * 
	 * @param oPerfil
	 */
	void save(TPerfil oPerfil);
}
