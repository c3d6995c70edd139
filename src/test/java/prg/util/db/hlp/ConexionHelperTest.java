/*
 * Tests each way ConexionHelper gets a MySQL connection: from a connection row, by name or by
 * default through TConexionDbDao, from a DataSource, and through a JNDI name. Every path ends in
 * verifica, which checks the driver type, runs a query and closes the connection. Before each
 * test, the setup empties the scratch table tCnx and recreates prContexto, which copies its
 * argument into the session variable @glzUsuario. It inserts a default row named "principal" only
 * when tConexionDB has no rows.
 */
package prg.util.db.hlp;

import static org.junit.jupiter.api.Assertions.*;

import javax.naming.NamingException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import prg.glz.BaseDb;
import prg.glz.data.entity.TConexionDB;
import prg.glz.data.repos.ifce.TConexionDbDao;
import prg.util.db.driver.MysqlData;
import prg.util.sec.AESSymetricCrypto;

class ConexionHelperTest extends BaseDb {
	@Autowired
	TConexionDbDao conexionDbDao;

	@BeforeEach
	void filas() throws Exception {
		jdbc().execute("create table if not exists tCnx (n int)");
		// tCnx is emptied before every test, so the row counts in the commit and rollback test
		// start from zero.
		jdbc().execute("delete from tCnx");
		jdbc().execute("create or replace procedure prContexto(in cUsuario varchar(30)) set @glzUsuario = cUsuario");
		if (jdbc().queryForObject("select count(*) from tConexionDB", Integer.class) == 0) {
			TConexionDB c = conexionPruebas("principal");
			// The password is stored encrypted with the default-seeded AESSymetricCrypto, and the
			// by-name and default constructors below read this row.
			c.setcPassword(new AESSymetricCrypto().encripta(c.getcPassword()));
			c.setbDefault(true);
			// The "?" placeholder receives the value passed to execFnContexto, so calling it with
			// "ana" leaves "ana" in @glzUsuario.
			c.setcFnContexto("prContexto(?)");
			persiste(c);
		}
	}

	private int filasCnx() {
		return jdbc().queryForObject("select count(*) from tCnx", Integer.class);
	}

	/**
	 * verifica closes the connection as its last step, so callers must not use the helper
	 * afterwards.
	 */
	private static void verifica(ConexionHelper cnx) throws Exception {
		assertTrue(cnx.getDataDb() instanceof MysqlData);
		assertEquals("MYSQL", cnx.getTpDataBase());
		assertEquals(1, cnx.getDataDb().getSingleResult("select 1"));
		cnx.closeConnection();
	}

	@Test
	void conectaDesdeFilaConCommitYRollback() throws Exception {
		ConexionHelper cnx = new ConexionHelper(conexionPruebas("plana"));
		cnx.getConnection().createStatement().executeUpdate("insert into tCnx values (1)");
		// The rollback must discard the first insert, which leaves 0 rows. This only holds if the
		// helper's connection does not auto-commit.
		cnx.rollback();
		assertEquals(0, filasCnx());
		cnx.getConnection().createStatement().executeUpdate("insert into tCnx values (1)");
		cnx.commit();
		assertEquals(1, filasCnx());
		verifica(cnx);
	}

	@Test
	void conectaPorNombrePorDefectoYContexto() throws Exception {
		verifica(new ConexionHelper(conexionDbDao, "principal"));
		// A null name picks the row marked bDefault, which is "principal" here.
		ConexionHelper cnx = new ConexionHelper(conexionDbDao, null);
		cnx.execFnContexto("ana");
		assertEquals("ana", cnx.getDataDb().getSingleResult("select @glzUsuario"));
		verifica(cnx);
		// Both an unknown name and the no-argument constructor are expected to fail with
		// NamingException rather than return an unusable helper.
		assertThrows(NamingException.class, () -> new ConexionHelper(conexionDbDao, "otra"));
		assertThrows(NamingException.class, ConexionHelper::new);
	}

	@Test
	void conectaDesdeDataSourceYJndi() throws Exception {
		verifica(new ConexionHelper(dataSource));
		SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		try {
			jndi.bind("jdbc/glzJndi", dataSource);
			// "glzJndi" has no row in tConexionDB, so the test expects the helper to look up
			// "jdbc/glzJndi" in JNDI, where the DataSource was just bound.
			verifica(new ConexionHelper(conexionDbDao, "glzJndi"));
		} finally {
			// el contexto JNDI de prueba es global: se libera para LdapUtil
			jndi.clear();
			jndi.deactivate();
		}
	}
}
