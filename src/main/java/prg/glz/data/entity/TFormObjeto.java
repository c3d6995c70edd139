/*
 * JPA entity for tFormObjeto rows, each storing a versioned source text as bytes in cFuente under
 * the identifier cIdForm, together with a type id, flags, a modification time, a user id and a
 * remark. The type is held twice: fTpObjeto is the writable column, and tpFormObjeto is a lazy,
 * read-only join over the same column from which getcTpObjeto takes the type name. Instances sort
 * by cIdForm and clone shallowly. The deprecated addNombreFuncion can rewrite an anonymous
 * JavaScript function in cFuente into a named one.
 */
package prg.glz.data.entity;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

import prg.util.cnv.ConvertString;

@Entity
@Table(name = "tFormObjeto")
public class TFormObjeto implements Serializable, Cloneable, Comparable<TFormObjeto> {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "zFormObjeto")
    @SequenceGenerator(name = "zFormObjeto", sequenceName = "zFormObjeto", allocationSize = 1)
    private Integer pFormObjeto;
    private String cIdForm;
    private Integer nVersion = 0;
    private Integer fTpObjeto;

    /**
     * Marked insertable and updatable false, so setTpFormObjeto alone never changes the stored
     * type; fTpObjeto must be set, and the association reflects that value after a reload.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fTpObjeto", referencedColumnName = "pTpObjeto", updatable = false, insertable = false)
    private TTpFormObjeto tpFormObjeto;

    @Lob
    @Column(name = "cFuente")
    private byte[] cFuente;

    /**
     * NumericBooleanType maps true and false to 1 and 0 in the TINYINT column; the same mapping
     * applies to bFisico and bSistema.
     */
    @Column(columnDefinition = "TINYINT")
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private Boolean bVigente = true;

    @Column(columnDefinition = "TINYINT")
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private Boolean bFisico = false;

    @Column(columnDefinition = "TINYINT")
    @Type(type = "org.hibernate.type.NumericBooleanType")
    private Boolean bSistema = false;

    /**
     * The CURRENT_TIMESTAMP default lives in the column definition used for schema generation; the
     * field itself starts null.
     */
    @Column(columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private Timestamp tModif;
    private Integer fUsuario;
    private String cObservacion;

    /**
     * Returns null when the association is absent; otherwise reading the name may trigger the lazy
     * load of the type row.
     */
    public String getcTpObjeto() {
        if (tpFormObjeto == null) {
            return null;
        } else {
            return tpFormObjeto.getcNombre();
        }

    }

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


    public TTpFormObjeto getTpFormObjeto() {
        return tpFormObjeto;
    }

    public void setTpFormObjeto(TTpFormObjeto tpFormObjeto) {
        this.tpFormObjeto = tpFormObjeto;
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

    public Boolean getbFisico() {
        return bFisico;
    }

    public void setbFisico(Boolean bFisico) {
        this.bFisico = bFisico;
    }

    public Boolean getbSistema() {
        return bSistema;
    }

    public void setbSistema(Boolean bSistema) {
        this.bSistema = bSistema;
    }

    public Timestamp gettModif() {
        return tModif;
    }

    public void settModif(Timestamp tModif) {
        this.tModif = tModif;
    }

    public Integer getfUsuario() {
        return fUsuario;
    }

    public void setfUsuario(Integer fUsuario) {
        this.fUsuario = fUsuario;
    }

    public String getcObservacion() {
        return cObservacion;
    }

    public void setcObservacion(String cObservacion) {
        this.cObservacion = cObservacion;
    }

    /**
     * Labels follow one another with no separator, and cFuente appears as the array's identity
     * string rather than its contents.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("pFormObjeto: " + pFormObjeto);
        buffer.append("cIdForm: " + cIdForm);
        buffer.append("nVersion: " + nVersion);
        buffer.append("fTpObjeto: " + fTpObjeto);
        buffer.append("tpFormObjeto: " + tpFormObjeto);
        buffer.append("cfuente: " + getcFuente());
        buffer.append("bVigente: " + bVigente);
        buffer.append("bFisico: " + bFisico);
        buffer.append("bSistema: " + bSistema);
        buffer.append("tModif: " + tModif);
        buffer.append("fUsuario: " + fUsuario);
        buffer.append("cObservacion: " + cObservacion);

        return buffer.toString();
    }

    /**
     * Orders by cIdForm using String.compareTo, so a null cIdForm on either object throws
     * NullPointerException.
     */
    @Override
    public int compareTo(TFormObjeto vo) {
        return cIdForm.compareTo(vo.cIdForm);
    }

    /**
     * Acts only when the source starts with "function" exactly at index 0. The new name is
     * "fnPanel" followed by cIdForm run through firstUpcaseCamel, stripped of characters outside
     * [0-9A-Za-z_] and camel-cased again, or followed by "Desconocido" when the stripped text is
     * empty.
     */
    @Deprecated
    public void addNombreFuncion() throws SQLException {
        String cNombreFuncion = null;
        // Any exception from the name conversion is swallowed, which leaves cNombreFuncion null
        // when it is handed to the emptiness check below.
        try{
            cNombreFuncion = ConvertString.firstUpcaseCamel(getcIdForm());
            cNombreFuncion = cNombreFuncion.replaceAll("[^0-9A-Za-z_]", "");
        }catch(Exception e){

        }
        if (ConvertString.isEmpty(cNombreFuncion)) {
            cNombreFuncion = "Desconocido";
        }
        cNombreFuncion = "fnPanel" + ConvertString.firstUpcaseCamel(cNombreFuncion);

        String cPalabraClave = "function"; //funcion JavaScript
        String cCodFuente = ConvertString.fromByte(this.getcFuente());
        if (cCodFuente.indexOf(cPalabraClave) == 0) {
            // detectar si es nuestro estilo de programacion con el nombre de la función después de la palabra clave.
            char c = cCodFuente.charAt(cPalabraClave.length());
            String cNombreFuncActual = "";
            if (c == ' ' || c == '(' || c == '\t') {
                // ver si el nombre de la función es vacío o es la palabra clave
                int i = cPalabraClave.length();
                // Collects the characters up to the first "(", skipping spaces and tabs, and i
                // ends one past that "(". For example, "function (a){}" stops with i = 10 and an
                // empty name, so with the new name fnPanelX the result is "function
                // fnPanelX(a){}".
                while (i < cCodFuente.length() && (c = cCodFuente.charAt(i++)) != '(') {
                    if (c != ' ' && c != '\t') {
                            cNombreFuncActual += c;
                    }
                }
                // A real name, as in "function foo(", is left untouched; only an empty name or one
                // equal to "function" is replaced.
                if (cNombreFuncActual.length() == 0 || cNombreFuncActual.equals(cPalabraClave)) {
                    // reemplaza el nombre función
                    String nuevoCodigoFuente =
                        cCodFuente.substring(0, cPalabraClave.length()) + " " + cNombreFuncion + cCodFuente.substring(i - 1);
                    this.setcFuente(nuevoCodigoFuente.getBytes());
                }
            }
        }
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the cFuente array and tpFormObjeto
     * with the original; the catch branch is not reached because the class implements Cloneable.
     */
    @Override
    public TFormObjeto clone() {
        try {
            return (TFormObjeto) super.clone();
        } catch (CloneNotSupportedException e) {
        	return this;
        }
    }
}
