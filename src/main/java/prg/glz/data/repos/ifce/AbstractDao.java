package prg.glz.data.repos.ifce;

/**
 * Interfaz base de los DAO.
 */
public interface AbstractDao {
}
