/*
 * JPA entity for tPerfil rows: a profile with a description, an LDAP group name, a default flag
 * and a modification time. It is linked many-to-many to TUsuario through the tUsuarioPerfil join
 * table.
 */
package prg.glz.data.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(name = "tPerfil")
public class TPerfil implements Serializable {
    private static final long serialVersionUID = -8085483972934332939L;
    public static final Integer PERFIL_DEFECTO = 1;

    /**
     * AUTO lets the persistence provider choose the id strategy; no named sequence is given,
     * unlike TConexionDB and TFormObjeto.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Integer pPerfil;
    private String cDescripcion;
    private String cGrupoLDAP;
    private Timestamp tModif;
    private Boolean bDefecto = false;

    @ManyToMany
    @JoinTable(name = "tUsuarioPerfil", joinColumns = { @JoinColumn(name = "pPerfil") }, inverseJoinColumns = { @JoinColumn(name = "pUsuario") })
    private List<TUsuario> listaUsuario;

    /**
     * Leaves out listaUsuario, so printing does not load the collection; the output ends with a
     * trailing ", ".
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("pPerfil: " + pPerfil + ", ");
        buffer.append("cDescripcion: " + cDescripcion + ", ");
        buffer.append("cGrupoLDAP: " + cGrupoLDAP + ", ");
        buffer.append("tModif: " + tModif + ", ");
        buffer.append("bDefecto: " + bDefecto + ", ");
        return buffer.toString();
    }

    public Integer getpPerfil() {
        return pPerfil;
    }

    public void setpPerfil(Integer pPerfil) {
        this.pPerfil = pPerfil;
    }

    public String getcDescripcion() {
        return cDescripcion;
    }

    public void setcDescripcion(String cDescripcion) {
        this.cDescripcion = cDescripcion;
    }

    public List<TUsuario> getListaUsuario() {
        return listaUsuario;
    }

    public void setListaUsuario(List<TUsuario> listaUsuario) {
        this.listaUsuario = listaUsuario;
    }

    public String getcGrupoLDAP() {
        return cGrupoLDAP;
    }

    public void setcGrupoLDAP(String cGrupoLDAP) {
        this.cGrupoLDAP = cGrupoLDAP;
    }

    public Timestamp gettModif() {
        return tModif;
    }

    public void settModif(Timestamp tModif) {
        this.tModif = tModif;
    }

    public Boolean getbDefecto() {
        return bDefecto;
    }

    public void setbDefecto(Boolean bDefecto) {
        this.bDefecto = bDefecto;
    }
}
