/*
 * JPA entity for table tUsuario, holding a user's login, name, group, parent user, password,
 * flags, timestamps, email and a many-to-many list of TPerfil profiles. A shared static instance,
 * automata, with key AUTOMATA (1) is built once when the class loads.
 * TFormObjetoMgrImpl.updateVersion falls back to AUTOMATA when a form names a user that cannot be
 * found. The three Boolean flags are stored as TINYINT numbers through Hibernate's
 * NumericBooleanType, so true is written as 1 and false as 0. The key comes from database sequence
 * zUsuario with allocationSize 1, so each insert draws exactly one sequence value.
 */
package prg.glz.data.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Entity implementation class for Entity: TUsuario
 * 
 */
@Entity
@Table(name = "tUsuario")
public class TUsuario implements Serializable {

	/** serialVersionUID. */
	private static final long serialVersionUID = 8753070957724554605L;

	/** AUTOMATA. */
	public static final Integer AUTOMATA = 1;

	/** automata. */
	public static TUsuario automata = new TUsuario();

	static {
		// Static initialisers run in textual order, so the automata field above is already
		// assigned when this block fills it in. The block sets key 1, login "automata", name
		// "Automata", group "U", active, not LDAP and password not expired. fUsuarioPadre,
		// cPassword, cEmail, both timestamps and listaPerfil stay null. The field is public,
		// static and not final, so every caller shares this one object and any change to it is
		// seen by all of them.
		automata.setpUsuario(TUsuario.AUTOMATA);
		automata.setcUsuario("automata");
		automata.setcNombre("Automata");
		automata.setfGrupo("U");
		automata.setbVigente(true);
		automata.setbLdap(false);
		automata.setbPasswordCaducada(false);
	}

