/*
 * Exercises the form manager against the test database. Saving works out the form type from the
 * extension of the form id and sets the key and modification time. An update copies the previous
 * source into tFormObjetoHist under a rising version, and a stale modification time is rejected.
 * Deleting leaves a history copy, importing matches an existing row by form id, and sources over a
 * size limit are stored in pages. Each test uses its own form ids, and the "js" type and the
 * excluded "exe" type exist before every test.
 */
package prg.glz.data;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.NoResultException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import prg.glz.BaseDb;
import prg.glz.FrameworkException;
import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.entity.TFormObjetoMigra;
import prg.glz.data.entity.TUsuario;
import prg.glz.data.repos.ifce.TUsuarioDao;
import prg.glz.data.service.TFormObjetoMgrImpl;
import prg.util.cnv.ConvertString;

class FormObjetoTest extends BaseDb {
	@Autowired
	TUsuarioDao usuarioDao;

	/**
	 * tipo only inserts a type when its name is missing, so running this before every test never
	 * duplicates the rows.
	 */
	@BeforeEach
	void tipos() {
		tipo("js", false);
		tipo("exe", true);
	}

	/**
	 * Reads the archived source for one form key and version. queryForObject fails unless exactly
	 * one such row exists.
	 */
	private String fuenteHist(Integer pFormObjeto, int nVersion) {
		return new String(jdbc().queryForObject("select cFuente from tFormObjetoHist where pFormObjeto = ? and nVersion = ?",
				byte[].class, pFormObjeto, nVersion));
	}

	private static List<String> ids(List<TFormObjeto> lis) {
		return lis.stream().map(TFormObjeto::getcIdForm).collect(Collectors.toList());
	}

	@Test
	void grabaYLeeFormulario() throws Exception {
		TFormObjeto f = formMgr.save(form("menu.js", "function(a){return a;}"));
		assertNotNull(f.getpFormObjeto());
		assertNotNull(f.gettModif());
		// The type key must be the one of the "js" row, taken from the extension of "menu.js".
		assertEquals(jdbc().queryForObject("select pTpObjeto from tTpFormObjeto where cNombre='js'", Integer.class), f.getfTpObjeto());
		assertEquals("function(a){return a;}", ConvertString.fromByte(formMgr.getByCIdForm("menu.js").getcFuente()));
	}

	@Test
	void rechazaExtensionExcluidaODesconocida() {
		// "exe" exists but is flagged excluded, and "zzz" has no type row. Each fails with a
		// FrameworkException whose message ends differently.
		assertTrue(assertThrows(FrameworkException.class, () -> formMgr.save(form("x.exe", "a"))).getMessage().endsWith("no está permitida"));
		assertTrue(assertThrows(FrameworkException.class, () -> formMgr.save(form("x.zzz", "a"))).getMessage().endsWith("no existe"));
	}

	@Test
	void actualizaConHistoriaYRechazaTModifViejo() throws Exception {
		TFormObjeto f = formMgr.save(form("hist.js", "v1"));
		// A time one minute (60000 ms) before the stored tModif, kept for the stale-save check at
		// the end of this test.
		Timestamp tViejo = new Timestamp(f.gettModif().getTime() - 60000);
		f.setcFuente(ConvertString.toByte("v2"));
		f = formMgr.save(f);
		// The first update archives "v1" as version 0 and the entity reports version 0. The next
		// update archives "v2" as version 1.
		assertEquals(0, f.getnVersion());
		assertEquals("v1", fuenteHist(f.getpFormObjeto(), 0));
		f.setcFuente(ConvertString.toByte("v3"));
		f = formMgr.save(f);
		assertEquals(1, f.getnVersion());
		assertEquals("v2", fuenteHist(f.getpFormObjeto(), 1));
		assertEquals("v3", ConvertString.fromByte(formMgr.getByPk(f.getpFormObjeto()).getcFuente()));

		// Sending a tModif older than the stored one must be treated as a change made by another
		// user.
		f.settModif(tViejo);
		f.setcFuente(ConvertString.toByte("v4"));
		final TFormObjeto fViejo = f;
		assertTrue(assertThrows(FrameworkException.class, () -> formMgr.save(fViejo)).getMessage().startsWith("El registro fue modificado por otro usuario"));
	}

	@Test
	void listaYBusca() throws Exception {
		// A cutoff one minute in the past, so both forms saved below fall after it. A cutoff one
		// minute in the future is expected to match none of them.
		Timestamp tAntes = new Timestamp(System.currentTimeMillis() - 60000);
		TFormObjeto fis = form("lista.fisico.js", "f");
		fis.setbFisico(true);
		fis = formMgr.save(fis);
		// The id "lista.css.js" ends in "js", so it is listed under "js" and listing by "css" is
		// expected to be empty.
		formMgr.save(form("lista.css.js", "c"));

		assertEquals("lista.fisico.js", formMgr.getByPk(fis.getpFormObjeto()).getcIdForm());
		// An unknown form id makes getByCIdForm throw NoResultException rather than return null.
		assertThrows(NoResultException.class, () -> formMgr.getByCIdForm("no.existe.js"));
		assertTrue(ids(formMgr.getListAll()).containsAll(List.of("lista.fisico.js", "lista.css.js")));
		assertTrue(ids(formMgr.getListAfterModif(tAntes)).containsAll(List.of("lista.fisico.js", "lista.css.js")));
		assertTrue(ids(formMgr.getListAfterModif(new Timestamp(System.currentTimeMillis() + 60000))).isEmpty());
		List<String> lisFisico = ids(formMgr.getListFormFisico());
		assertTrue(lisFisico.contains("lista.fisico.js") && !lisFisico.contains("lista.css.js"));
		assertTrue(ids(formMgr.getListCIdFormExtension("js")).contains("lista.css.js"));
		assertTrue(formMgr.getListCIdFormExtension("css").isEmpty());
	}

