/*
 * Looks users up through the user DAO and authenticates them either against the stored password
 * or, for LDAP accounts, against the directory described by Parametro. autenticar first loads the
 * user by id and rejects inactive ones. Local accounts are checked only against the stored
 * password. LDAP accounts fall back to the stored password while LDAP is off, and otherwise go
 * through LdapUtil and then login, which matches the result to the local record or creates one.
 * cambiaPassword loads a user by primary key, sets the new password and expiry flag, and saves.
 */
package prg.glz.data.service;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.NamingException;
import javax.persistence.NoResultException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import prg.glz.config.Parametro;
import prg.glz.data.entity.TPerfil;
import prg.glz.data.entity.TUsuario;
import prg.glz.data.repos.ifce.TPerfilDao;
import prg.glz.data.repos.ifce.TUsuarioDao;
import prg.glz.data.service.ifce.TUsuarioMgr;
import prg.util.cnv.ConvertString;
import prg.util.sec.LdapUtil;

/**
 * Implementation of <strong>TUsuarioMgr</strong> interface.
 *
 */
@Component
public class TUsuarioMgrImpl implements TUsuarioMgr  {
	private static final long serialVersionUID = 1L;

	/**
	 * Injected by Spring and also replaceable through setUsuarioDao; the profile DAO below is used
	 * only when a new LDAP user is created.
	 */
	@Autowired
	private TUsuarioDao oUsuarioDao;

	@Autowired
	private TPerfilDao oPerfilDao;

	/**
	 * Set the usuarioDao implementation
	 *
	 * @param usuarioDao TUsuarioDao implementation to be used
	 */
	public void setUsuarioDao(TUsuarioDao usuarioDao) {
		this.oUsuarioDao = usuarioDao;
	}


	@Override
	public List<TUsuario> getListAll() {
		return oUsuarioDao.getListAll();
	}


	@Override
	public TUsuario getByIdUsuario(String cUsuario) {
		return oUsuarioDao.getByIdUsuario(cUsuario);
	}


	@Override
	public TUsuario getByPk(Integer pUsuario) {
		return oUsuarioDao.getByPk(pUsuario);
	}

	@Override
	public TUsuario getByEmail(String cEmail) {
		return oUsuarioDao.getByEmail(cEmail);
	}


	@Override
	public TUsuario autenticar(String cUsuario, String cPassword) throws NamingException {
		// An empty id returns null before any lookup or LDAP call.
		if (ConvertString.isEmpty(cUsuario)) {
			return null;
		}

		TUsuario usrVo = null;
		try {
			// A NoResultException leaves usrVo null, so an unknown id can still pass through LDAP,
			// but only while LDAP is active.
			usrVo = getByIdUsuario(cUsuario);
		} catch (NoResultException e) {}

		if (usrVo!=null) {
			if (!usrVo.getbVigente()) {
				return null;
			}
			// A local account gets an exact string comparison and never reaches LDAP.
			if (!usrVo.getbLdap()) {
				if (usrVo.getcPassword().equals(cPassword)) {
					return usrVo;
				}
				return null;
			} else {
				// Usuario LDAP con LDAP desactivado: se valida con la clave local
				if (!Parametro.isLdapActivo()) {
					// A wrong local password falls through, and the LDAP-off check below then
					// returns null.
					if (usrVo.getcPassword().equals(cPassword)) {
						return usrVo;
					}
				}
			}
		} else {
			if (!Parametro.isLdapActivo()) {
				return null;
			}
		}
		if (!Parametro.isLdapActivo()) {
			return null;
		}
		if (usrVo!=null && !usrVo.getbLdap()) {
			return null;
		}

		// A new LdapUtil is made on each call; after a successful validation its display name,
		// mail and isValidUser values feed login.
		LdapUtil ldapMgr = new LdapUtil();
		if (ldapMgr.validaUsuario(
				Parametro.getLdapDominio(),
				Parametro.getLdapHost(),
				Parametro.getLdapSearch(),
				Parametro.isLdapSecuritySSL(),
				cUsuario, cPassword)) {
			return this.login("U", cUsuario, cPassword, ldapMgr.getDisplayName(), ldapMgr.getMail(), ldapMgr.isValidUser());
		}
		return null;
	}


	/**
	 * Relies on the lookup throwing NoResultException for an unknown id; the catch then creates
	 * the account. If bConectoLdap disagrees with the stored LDAP flag, the result is null. Stored
	 * LDAP users are returned without a password check.
	 */
	private TUsuario login(String cGrupo, String cUsuario, String cPassword, String cNombre, String cMail, Boolean bConectoLdap) {

		// A null flag counts as not connected.
		bConectoLdap = bConectoLdap==null?false:bConectoLdap;

		TUsuario usrVo = null;
		try {
			usrVo = getByIdUsuario(cUsuario);
			if (!bConectoLdap) {
				if (usrVo.getbLdap()) {
					return null;
				}
			} else {
				if (!usrVo.getbLdap()) {
					// Only the in-memory entity changes here; nothing is saved before returning
					// null.
					usrVo.setbPasswordCaducada(false);
					return null;
				}
			}
			if (usrVo.getbLdap()) {
				return usrVo;
			} else {
				if (!cPassword.equals(usrVo.getcPassword())) {
					return null;
				}
			}

		} catch (NoResultException e) {
			// Usuario validado en LDAP que aun no existe: se crea con el perfil por defecto
			if (bConectoLdap) {
				usrVo = new TUsuario();
				usrVo.setcUsuario(cUsuario);
				// The display name falls back to the login id. The stored password is the fixed
				// text "none", since LDAP validates these accounts.
				usrVo.setcNombre(ConvertString.isEmpty(cNombre)?cUsuario:cNombre);
				usrVo.setbVigente(true);
				usrVo.setfGrupo("U");
				usrVo.setbLdap(true);
				usrVo.setcEmail(cMail);
				usrVo.setcPassword("none");
				usrVo.settModif(new Timestamp((new Date()).getTime()));

				// Every created account gets exactly one profile, TPerfil.PERFIL_DEFECTO.
				TPerfil perfil = oPerfilDao.getByPK(TPerfil.PERFIL_DEFECTO);

				List<TPerfil> listaPerfil = new ArrayList<TPerfil>(1);
				listaPerfil.add(perfil);
				usrVo.setListaPerfil(listaPerfil);

				oUsuarioDao.save(usrVo);

			} else {
				return null;
			}
		}
		return usrVo;
	}

	@Override
	public TUsuario cambiaPassword(Integer pUsuario, String cPassword) {
		// Passing false marks the new password as not expired.
		return cambiaPassword(pUsuario, cPassword, false);
	}


	@Override
	public TUsuario cambiaPassword(Integer pUsuario, String cPassword, Boolean bCaduca) {
		// The same entity instance that was saved is returned.
		TUsuario usrVo = getByPk(pUsuario);
		usrVo.setcPassword(cPassword);
		usrVo.setbPasswordCaducada(bCaduca);
		oUsuarioDao.save(usrVo);
		return usrVo;
	}

}