	/** pUsuario. */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "zUsuario")
	@SequenceGenerator(name = "zUsuario", sequenceName = "zUsuario", allocationSize = 1)
	private Integer pUsuario;

	/** cUsuario. */
	private String cUsuario;

	/** cNombre. */
	private String cNombre;

	/** fGrupo. */
	private String fGrupo;

	/** fUsuarioPadre. */
	private Integer fUsuarioPadre;

	/** cPassword. */
	private String cPassword;

	/** bVigente. */
	@Column(columnDefinition = "TINYINT")
	@Type(type = "org.hibernate.type.NumericBooleanType")
	private Boolean bVigente;

	/** bLdap. */
	@Column(columnDefinition = "TINYINT")
	@Type(type = "org.hibernate.type.NumericBooleanType")
	private Boolean bLdap;

	/** bPasswordCaducada. */
	@Column(columnDefinition = "TINYINT")
	@Type(type = "org.hibernate.type.NumericBooleanType")
	private Boolean bPasswordCaducada;

	/** tModif. */
	private Timestamp tModif;

	/** tCambioPassword. */
	private Timestamp tCambioPassword;

	/** cEmail. */
	private String cEmail;

	/**
	 * The join table tUsuarioPerfil links the two entities, with column pUsuario pointing at this
	 * user and pPerfil pointing at the profile. No fetch type is given, so the JPA default for
	 * many-to-many applies and the list is loaded lazily.
	 */
	@ManyToMany
	@JoinTable(name = "tUsuarioPerfil", joinColumns = { @JoinColumn(name = "pUsuario") }, inverseJoinColumns = { @JoinColumn(name = "pPerfil") })
	private List<TPerfil> listaPerfil;

	/**
	 * getter/setter.
	 * 
	 * @return pUsuario
	 */
	public Integer getpUsuario() {
		return pUsuario;
	}

	/**
	 * getter/setter.
	 * 
	 * @param pUsuario
	 */
	public void setpUsuario(Integer pUsuario) {
		this.pUsuario = pUsuario;
	}

	/**
	 * getter/setter.
	 * 
	 * @return cUsuario
	 */
	public String getcUsuario() {
		return cUsuario;
	}

	/**
	 * getter/setter.
	 * 
	 * @param cUsuario
	 */
	public void setcUsuario(String cUsuario) {
		this.cUsuario = cUsuario;
	}

	/**
	 * getter/setter.
	 * 
	 * @return cNombre
	 */
	public String getcNombre() {
		return cNombre;
	}

	/**
	 * getter/setter.
	 * 
	 * @param cNombre
	 */
	public void setcNombre(String cNombre) {
		this.cNombre = cNombre;
	}

	/**
	 * getter/setter.
	 * 
	 * @return fGrupo
	 */
	public String getfGrupo() {
		return fGrupo;
	}

	/**
	 * getter/setter.
	 * 
	 * @param fGrupo
	 */
	public void setfGrupo(String fGrupo) {
		this.fGrupo = fGrupo;
	}

	/**
	 * getter/setter.
	 * 
	 * @return fUsuarioPadre
	 */
	public Integer getfUsuarioPadre() {
		return fUsuarioPadre;
	}

	/**
	 * getter/setter.
	 * 
	 * @param fUsuarioPadre
	 */
	public void setfUsuarioPadre(Integer fUsuarioPadre) {
		this.fUsuarioPadre = fUsuarioPadre;
	}

	/**
	 * getter/setter.
	 * 
	 * @return cPassword
	 */
	public String getcPassword() {
		return cPassword;
	}

	/**
	 * getter/setter.
	 * 
	 * @param cPassword
	 */
	public void setcPassword(String cPassword) {
		this.cPassword = cPassword;
	}

	/**
	 * getter/setter.
	 * 
	 * @return bVigente
	 */
	public Boolean getbVigente() {
		return bVigente;
	}

	/**
	 * getter/setter.
	 * 
	 * @param bVigente
	 */
	public void setbVigente(Boolean bVigente) {
		this.bVigente = bVigente;
	}

	/**
	 * getter/setter.
	 * 
	 * @return bLdap
	 */
	public Boolean getbLdap() {
		return bLdap;
	}

	/**
	 * getter/setter.
	 * 
	 * @param bLdap
	 */
	public void setbLdap(Boolean bLdap) {
		this.bLdap = bLdap;
	}

	/**
	 * getter/setter.
	 * 
	 * @return bPasswordCaducada
	 */
	public Boolean getbPasswordCaducada() {
		return bPasswordCaducada;
	}

	/**
	 * getter/setter.
	 * 
	 * @param bPasswordCaducada
	 */
	public void setbPasswordCaducada(Boolean bPasswordCaducada) {
		this.bPasswordCaducada = bPasswordCaducada;
	}

	/**
	 * getter/setter.
	 * 
	 * @return tModif
	 */
	public Timestamp gettModif() {
		return tModif;
	}

	/**
	 * getter/setter.
	 * 
	 * @param tModif
	 */
	public void settModif(Timestamp tModif) {
		this.tModif = tModif;
	}

	/**
	 * getter/setter.
	 * 
	 * @return tCambioPassword
	 */
	public Timestamp gettCambioPassword() {
		return tCambioPassword;
	}

	/**
	 * getter/setter.
	 * 
	 * @param tCambioPassword
	 */
	public void settCambioPassword(Timestamp tCambioPassword) {
		this.tCambioPassword = tCambioPassword;
	}

	/**
	 * getter/setter.
	 * 
	 * @return cEmail
	 */
	public String getcEmail() {
		return cEmail;
	}

	/**
	 * getter/setter.
	 * 
	 * @param cEmail
	 */
	public void setcEmail(String cEmail) {
		this.cEmail = cEmail;
	}

	/**
	 * getter/setter.
	 * 
	 * @return listaPerfil
	 */
	public List<TPerfil> getListaPerfil() {
		return listaPerfil;
	}

	/**
	 * getter/setter.
	 * 
	 * @param listaPerfil
	 */
	public void setListaPerfil(List<TPerfil> listaPerfil) {
		this.listaPerfil = listaPerfil;
	}

	/**
	 * Every scalar field is printed, cPassword included, but listaPerfil is not printed, so
	 * calling this never forces the lazy profile list to load.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// No separators are appended between entries, so the automata user prints as "pUsuario:
		// 1cUsuario: automatacNombre: AutomatafGrupo: U..." with the fields run together.
		buffer.append("pUsuario: ").append(pUsuario);
		buffer.append("cUsuario: ").append(cUsuario);
		buffer.append("cNombre: ").append(cNombre);
		buffer.append("fGrupo: ").append(fGrupo);
		buffer.append("fUsuarioPadre: ").append(fUsuarioPadre);
		buffer.append("cPassword: ").append(cPassword);
		buffer.append("bVigente: ").append(bVigente);
		buffer.append("bLdap: ").append(bLdap);
		buffer.append("bPasswordCaducada: ").append(bPasswordCaducada);
		buffer.append("tModif: ").append(tModif);
		buffer.append("tCambioPassword: ").append(tCambioPassword);
		buffer.append("cEmail: ").append(cEmail);
		return buffer.toString();
	}

}
