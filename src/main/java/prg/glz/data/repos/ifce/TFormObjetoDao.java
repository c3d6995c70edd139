package prg.glz.data.repos.ifce;

import java.sql.Timestamp;
import java.util.List;

import prg.glz.data.entity.TFormObjeto;

/**
 * Los getBy usan getSingleResult: si no hay fila lanzan NoResultException.
 */
public interface TFormObjetoDao extends AbstractDao {
	List<TFormObjeto> getListAll();

	/**
	 * Formularios con tModif posterior a tModif.
	 */
	List<TFormObjeto> getListAfterModif(Timestamp tModif);

	TFormObjeto getByPk(Integer pFormObjeto);

	TFormObjeto getByCIdForm(String cIdForm);

	/**
	 * Formularios cuyo cIdForm termina en "." y la extensión dada.
	 */
	List<TFormObjeto> getListCIdFormExtension(String cExtension);

	List<TFormObjeto> getListFormFisico();

	/**
	 * Graba el formulario y devuelve la copia guardada, con su llave generada.
	 */
	TFormObjeto save(TFormObjeto oFormObjeto);

	void remove(TFormObjeto oFormObjeto);
}
