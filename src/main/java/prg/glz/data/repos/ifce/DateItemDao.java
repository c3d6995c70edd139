package prg.glz.data.repos.ifce;

import java.sql.Timestamp;

public interface DateItemDao extends AbstractDao {
	/**
	 * Hora actual de la base de datos.
	 * 
	 * @return Timestamp
	 */
	Timestamp getTimestamp();
}