	@Test
	void eliminaConCopiaHistorica() throws Exception {
		TFormObjeto a = formMgr.save(form("borra.a.js", "a"));
		TFormObjeto b = formMgr.save(form("borra.b.js", "b"));
		// One form is removed by key and the other by form id. Both must leave their source as
		// history version 0.
		formMgr.removeByPk(a.getpFormObjeto());
		formMgr.removeByIdForm("borra.b.js");
		assertThrows(NoResultException.class, () -> formMgr.getByPk(a.getpFormObjeto()));
		assertThrows(NoResultException.class, () -> formMgr.getByCIdForm("borra.b.js"));
		assertEquals("a", fuenteHist(a.getpFormObjeto(), 0));
		assertEquals("b", fuenteHist(b.getpFormObjeto(), 0));
	}

	@Test
	void importaYExporta() throws Exception {
		TUsuario usr = new TUsuario();
		usr.setcUsuario("migrador");
		usr.setbVigente(true);
		usuarioDao.save(usr);
		Integer pUsuario = usuarioDao.getByIdUsuario("migrador").getpUsuario();

		TFormObjeto imp = form("importado.js", "i");
		// The imported key 99999 and user 88888 are not kept. The stored row gets its own key, and
		// its user becomes TUsuario.AUTOMATA.
		imp.setpFormObjeto(99999);
		imp.setfUsuario(88888);
		formMgr.updateVersion(imp);
		TFormObjeto leido = formMgr.getByCIdForm("importado.js");
		assertNotEquals(99999, leido.getpFormObjeto());
		assertEquals(TUsuario.AUTOMATA, leido.getfUsuario());
		// A second import with the same form id but a different key updates the existing row by
		// cIdForm. It archives "i" as version 0 and still leaves exactly one row.
		TFormObjeto otraBase = form("importado.js", "j");
		otraBase.setpFormObjeto(99998);
		formMgr.updateVersion(otraBase);
		assertEquals("j", ConvertString.fromByte(formMgr.getByPk(leido.getpFormObjeto()).getcFuente()));
		assertEquals("i", fuenteHist(leido.getpFormObjeto(), 0));
		assertEquals(1, jdbc().queryForObject("select count(*) from tFormObjeto where cIdForm = 'importado.js'", Integer.class));

		TFormObjeto conUsr = form("migra.usr.js", "u");
		conUsr.setfUsuario(pUsuario);
		formMgr.save(conUsr);
		TFormObjeto sinUsr = form("migra.sin.js", "s");
		// The key 77777 matches no user, so the migration list reports the user as "Unknow 77777".
		sinUsr.setfUsuario(77777);
		formMgr.save(sinUsr);

		TFormObjetoMigra m = formMgr.getListMigra("migra.usr.js").get(0);
		assertEquals("migrador", m.getcUsuario());
		assertEquals("u", new String(m.getcFuente()));
		assertEquals("Unknow 77777", formMgr.getListMigra("migra.sin.js").get(0).getcUsuario());
		// A null form id lists the migration rows of all forms.
		assertTrue(formMgr.getListMigra(null).stream().anyMatch(x -> "importado.js".equals(x.getcIdForm())));
	}

	@Test
	void fuenteGrandeEnPaginas() throws Exception {
		// LIMIT_SIZE_PARAMETER is a shared static field. It is lowered to 10 here and restored in
		// finally, so other tests keep the original limit.
		int nLimite = TFormObjetoMgrImpl.LIMIT_SIZE_PARAMETER;
		TFormObjetoMgrImpl.LIMIT_SIZE_PARAMETER = 10;
		try {
			// 25 bytes against a limit of 10 must be split into three tBlobGrande rows (10 + 10 +
			// 5). Exactly 10 bytes does not count as big.
			String cGrande = "0123456789abcdefghijKLMNO";
			byte[] data = ConvertString.toByte(cGrande);
			assertTrue(formMgr.isBig(data));
			assertFalse(formMgr.isBig(new byte[10]));
			// insertaBlobGrande returns an identifier as bytes. The test uses it as cIdParam in
			// the count query and as the form source below.
			byte[] id = formMgr.insertaBlobGrande(data);
			assertEquals(3, jdbc().queryForObject("select count(*) from tBlobGrande where cIdParam = ?", Integer.class, new String(id)));

			TFormObjeto f = form("grande.js", "");
			f.setcFuente(id);
			// The form is saved with the page identifier as its source. Save, getByPk,
			// getByCIdForm and getListAll must all return the full 25-character text.
			f = formMgr.save(f);
			assertEquals(cGrande, new String(f.getcFuente()));
			assertEquals(cGrande, new String(formMgr.getByPk(f.getpFormObjeto()).getcFuente()));
			assertEquals(cGrande, new String(formMgr.getByCIdForm("grande.js").getcFuente()));
			assertTrue(formMgr.getListAll().stream().anyMatch(x -> cGrande.equals(new String(x.getcFuente()))));
		} finally {
			TFormObjetoMgrImpl.LIMIT_SIZE_PARAMETER = nLimite;
		}
	}
}
