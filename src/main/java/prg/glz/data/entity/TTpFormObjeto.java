/*
 * JPA entity for table tTpFormObjeto, holding one object-type row: a name, cApp, a MIME type, an
 * image flag and an exclusion flag. Its key is generated by the provider (AUTO strategy).
 * TFormObjetoMgrImpl.save looks a row of this type up by file extension, copies pTpObjeto into the
 * form record and rejects the save when bExcluido is true.
 */
package prg.glz.data.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity implementation class for Entity: TTpFormObjeto
 * 
 */
@Entity
@Table(name = "tTpFormObjeto")
public class TTpFormObjeto implements Serializable {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** TP_FORMOBJETO_UNKNOW. */
	public static final int TP_FORMOBJETO_UNKNOW = 1;

	/** pTpObjeto. */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Integer pTpObjeto;

	/** cNombre. */
	private String cNombre;

	/** cApp. */
	private String cApp;

	/** nombre type mime.*/
	private String cMimeType;

	/** bImage. */
	private Boolean bImage;

	/** bExcluido. */
	private Boolean bExcluido;

	/**
	 * getter/setter.
	 * 
	 * @return pTpObjeto
	 */
	public Integer getpTpObjeto() {
		return pTpObjeto;
	}

	/**
	 * getter/setter.
	 * 
	 * @param pTpObjeto
	 */
	public void setpTpObjeto(Integer pTpObjeto) {
		this.pTpObjeto = pTpObjeto;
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
	 * @return bImage
	 */
	public Boolean getbImage() {
		return bImage;
	}

	/**
	 * getter/setter.
	 * 
	 * @param bImage
	 */
	public void setbImage(Boolean bImage) {
		this.bImage = bImage;
	}

	/**
	 * getter/setter.
	 * 
	 * @return bExcluido
	 */
	public Boolean getbExcluido() {
		return bExcluido;
	}

	/**
	 * getter/setter.
	 * 
	 * @param bExcluido
	 */
	public void setbExcluido(Boolean bExcluido) {
		this.bExcluido = bExcluido;
	}

	@Override
	public String toString() {
		// Only the key, cNombre, bImage and bExcluido are printed; cApp and cMimeType are left
		// out. The key appears under the label pFormObjeto, so a type with id 3 shows as "{
		// pFormObjeto: 3, cNombre: ...}".
		final StringBuffer buffer = new StringBuffer();
		buffer.append("{ pFormObjeto: ").append(pTpObjeto);
		buffer.append(", cNombre: ").append(cNombre);
		buffer.append(", bImage: ").append(bImage);
		buffer.append(", bExcluido: ").append(bExcluido);
		buffer.append("}");

		return buffer.toString();
	}

	public String getcApp() {
		return cApp;
	}

	public void setcApp(String cApp) {
		this.cApp = cApp;
	}

	/**
	 * Plain accessor with no validation; whatever string is set here is what gets persisted.
	 */
	public String getcMimeType() {
		return cMimeType;
	}

	public void setcMimeType(String cMimeType) {
		this.cMimeType = cMimeType;
	}
}
