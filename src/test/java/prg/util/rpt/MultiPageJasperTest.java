/*
 * Checks that MultiPageJasper merges two JRXML reports from the test resource folder /rpt into one
 * PDF, each report with its own parameter map. The PDF can be written to an output stream or sent
 * as an HTTP attachment. It also checks that a path that is not a directory, and a report file
 * that does not exist, both raise FrameworkException.
 */
package prg.util.rpt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import prg.glz.FrameworkException;

class MultiPageJasperTest {
	private static MultiPageJasper dosReportes() throws Exception {
		MultiPageJasper rpt = new MultiPageJasper(new File(MultiPageJasperTest.class.getResource("/rpt").toURI()).getPath());
		rpt.addJRxml("uno.jrxml", new HashMap<>(Map.of("cTitulo", "Ventas")));
		rpt.addJRxml("dos.jrxml", new HashMap<>(Map.of("cPie", "Fin")));
		return rpt;
	}

	private static void verificaPdf(byte[] pdf) {
		String c = new String(pdf, StandardCharsets.ISO_8859_1);
		assertTrue(c.startsWith("%PDF"));
		// Counts page objects: "\b" keeps "/Type /Pages" from matching, and the split length minus
		// one is the number of matches. Two pages means one per report.
		assertEquals(2, c.split("/Type\\s*/Page\\b").length - 1);
	}

	@Test
	void unePdfEnUnStream() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		dosReportes().escribeReportPDF(out);
		verificaPdf(out.toByteArray());
	}

	@Test
	void enviaPdfEnLaRespuesta() throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		dosReportes().enviaReportPDF(resp, "reporte de ventas.pdf");
		assertTrue(resp.getContentType().startsWith("application/pdf"));
		// Spaces in the file name become underscores in the attachment header.
		assertEquals("attachment;filename=reporte_de_ventas.pdf", resp.getHeader("Content-Disposition"));
		verificaPdf(resp.getContentAsByteArray());
	}

	@Test
	void rechazaRutaNoDirectorioYReporteInexistente() throws Exception {
		File f = new File(MultiPageJasperTest.class.getResource("/rpt/uno.jrxml").toURI());
		// A path to a file, even an existing report, is rejected because the constructor needs a
		// directory.
		assertThrows(FrameworkException.class, () -> new MultiPageJasper(f.getPath()));
		assertThrows(FrameworkException.class, () -> new MultiPageJasper(f.getParent()).addJRxml("tres.jrxml", new HashMap<>()));
	}
}
