package prg.glz.data.repos.ifce;

import java.util.List;

import prg.glz.data.entity.TUsuario;

/**
 * The getBy lookups expect exactly one matching row and throw when there are none or several,
 * rather than returning null.
 */
public interface TUsuarioDao extends AbstractDao {
	/**
	 * getListAll.
	 * 
	 * @return List<TUsuario>
	 */
	List<TUsuario> getListAll();

	/**
	 * save.
	 * 
	 * @param oUsuario
	 */
	void save(TUsuario oUsuario);

	/**
	 * getByPk.
	 * 
	 * @param pUsuario
	 * @return TUsuario
	 */
	TUsuario getByPk(Integer pUsuario);

	/**
	 * getByIdUsuario.
	 * 
	 * @param cUsuario
	 * @return TUsuario
	 */
	TUsuario getByIdUsuario(String cUsuario);

	/**
	 * Retorna un usuario definido por su correo: cEmail.
	 * 
	 * @param cEmail
	 * @return TUsuario -> si no exite genera excepcion
	 */
	TUsuario getByEmail(String cEmail);
}
