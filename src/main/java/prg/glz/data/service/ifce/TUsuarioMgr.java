/*
 * Declares the user service: lookups by list, login id, email or primary key, authentication that
 * may throw NamingException, and password changes with an optional expiry flag.
 */
package prg.glz.data.service.ifce;

import java.io.Serializable;
import java.util.List;

import javax.naming.NamingException;

import prg.glz.data.entity.TUsuario;

/**
 * Business Service Interface to handle communication between web and
 * persistence layer.
 *
 */
public interface TUsuarioMgr extends Serializable {

	public List<TUsuario> getListAll() ;
	public TUsuario getByIdUsuario(String cUsuario);
	public TUsuario getByEmail(String cEmail);
	public TUsuario getByPk(Integer pUsuario);

	public TUsuario autenticar(String cUsuario, String cPassword) throws NamingException;
	public TUsuario cambiaPassword(Integer pUsuario, String cPassword);
	public TUsuario cambiaPassword(Integer pUsuario, String cPassword, Boolean bCaduca);

}
