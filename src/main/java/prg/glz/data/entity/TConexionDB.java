/*
 * JPA entity for rows of tConexionDB, describing a named database connection: its type, URL,
 * driver class, credentials, default and datasource flags, timestamps and cFnContexto. It carries
 * no logic beyond bean accessors and a toString that writes every instance field.
 */
package prg.glz.data.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "tConexionDB")
public class TConexionDB implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from the zConexionDB sequence generator; allocationSize 1 fetches one sequence
	 * value per insert instead of a preallocated block.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "zConexionDB")
	@SequenceGenerator(name = "zConexionDB", sequenceName = "zConexionDB", allocationSize = 1)
	private Integer pConexionDB;

	/**
	 * The name is unique and not null at the database level, so saving a second connection with
	 * the same name, or one with no name, fails on insert or flush.
	 */
	@Column(unique = true, nullable = false)
	private String cNombre;

	private String cTpBD;
	private String cUrl;
	private String cDriverClass;
	private String cUsuario;
	private String cPassword;
	/**
	 * New instances start with both flags false rather than null; a row loaded with a null column
	 * can still leave them null.
	 */
	private Boolean bDefault = false;
	private Boolean bDatasource = false;
	private Timestamp tCreacion;
	private Timestamp tModif;

	private String cFnContexto;

	public TConexionDB(){

	}

	/**
	 * Pairs are written as "name: value;" with no spaces between them, for example "pConexionDB:
	 * 3;bDefault: false;...", and null fields print as "null".
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append( "pConexionDB: " + pConexionDB + ";" );
		buffer.append( "bDefault: " + bDefault + ";" );
		buffer.append( "bDatasource: " + bDatasource + ";" );
		buffer.append( "cNombre: " + cNombre + ";" );
		buffer.append( "cTpBD: " + cTpBD + ";" );
		buffer.append( "cUrl: " + cUrl + ";" );
		buffer.append( "cDriverClass: " + cDriverClass + ";" );
		buffer.append( "cUsuario: " + cUsuario + ";" );
		buffer.append( "cPassword: " + cPassword + ";" );
		buffer.append( "cFnContexto: " + cFnContexto + ";" );
		buffer.append( "tCreacion: " + tCreacion + ";" );
		buffer.append( "tModif: " + tModif + ";" );
		return buffer.toString();

	}


	public Integer getpConexionDB() {
		return pConexionDB;
	}

	public void setpConexionDB(Integer pConexionDB) {
		this.pConexionDB = pConexionDB;
	}

	public String getcNombre() {
		return cNombre;
	}

	public void setcNombre(String cNombre) {
		this.cNombre = cNombre;
	}

	public String getcTpBD() {
		return cTpBD;
	}

	public void setcTpBD(String cTpBD) {
		this.cTpBD = cTpBD;
	}

	public String getcUrl() {
		return cUrl;
	}

	public void setcUrl(String cUrl) {
		this.cUrl = cUrl;
	}

	public String getcDriverClass() {
		return cDriverClass;
	}

	public void setcDriverClass(String cDriverClass) {
		this.cDriverClass = cDriverClass;
	}

	public String getcUsuario() {
		return cUsuario;
	}

	public void setcUsuario(String cUsuario) {
		this.cUsuario = cUsuario;
	}

	public String getcPassword() {
		return cPassword;
	}

	public void setcPassword(String cPassword) {
		this.cPassword = cPassword;
	}

	public String getcFnContexto() {
		return cFnContexto;
	}

	public void setcFnContexto(String cFnContexto) {
		this.cFnContexto = cFnContexto;
	}
	public Timestamp gettCreacion() {
		return tCreacion;
	}

	public void settCreacion(Timestamp tCreacion) {
		this.tCreacion = tCreacion;
	}

	public Timestamp gettModif() {
		return tModif;
	}

	public void settModif(Timestamp tModif) {
		this.tModif = tModif;
	}

	public Boolean getbDefault() {
		return bDefault;
	}

	public void setbDefault(Boolean bDefault) {
		this.bDefault = bDefault;
	}

	public Boolean getbDatasource() {
		return this.bDatasource;
	}

	public void setbDatasource(Boolean bDatasource) {
		this.bDatasource = bDatasource;
	}
}
