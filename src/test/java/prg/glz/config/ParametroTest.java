/*
 * Checks how Parametro.init turns a list of key and value rows into its typed accessors and its
 * generic getString lookup, and what a second init call changes. The first call sets every named
 * parameter plus one extra key. The second call gives only a few keys: some values fall back to
 * defaults, while AMBIENTE keeps the value from the first call.
 */
package prg.glz.config;

import static org.junit.jupiter.api.Assertions.*;
import static prg.glz.BaseDb.config;

import org.junit.jupiter.api.Test;

class ParametroTest {
	@Test
	void leeParametrosConNombreYGenericos() {
		// config builds one TConfig row per key and value pair. OTRO matches no named accessor, so
		// the test reads it only through getString.
		Parametro.init(config("DEBUG", "1", "SESION.DURACION", "60", "LDAP.ACTIVO", "true", "LDAP.DOMINIO", "GLZ",
				"LDAP.HOST", "ldap://dir", "LDAP.SECURITY_SSL", "1", "LDAP.SEARCH", "dc=glz", "ADJUNTO.RUTA", "/tmp/adj",
				"AMBIENTE", "QA", "CLUSTER.REFRESCO", "30", "ACCESO.FUNCION", "1", "HA", "false", "OTRO", "valor"));
		assertTrue(Parametro.isDebug());
		assertEquals(60, Parametro.getSesionDuracion());
		assertTrue(Parametro.isLdapActivo() && Parametro.isLdapSecuritySSL() && Parametro.isAccesoFuncion());
		assertEquals("GLZ ldap://dir dc=glz /tmp/adj QA", String.join(" ", Parametro.getLdapDominio(), Parametro.getLdapHost(),
				Parametro.getLdapSearch(), Parametro.getAdjuntoRuta(), Parametro.getAmbiente()));
		assertEquals(30, Parametro.getClusterRefresco());
		assertEquals("valor", Parametro.getString("OTRO"));
		// AMBIENTE has its own getter and getString is expected to return null for it, so named
		// keys do not appear in the generic lookup.
		assertNull(Parametro.getString("AMBIENTE"));
		assertTrue(Parametro.isHA());

		// A blank SESION.DURACION and an empty CLUSTER.REFRESCO are expected to give 900 and 0,
		// not a parse error. DEBUG and HA are left out, so they are expected to read as false.
		Parametro.init(config("SESION.DURACION", " ", "CLUSTER.REFRESCO", "", "LDAP.ACTIVO", "0"));
		assertFalse(Parametro.isDebug());
		assertEquals(900, Parametro.getSesionDuracion());
		assertEquals(0, Parametro.getClusterRefresco());
		assertFalse(Parametro.isHA() || Parametro.isLdapActivo());
		// AMBIENTE is missing from this second list, yet it still reads "QA" from the earlier
		// init.
		assertEquals("QA", Parametro.getAmbiente());
	}
}
