/*
 * Tests GeneraFormObjeto: expanding a .vm form whose includes, configuration and date lookups are
 * replaced by content, expanding forms held in memory, and writing forms to files. The forms are
 * stored in the database before each test, and the request carries a fixed session id.
 */
package prg.glz.gen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import prg.glz.BaseDb;
import prg.glz.config.Parametro;
import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.entity.TUsuario;
import prg.util.cnv.ConvertString;

class GeneraFormObjetoTest extends BaseDb {
	MockHttpServletRequest request = new MockHttpServletRequest();

	@BeforeEach
	void formularios() throws Exception {
		request.setSession(new MockHttpSession(null, "0123456789abcdef-sesion"));
		tipo("vm", false);
		tipo("js", false);
		formulario("parte.js", "function(){return 'parte';}", false);
		// parte.js is included twice. The expected output holds both copies, while the component
		// list names it only once.
		formulario("pagina.vm", "<p>$call.include(\"parte.js\") $call.include(\"parte.js\") $config.getAmbiente() $date.get('yyyy')</p>", false);
		formulario("panel.fisico.js", "function(a){return a;}", true);
	}

	@Test
	void expandeFormularioConInclude() throws Exception {
		Parametro.init(config("AMBIENTE", "QA"));
		GeneraFormObjeto gen = new GeneraFormObjeto(request, TUsuario.automata, formMgr);
		String c = ConvertString.fromByte(gen.getFormObject("pagina.vm").getcFuente());
		// The year is read at run time so the expected text matches the $date.get('yyyy') output.
		assertEquals("<p>function(){return 'parte';} function(){return 'parte';} QA " + Calendar.getInstance().get(Calendar.YEAR) + "</p>", c);
		// The component list holds the requested form first, then each included form once.
		assertEquals(List.of("pagina.vm", "parte.js"), gen.getListComponentes().stream().map(TFormObjeto::getcIdForm).collect(Collectors.toList()));
	}

	@Test
	void includeFaltanteYFormulariosEnMemoria() throws Exception {
		GeneraFormObjeto gen = new GeneraFormObjeto(request, TUsuario.automata, formMgr);
		// A missing include returns a comment text instead of throwing. An empty name returns an
		// empty string.
		assertEquals("/* ERROR al leer falta.js*/", gen.include("falta.js"));
		assertEquals("", gen.include(""));

		List<TFormObjeto> lisMemoria = List.of(form("memoria.vm", "[$call.include(\"parte.js\")]"), form("parte.js", "en memoria"));
		// The first form in the list is expanded. Its include resolves to the in-memory
		// "parte.js", not the stored one. An empty list gives an empty string.
		assertEquals("[en memoria]", new GeneraFormObjeto(request, TUsuario.automata, formMgr, lisMemoria).procesaEnMemoria());
		assertEquals("", new GeneraFormObjeto(request, TUsuario.automata, formMgr, List.of()).procesaEnMemoria());
	}

	@Test
	void escribeArchivosJs(@TempDir Path dir) throws Exception {
		GeneraFormObjeto gen = new GeneraFormObjeto(request, TUsuario.automata, formMgr);
		List<String> lisArchivo = List.of(gen.writeArchivosFisicos(dir.toString()));
		// File names are the prefix, the form id, "_00000" and ".js". The written function takes a
		// name built from the form id: fnPanelPanelFisicoJs.
		assertTrue(lisArchivo.contains("fisico_panel.fisico.js_00000.js"));
		assertEquals("function fnPanelPanelFisicoJs(a){return a;}", Files.readString(dir.resolve("fisico_panel.fisico.js_00000.js")));

		// A file already there with "previo" must be listed but not overwritten. The unknown id is
		// skipped, and the names are expected in this order, not the request order.
		File fExiste = dir.resolve("noFisico_parte.js_00000.js").toFile();
		Files.writeString(fExiste.toPath(), "previo");
		assertArrayEquals(new String[] { "noFisico_pagina.vm_00000.js", "noFisico_parte.js_00000.js" },
				gen.writeFormsNoFisicos(dir.toString(), List.of("parte.js", "no.existe.js", "pagina.vm")));
		assertEquals("previo", Files.readString(fExiste.toPath()));
		assertTrue(Files.readString(dir.resolve("noFisico_pagina.vm_00000.js")).startsWith("<p>function(){return 'parte';}"));
	}
}
