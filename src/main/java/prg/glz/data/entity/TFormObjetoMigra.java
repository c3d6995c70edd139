/*
 * Plain serializable bean, not a JPA entity, carrying the same form data as TFormObjeto. It stores
 * the user as a cUsuario string instead of the numeric fUsuario and has no type association and no
 * bFisico or bSistema flags. Like TFormObjeto, it sorts by cIdForm and clones shallowly.
 */
package prg.glz.data.entity;

import java.io.Serializable;
import java.sql.Timestamp;

public class TFormObjetoMigra implements Serializable, Cloneable, Comparable<TFormObjetoMigra> {
    private static final long serialVersionUID = 1L;

    private Integer pFormObjeto;
    private String cIdForm;
    private Integer nVersion;
    /**
     * Defaults to type 1, while nVersion starts null, unlike the entity's 0.
     */
    private Integer fTpObjeto = 1;

    private byte[] cFuente;
    private Boolean bVigente = true;
    private Timestamp tModif;
    private String cUsuario;
    private String cObservacion;

    public Integer getpFormObjeto() {
        return pFormObjeto;
    }

    public void setpFormObjeto(Integer pFormObjeto) {
        this.pFormObjeto = pFormObjeto;
    }

    public String getcIdForm() {
        return cIdForm;
    }

    public void setcIdForm(String cIdForm) {
        this.cIdForm = cIdForm;
    }
    
    public Integer getfTpObjeto() {
		return fTpObjeto;
	}

	public void setfTpObjeto(Integer fTpObjeto) {
		this.fTpObjeto = fTpObjeto;
	}

	public Integer getnVersion() {
        return nVersion;
    }

    public void setnVersion(Integer nVersion) {
        this.nVersion = nVersion;
    }

    public byte[] getcFuente() {
        return cFuente;
    }

    public void setcFuente(byte[] cFuente) {
        this.cFuente = cFuente;
    }

    public Boolean getbVigente() {
        return bVigente;
    }

    public void setbVigente(Boolean bVigente) {
        this.bVigente = bVigente;
    }

    public Timestamp gettModif() {
        return tModif;
    }

    public void settModif(Timestamp tModif) {
        this.tModif = tModif;
    }

    public String getcUsuario() {
		return cUsuario;
	}

	public void setcUsuario(String cUsuario) {
		this.cUsuario = cUsuario;
	}

	public String getcObservacion() {
        return cObservacion;
    }

    public void setcObservacion(String cObservacion) {
        this.cObservacion = cObservacion;
    }

    /**
     * Renders a brace-wrapped, comma-separated list such as "{ pFormObjeto: 5, cIdForm: x, ...}";
     * cFuente prints as the array's identity string.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("{ pFormObjeto: " + pFormObjeto);
        buffer.append(", cIdForm: " + cIdForm);
        buffer.append(", nVersion: " + nVersion);
        buffer.append(", fTpObjeto: " + fTpObjeto);
        buffer.append(", cfuente: " + getcFuente());
        buffer.append(", bVigente: " + bVigente);
        buffer.append(", tModif: " + tModif);
        buffer.append(", cUsuario: " + cUsuario);
        buffer.append(", cObservacion: " + cObservacion);
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * A null cIdForm on either object throws NullPointerException.
     */
    @Override
    public int compareTo(TFormObjetoMigra vo) {
        return cIdForm.compareTo(vo.cIdForm);
    }

    /**
     * Shallow copy: the cFuente array is shared with the original, and the catch that returns this
     * cannot trigger because the class implements Cloneable.
     */
    @Override
    public TFormObjetoMigra clone() {
        try {
            return (TFormObjetoMigra) super.clone();
        } catch (CloneNotSupportedException e) {
        	return this;
        }
    }
}
