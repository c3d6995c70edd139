/*
 * Reads the current time from the database server, not from the JVM clock.
 */
package prg.glz.data.repos;

import java.sql.Timestamp;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import prg.glz.data.repos.ifce.DateItemDao;

@Repository
public class DateItemDaoImpl extends AbstractDaoImpl implements DateItemDao {

	@Override
	@Transactional(readOnly = true)
	public Timestamp getTimestamp() {
		// The cast relies on the driver returning current_timestamp as a java.sql.Timestamp.
		return (Timestamp) em.createNativeQuery("select current_timestamp").getSingleResult();
	}
}
