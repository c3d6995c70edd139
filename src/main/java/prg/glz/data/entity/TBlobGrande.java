package prg.glz.data.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Una página de un valor grande (ver TFormObjetoMgrImpl.insertaBlobGrande). La llave es el id del
 * valor y el número de página, que parte en 1.
 */
@Entity
@Table(name = "tBlobGrande")
public class TBlobGrande implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	private String cIdParam;

	@Id
	private Integer nPagina;

	@Lob
	private byte[] lData;

	/**
	 * JPA necesita este constructor para leer las filas.
	 */
	protected TBlobGrande() {
	}

	public TBlobGrande(String cIdParam, int nPagina) {
		this.cIdParam = cIdParam;
		this.nPagina = nPagina;
	}

	public byte[] getlData() {
		return lData;
	}

	public void setlData(byte[] lData) {
		this.lData = lData;
	}

	/**
	 * La llave compuesta identifica la fila.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TBlobGrande)) {
			return false;
		}
		TBlobGrande otro = (TBlobGrande) o;
		return Objects.equals(cIdParam, otro.cIdParam) && Objects.equals(nPagina, otro.nPagina);
	}

	@Override
	public int hashCode() {
		return Objects.hash(cIdParam, nPagina);
	}
}
