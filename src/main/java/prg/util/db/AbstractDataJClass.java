package prg.util.db;

import java.sql.Connection;

/**
 * Base de las clases Java que atienden una función de datos en vez de un procedimiento. Las
 * subclases van en el paquete jStore de la aplicación; DataHelper las crea por su nombre y les
 * entrega el administrador de datos de la conexión.
 */
public abstract class AbstractDataJClass extends AbstractData {
	private AbstractDataDB dataDb;

	public AbstractDataJClass() {
		super(null);
	}

	public void setDataDb(AbstractDataDB dataDb) {
		this.dataDb = dataDb;
	}

	@Override
	public Connection getConnection() {
		return dataDb.getConnection();
	}
}
