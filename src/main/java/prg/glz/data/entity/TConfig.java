/*
 * JPA entity for one tConfig row, a parameter key with its text value and a comment;
 * Parametro.init reads lists of these and dispatches on cIdParametro.
 */
package prg.glz.data.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tConfig")
public class TConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The id has no generator, so pConfig must be set before persisting a new row.
     */
    @Id
    private Integer pConfig;

    private String cIdParametro;
    private String cValor;
    private String cComentario;

    public Integer getpConfig() {
        return pConfig;
    }

    public void setpConfig(Integer pConfig) {
        this.pConfig = pConfig;
    }

    public String getcIdParametro() {
        return cIdParametro;
    }

    public void setcIdParametro(String cIdParametro) {
        this.cIdParametro = cIdParametro;
    }

    public String getcValor() {
        return cValor;
    }

    public void setcValor(String cValor) {
        this.cValor = cValor;
    }

    public String getcComentario() {
        return cComentario;
    }

    public void setcComentario(String cComentario) {
        this.cComentario = cComentario;
    }

    /**
     * Prints id, value and comment separated by ";", for example "Id: 4;Valor: 900;Comentario:
     * null"; cIdParametro is not included.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Id: " + pConfig + ";");
        buffer.append("Valor: " + cValor + ";");
        buffer.append("Comentario: " + cComentario);

        return buffer.toString();

    }

}
