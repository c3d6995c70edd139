/*
 * Runs BeanShell scripts stored as forms through a Comando subclass that takes the form name from
 * the request parameter "script". Setup stores the scripts and a scratch table tBsh. It then wires
 * the command to a mock session, the automaton user, the form manager and a ConexionHelper on the
 * test database, and the helper is closed after each test. Each run returns a map with success,
 * response or message, and traza, and a failing script must leave no inserted rows.
 */
package prg.glz.gen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import prg.glz.BaseDb;
import prg.glz.FrameworkException;
import prg.glz.data.entity.TUsuario;
import prg.util.db.hlp.ConexionHelper;

class ComandoTest extends BaseDb {
	/** Comando como lo escribe una aplicación: ejecuta el script que pide el request. */
	static class ComandoScript extends Comando {
		@Override
		public Map<String, Object> procesa() throws FrameworkException {
			return ejecutaBsh(request.getParameter("script"), null);
		}
	}

	ComandoScript cmd = new ComandoScript();
	ConexionHelper cnx;

	@BeforeEach
	void prepara() throws Exception {
		tipo("bsh", false);
		// tBsh is emptied before every test, so the row count reflects only the current test.
		jdbc().execute("create table if not exists tBsh (n int)");
		jdbc().execute("delete from tBsh");
		// The script reads the current user as usuario. For TUsuario.automata this yields "hola
		// automata".
		formulario("valor.bsh", "\"hola \" + usuario.getcUsuario();", false);
		formulario("mapa.bsh", "m = new HashMap(); m.put(\"n\", 7); traza.add(m); return m;", false);
		String cInserta = "connectionHelperPrimario.getConnection().createStatement().executeUpdate(\"insert into tBsh values (1)\");";
		formulario("inserta.bsh", cInserta, false);
		// Both failing scripts insert a row before failing, so a count of zero afterwards shows
		// the insert was rolled back.
		formulario("lanza.bsh", cInserta + " throw new prg.glz.FrameworkException(\"x\");", false);
		formulario("malsql.bsh", cInserta + " connectionHelperPrimario.getConnection().createStatement().execute(\"select * from noExiste\");", false);

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(new MockHttpSession(null, "0123456789abcdef-sesion"));
		cnx = new ConexionHelper(conexionPruebas("bsh"));
		cmd.setRequest(request);
		cmd.setUsuario(TUsuario.automata);
		cmd.setFormManager(formMgr);
		cmd.setConexionHelper(cnx, null);
	}

	@AfterEach
	void cierra() {
		cnx.closeConnection();
	}

	/**
	 * Sets the parameter on the same mock request the command already holds, then runs it.
	 */
	Map<String, Object> ejecuta(String cScript) throws Exception {
		((MockHttpServletRequest) cmd.getRequest()).setParameter("script", cScript);
		return cmd.procesa();
	}

	int filas() {
		return jdbc().queryForObject("select count(*) from tBsh", Integer.class);
	}

	@Test
	void ejecutaScript() throws Exception {
		Map<String, Object> m = ejecuta("valor.bsh");
		assertEquals(true, m.get("success"));
		assertEquals("hola automata", m.get("response"));
		// traza comes back as an empty list when the script adds nothing to it.
		assertEquals(List.of(), m.get("traza"));
	}

	@Test
	void mapaYCommit() throws Exception {
		Map<String, Object> m = ejecuta("mapa.bsh");
		// Keys of the map returned by the script appear in the result next to success and traza.
		assertEquals(7, m.get("n"));
		assertEquals(true, m.get("success"));
		assertEquals(1, ((List<?>) m.get("traza")).size());
		ejecuta("inserta.bsh");
		// The row is visible through a separate JdbcTemplate connection, so the script's insert
		// was committed.
		assertEquals(1, filas());
	}

	@Test
	void erroresHacenRollback() throws Exception {
		Map<String, Object> m = ejecuta("lanza.bsh");
		assertEquals(false, m.get("success"));
		assertEquals("x", m.get("message"));
		assertEquals(0, filas());

		m = ejecuta("malsql.bsh");
		assertEquals(false, m.get("success"));
		assertTrue(((String) m.get("message")).contains("noExiste"));
		// An SQL failure also returns stackError and traza, and its message names the missing
		// table.
		assertNotNull(m.get("stackError"));
		assertNotNull(m.get("traza"));
		assertEquals(0, filas());

		// A missing form is not reported inside the map: the FrameworkException reaches the
		// caller.
		assertEquals("No existe formulario:nada.bsh", assertThrows(FrameworkException.class, () -> ejecuta("nada.bsh")).getMessage());
	}
}
