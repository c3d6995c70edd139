/*
 * Declares the service for stored form objects: listing all forms, forms changed after a timestamp
 * and physical forms, lookup by primary key or form id, forms extending a base form, version
 * updates, removal by key or id, and save. Two helpers take raw byte data. Lookup and removal
 * methods declare SQLException, save declares FrameworkException, and the byte helpers declare no
 * checked exception.
 */
package prg.glz.data.service.ifce;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import prg.glz.FrameworkException;
import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.entity.TFormObjetoMigra;

public interface TFormObjetoMgr extends Serializable {
	/**
	 * Recupera los campos comunes asociados a la forma
	 * @param cIdForm
	 * @return list de TFormObjetoMigra
	 * @throws SQLException
	 */
	public List<TFormObjetoMigra> getListMigra(String cIdForm) throws SQLException;

	public List<TFormObjeto> getListAll() throws SQLException;
	public List<TFormObjeto> getListAfterModif(Timestamp tModifMin) throws SQLException;
	public List<TFormObjeto> getListFormFisico() throws SQLException;

	public TFormObjeto getByPk(Integer p) throws SQLException;
	public TFormObjeto getByCIdForm( String cIdForm) throws SQLException;
	public List<TFormObjeto> getListCIdFormExtension(String cIdFormBase) throws SQLException;

	public void updateVersion(TFormObjeto oFormObjeto) throws SQLException ;

	public void removeByPk(Integer p) throws SQLException;
	public void removeByIdForm(String cIdForm) throws SQLException;

	public TFormObjeto save(TFormObjeto oFormObjeto) throws FrameworkException ;
	public boolean isBig(byte[] bData);
	public byte[] insertaBlobGrande(byte[] bData);

}
