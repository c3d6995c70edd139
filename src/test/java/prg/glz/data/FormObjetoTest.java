package prg.glz.data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import prg.glz.BaseDb;
import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.service.ifce.TFormObjetoMgr;
import prg.util.cnv.ConvertString;

class FormObjetoTest extends BaseDb {
	@Autowired
	TFormObjetoMgr formMgr;

	private TFormObjeto nuevo(String cIdForm, String cFuente) {
		TFormObjeto f = new TFormObjeto();
		f.setcIdForm(cIdForm);
		f.setcFuente(ConvertString.toByte(cFuente));
		f.setfUsuario(1);
		return f;
	}

	@Test
	void grabaYLeeFormulario() throws Exception {
		tipo("js", false);
		TFormObjeto f = formMgr.save(nuevo("menu.js", "function(a){return a;}"));
		assertNotNull(f.getpFormObjeto());
		assertNotNull(f.gettModif());
		assertEquals(jdbc().queryForObject("select pTpObjeto from tTpFormObjeto where cNombre='js'", Integer.class), f.getfTpObjeto());
		assertEquals("function(a){return a;}", ConvertString.fromByte(formMgr.getByCIdForm("menu.js").getcFuente()));
	}
}
