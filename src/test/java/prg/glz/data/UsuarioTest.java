/*
 * Tests the user manager: lookups, password changes, and authentication both locally and through
 * the in-process directory server ServidorAD. It also tests the profile DAO. Parametro is static,
 * so LDAP is switched off before and after each test, and profile 1 is ensured to exist. Users are
 * created only when their name is missing, so an already filled schema still works.
 */
package prg.glz.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.naming.NamingException;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ad.ServidorAD;
import prg.glz.BaseDb;
import prg.glz.config.Parametro;
import prg.glz.data.entity.TPerfil;
import prg.glz.data.entity.TUsuario;
import prg.glz.data.repos.ifce.TPerfilDao;
import prg.glz.data.repos.ifce.TUsuarioDao;
import prg.glz.data.service.ifce.TUsuarioMgr;

class UsuarioTest extends BaseDb {
	@Autowired
	TUsuarioMgr usuarioMgr;
	@Autowired
	TUsuarioDao usuarioDao;
	@Autowired
	TPerfilDao perfilDao;

	@BeforeEach
	void perfilDefecto() {
		// Moves hibernate_sequence to 1000 before the explicit insert of profile key 1, so keys
		// generated afterwards start above it.
		jdbc().execute("do setval(hibernate_sequence, 1000)");
		// insert ignore leaves an existing profile 1 untouched instead of failing on the duplicate
		// key.
		jdbc().execute("insert ignore into tPerfil (pPerfil, cDescripcion) values (1, 'Defecto')");
		Parametro.init(config("LDAP.ACTIVO", "0"));
	}

	@AfterEach
	void ldapApagado() {
		Parametro.init(config("LDAP.ACTIVO", "0"));
	}

	/**
	 * When the user already exists, the flags and password passed in are ignored. The row as
	 * stored is then returned through the manager.
	 */
	private TUsuario usuario(String cUsuario, String cPassword, boolean bVigente, boolean bLdap) {
		if (jdbc().queryForObject("select count(*) from tUsuario where cUsuario = ?", Integer.class, cUsuario) == 0) {
			TUsuario u = new TUsuario();
			u.setcUsuario(cUsuario);
			u.setcPassword(cPassword);
			u.setcEmail(cUsuario + "@glz.test");
			u.setbVigente(bVigente);
			u.setbLdap(bLdap);
			u.setbPasswordCaducada(false);
			usuarioDao.save(u);
		}
		return usuarioMgr.getByIdUsuario(cUsuario);
	}

	@Test
	void buscaYCambiaPassword() {
		TUsuario u = usuario("ana", "clave", true, false);
		assertEquals("ana", usuarioMgr.getByPk(u.getpUsuario()).getcUsuario());
		assertEquals(u.getpUsuario(), usuarioMgr.getByEmail("ana@glz.test").getpUsuario());
		assertTrue(usuarioMgr.getListAll().stream().anyMatch(x -> "ana".equals(x.getcUsuario())));

		// The three-argument call sets the expired-password flag. The two-argument call below
		// clears it again.
		usuarioMgr.cambiaPassword(u.getpUsuario(), "nueva", true);
		assertEquals("nueva", usuarioMgr.getByPk(u.getpUsuario()).getcPassword());
		assertTrue(usuarioMgr.getByPk(u.getpUsuario()).getbPasswordCaducada());
		usuarioMgr.cambiaPassword(u.getpUsuario(), "clave");
		assertEquals("clave", usuarioMgr.getByPk(u.getpUsuario()).getcPassword());
		assertFalse(usuarioMgr.getByPk(u.getpUsuario()).getbPasswordCaducada());
	}

	@Test
	void autenticaLocalYRechaza() throws Exception {
		usuario("luis", "clave", true, false);
		usuario("baja", "clave", false, false);
		assertEquals("luis", usuarioMgr.autenticar("luis", "clave").getcUsuario());
		assertNull(usuarioMgr.autenticar("luis", "otra"));
		// A blank user, a wrong password, an inactive user and an unknown user must each give
		// null, not an exception.
		assertNull(usuarioMgr.autenticar(" ", "clave"));
		assertNull(usuarioMgr.autenticar("baja", "clave"));
		assertNull(usuarioMgr.autenticar("nadie", "clave"));
	}

	@Test
	void autenticaPorLdap() throws Exception {
		// With LDAP off, a user flagged bLdap still authenticates against its local password.
		usuario("pedro", "local", true, true);
		assertEquals("pedro", usuarioMgr.autenticar("pedro", "local").getcUsuario());

		try (ServidorAD ad = new ServidorAD("GLZ", "dc=glz,dc=test")) {
			ad.agregaUsuario("marta", "secreta", "Marta Díaz", "marta@glz.test");
			// Turns LDAP on without SSL and points it at the URL of the in-process server.
			Parametro.init(config("LDAP.ACTIVO", "1", "LDAP.DOMINIO", "GLZ", "LDAP.HOST", ad.getUrl(), "LDAP.SEARCH", "dc=glz,dc=test",
					"LDAP.SECURITY_SSL", "0"));

			assertNull(usuarioMgr.autenticar("marta", "mala"));
			// A successful directory login creates the local user from the directory data: bLdap
			// set, name, email, and only the default profile. A second login must return the same
			// key instead of creating another row.
			assertNotNull(usuarioMgr.autenticar("marta", "secreta"));
			TUsuario u = usuarioMgr.getByIdUsuario("marta");
			assertTrue(u.getbLdap());
			assertEquals("Marta Díaz", u.getcNombre());
			assertEquals("marta@glz.test", u.getcEmail());
			assertEquals(List.of(TPerfil.PERFIL_DEFECTO),
					jdbc().queryForList("select pPerfil from tUsuarioPerfil where pUsuario = ?", Integer.class, u.getpUsuario()));
			assertEquals(u.getpUsuario(), usuarioMgr.autenticar("marta", "secreta").getpUsuario());

			// con SSL el servidor debe presentar un certificado de confianza, y la JVM sigue con el suyo
			SSLContext sslJvm = SSLContext.getDefault();
			// Same settings but with SSL on; the login is expected to fail with NamingException.
			Parametro.init(config("LDAP.ACTIVO", "1", "LDAP.DOMINIO", "GLZ", "LDAP.HOST", ad.getUrl(), "LDAP.SEARCH", "dc=glz,dc=test",
					"LDAP.SECURITY_SSL", "1"));
			assertThrows(NamingException.class, () -> usuarioMgr.autenticar("marta", "secreta"));
			assertSame(sslJvm, SSLContext.getDefault());
		}
	}

	@Test
	void perfiles() {
		TPerfil p = new TPerfil();
		p.setcDescripcion("Auditor");
		perfilDao.save(p);
		// get() fails the test if the saved "Auditor" profile is not in the full list.
		TPerfil leido = perfilDao.getListAll().stream().filter(x -> "Auditor".equals(x.getcDescripcion())).findFirst().get();
		// getByPK entrega una referencia perezosa: fuera de una transacción sólo su llave es legible
		assertEquals(leido.getpPerfil(), perfilDao.getByPK(leido.getpPerfil()).getpPerfil());
	}
}
