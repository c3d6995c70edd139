/*
 * JPA entity for one stored version of a form object. Its columns mirror the form's own fields,
 * and three of them are flags kept as numbers. Setters cover every column except the two key
 * fields, and equals and hashCode look only at those two fields.
 */
package prg.glz.data.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Copia histórica de un TFormObjeto. La llave (pFormObjeto, nVersion) sólo se fija en el
 * constructor: ConvertObject.copia llena los demás campos con los setters y no la alcanza.
 */
@Entity
@Table(name = "tFormObjetoHist")
public class TFormObjetoHist implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Together with nVersion this forms the composite key. The class is Serializable, as composite
	 * keys require.
	 */
	@Id
	private Integer pFormObjeto;

	@Id
	private Integer nVersion;

	private String cIdForm;
	private Integer fTpObjeto;

	/**
	 * The form source is kept as raw bytes in a large-object column.
	 */
	@Lob
	private byte[] cFuente;

	/**
	 * Stored in a TINYINT column; NumericBooleanType writes true as 1 and false as 0, and reads
	 * them back the same way.
	 */
	@Column(columnDefinition = "TINYINT")
	@Type(type = "org.hibernate.type.NumericBooleanType")
	private Boolean bVigente;

	@Column(columnDefinition = "TINYINT")
	@Type(type = "org.hibernate.type.NumericBooleanType")
	private Boolean bFisico;

	@Column(columnDefinition = "TINYINT")
	@Type(type = "org.hibernate.type.NumericBooleanType")
	private Boolean bSistema;

	private Timestamp tModif;
	private Integer fUsuario;
	private String cObservacion;

	/**
	 * JPA necesita este constructor para leer las filas.
	 */
	protected TFormObjetoHist() {
	}

	/**
	 * The only way to give a history row its key. Copying the other fields afterwards does not
	 * change the key.
	 */
	public TFormObjetoHist(Integer pFormObjeto, Integer nVersion) {
		this.pFormObjeto = pFormObjeto;
		this.nVersion = nVersion;
	}

	public void setcIdForm(String cIdForm) {
		this.cIdForm = cIdForm;
	}

	public void setfTpObjeto(Integer fTpObjeto) {
		this.fTpObjeto = fTpObjeto;
	}

	public void setcFuente(byte[] cFuente) {
		this.cFuente = cFuente;
	}

	public void setbVigente(Boolean bVigente) {
		this.bVigente = bVigente;
	}

	public void setbFisico(Boolean bFisico) {
		this.bFisico = bFisico;
	}

	public void setbSistema(Boolean bSistema) {
		this.bSistema = bSistema;
	}

	public void settModif(Timestamp tModif) {
		this.tModif = tModif;
	}

	public void setfUsuario(Integer fUsuario) {
		this.fUsuario = fUsuario;
	}

	public void setcObservacion(String cObservacion) {
		this.cObservacion = cObservacion;
	}

	/**
	 * La llave compuesta identifica la fila.
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without a cast.
		if (!(o instanceof TFormObjetoHist)) {
			return false;
		}
		TFormObjetoHist otro = (TFormObjetoHist) o;
		// Objects.equals treats two null keys as equal, so two rows that both lack a key compare
		// equal.
		return Objects.equals(pFormObjeto, otro.pFormObjeto) && Objects.equals(nVersion, otro.nVersion);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals, so equal rows land in the same hash bucket.
		return Objects.hash(pFormObjeto, nVersion);
	}
}
