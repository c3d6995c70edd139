/*
 * Unit tests for the conversion helpers, without a database. They cover dates and timestamps in
 * dd/MM/yyyy, numbers and Spanish number words, RUT check digits, strings and booleans. They also
 * cover maps built from request parameters with prefixes, reflection between maps, objects and
 * result sets, JSON, SQL errors turned into maps, file search, and BLOB and CLOB contents.
 */
package prg.util.cnv;

import static org.junit.jupiter.api.Assertions.*;
import static prg.glz.BaseDb.mapa;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import javax.sql.rowset.serial.SerialException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;

import com.fasterxml.jackson.databind.ObjectMapper;

import prg.glz.FrameworkException;
import prg.glz.data.entity.TConfig;
import prg.glz.data.entity.TFormObjetoMigra;
import prg.glz.json.GenericObject;

class ConvertTest {
	/** Objeto JSON de la aplicación. */
	public static class Persona extends GenericObject {
		private String cNombre;
		private Integer nEdad;

		public void setcNombre(String cNombre) {
			this.cNombre = cNombre;
		}

		public void setnEdad(Integer nEdad) {
			this.nEdad = nEdad;
		}
	}

	/** Un getter cuyo nombre contiene "set" (getOffset) y un setter cuyo nombre contiene "get" (setTarget). */
	public static class Desfase {
		private Integer offset;
		private String target;

		public Integer getOffset() {
			return offset;
		}

		public void setOffset(Integer offset) {
			this.offset = offset;
		}

		public String getTarget() {
			return target;
		}

		public void setTarget(String target) {
			this.target = target;
		}
	}

	@Test
	void fechas() throws Exception {
		// One fixed timestamp is used to check every output format.
		Timestamp t = Timestamp.valueOf("2024-12-31 10:20:30");
		assertEquals("31/12/2024", ConvertDate.toString(t));
		assertEquals("2024-12-31", ConvertDate.iso(t));
		assertEquals("31/12/2024 10:20:30", ConvertTimestamp.toString(t));
		assertEquals(t, ConvertTimestamp.toTimestamp(ConvertTimestamp.toString(t)));
		assertEquals(Timestamp.valueOf("2024-12-31 10:20:30.5"), ConvertTimestamp.toTimestamp("2024-12-31 10:20:30.5"));
		// A date-only string gives midnight of that day.
		assertEquals(Timestamp.valueOf("2024-12-31 00:00:00"), ConvertTimestamp.toTimestamp("2024-12-31"));
		assertEquals("31/12/2024", ConvertDate.toString(ConvertDate.toDate("2024-12-31")));
		// A dd/MM/yyyy HH:mm string parses with seconds set to zero.
		assertEquals(Timestamp.valueOf("2024-12-31 10:20:00").getTime(), ConvertDate.toDate("31/12/2024 10:20").getTime());
		assertEquals(new Date(t.getTime()), ConvertDate.toDate(t.getTime()));
		assertEquals("2024-12-31", ConvertDate.toSqlDate("31/12/2024").toString());
		Calendar c = ConvertDate.toCalendar(t);
		assertEquals("31/12/2024", ConvertDate.toString(c));
		assertEquals(t.getTime(), ConvertTimestamp.toTimestamp(c).getTime());
		// Blank text and null give null, while unparsable text or an unknown object type throws
		// ConvertException.
		assertNull(ConvertDate.toDate(" "));
		assertNull(ConvertTimestamp.toTimestamp(null));
		assertThrows(ConvertException.class, () -> ConvertDate.toDate("mañana"));
		assertThrows(ConvertException.class, () -> ConvertTimestamp.toTimestamp(new Object()));
		assertEquals("31/12/2024 10:20:30", ConvertObject.toString(t));
		assertEquals("31/12/2024", ConvertObject.toString(new Date(t.getTime())));
	}

	@Test
	void numerosRutYTextos() throws Exception {
		assertNull(ConvertNumber.toInteger(" "));
		// 3.9 is truncated to 3, not rounded.
		assertEquals(3, ConvertNumber.toInteger(3.9));
		assertEquals(3.5, ConvertNumber.toDouble("3,5"));
		assertThrows(NumberFormatException.class, () -> ConvertNumber.toInteger("3,5"));
		// The decimal part is written as digits after "con", so 1234567.5 ends in "con 50".
		assertEquals("un millon doscientos treinta Y cuatro mil quinientos sesenta Y siete con 50", ConvertNumber.escrito(1234567.5));
		assertEquals("veinte", ConvertNumber.escrito(20));
		assertEquals("cero", ConvertNumber.escrito(0));

		// Check digit by module 11: the digits of 12345678 from the right times 2,3,4,5,6,7,2,3
		// sum to 138. 138 mod 11 is 6, and 11 - 6 = 5. For 1234567 the sum is 106, mod 11 is 7,
		// giving 4.
		assertTrue(ConvertRut.valida("12.345.678-5"));
		assertFalse(ConvertRut.valida("12.345.678-6"));
		assertTrue(ConvertRut.valida("1.234.567-4"));
		// Undotted digits get thousands dots and a dash before the last character.
		assertEquals("12.345.678-5", ConvertRut.formatea("123456785"));
		assertEquals("doce millones trescientos cuarenta Y cinco mil seiscientos setenta Y ocho guión cinco", ConvertRut.escrito("12.345.678-5"));

		// Null and blank parts are skipped, so only "a" and "c" are joined.
		assertEquals("a.c", ConvertString.juntarNotNull(".", "a", null, " ", "c"));
		// The '-' and '.' separators are removed, and each following word gets a capital letter.
		assertEquals("MiClaseX", ConvertString.firstUpcaseCamel("mi-clase.x"));
		assertEquals("Hola Mundo", ConvertString.initCap("hola   mundo"));
		// isEmpty trims before testing; isEmptyNoTrim does not.
		assertTrue(ConvertString.isEmpty(" ") && !ConvertString.isEmptyNoTrim(" "));
		assertEquals("ñandú", ConvertString.fromByte(ConvertString.toByte("ñandú")));

		// toBoolean accepts "1" but not "TRUE", and isTrue gives false for null. toString4Sql
		// turns "true" into "1" and rejects "1".
		assertTrue(ConvertBoolean.toBoolean("1") && ConvertBoolean.isTrue("true"));
		assertFalse(ConvertBoolean.toBoolean("TRUE") || ConvertBoolean.isTrue(null));
		assertEquals("1", ConvertBoolean.toString4Sql("true"));
		assertThrows(ConvertException.class, () -> ConvertBoolean.toString4Sql("1"));
		// A BigDecimal keeps its scale, so 2.50 is not shortened to 2.5.
		assertEquals("2.50", ConvertObject.toString(new BigDecimal("2.50")));
	}

	@Test
	void mapasDesdeRequestYObjetos() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setParameter("cli_nombre", "Ana+Díaz");
		req.setParameter("cli_edad", "30");
		req.setParameter("cli_dcto", "50%");
		req.setParameter("vacio", "");
		req.setParameter("otro", "x");
		// Skips the excluded "otro" and the empty "vacio". Values stay raw: "+" and "%" are not
		// decoded.
		assertEquals(mapa("cli_nombre", "Ana+Díaz", "cli_edad", "30", "cli_dcto", "50%"), ConvertMap.fromRequest(req, new String[] { "otro" }));
		// The prefix "cli" matches "cli_" keys. The Limpia variant strips the given "cli_", and
		// the Reemplaza variant swaps it for "per".
		assertEquals(mapa("cli_nombre", "Ana+Díaz", "cli_edad", "30", "cli_dcto", "50%"), ConvertMap.fromRequestByPrefijo(req, "cli"));
		req.removeParameter("cli_dcto");
		assertEquals(mapa("nombre", "Ana+Díaz", "edad", "30"), ConvertMap.fromRequestByPrefijoLimpia(req, "cli_"));
		assertEquals(mapa("per_nombre", "Ana+Díaz", "per_edad", "30"), ConvertMap.fromRequestByPrefijoReemplaza(req, "cli", "per"));

		req.setParameter("cfg_pConfig", "7");
		req.setParameter("cfg_cValor", "V");
		// Parameters prefixed with "cfg" fill a new TConfig, and "7" is converted to the integer
		// key.
		TConfig cfg = (TConfig) ConvertMap.toObject(req, "cfg", TConfig.class);
		assertEquals(7, cfg.getpConfig());
		assertEquals("V", cfg.getcValor());
		// toObjectNoEmpty leaves the existing "V" in place when the new value is blank.
		ConvertMap.toObjectNoEmpty(mapa("cValor", " "), cfg);
		assertEquals("V", cfg.getcValor());

		// "5" is converted to Integer for setOffset. toMapUp then lists each property under its
		// upper-cased name.
		Desfase d = (Desfase) ConvertMap.toObject(mapa("offset", "5", "target", "x"), new Desfase());
		assertEquals(5, d.getOffset());
		assertEquals(mapa("OFFSET", 5, "TARGET", "x"), ConvertObject.toMapUp(d));
		// The map becomes a one-row result set, and next() must move onto that row before
		// fromResultSet reads it.
		java.sql.ResultSet rsDesfase = ConvertMap.toResultSet(mapa("offset", 6));
		rsDesfase.next();
		assertEquals(6, ((Desfase) ConvertObject.fromResultSet(rsDesfase, new Desfase())).getOffset());

		Map<String, Object> m = mapa("a", 1);
		assertEquals(mapa("p_a", 1), ConvertMap.agregaPrefijo(m, "p"));
		assertEquals(m, ConvertMap.sacaPrefijo(mapa("p_a", 1, "b", 2), "p_"));
		assertEquals(mapa("A", 1), ConvertMap.keyUpcase(m));
		// Only the keys of the first map are compared, with 5 and 5L taken as equal and the extra
		// "z" ignored. A null value never counts as a match.
		assertTrue(ConvertMap.equalKey(mapa("n", 5, "c", "x"), mapa("n", 5L, "c", "x", "z", 1)));
		assertFalse(ConvertMap.equalKey(mapa("n", null), mapa("n", null)));
		List<Map<String, Object>> lis = List.of(mapa("id", 7, "v", "a"), mapa("id", 8, "v", "b"));
		// Values are compared by their text, so "8" finds id 8, and getByMapKey matches 7L against
		// 7.
		assertEquals("b", ConvertList.findByProperty("id", "8", lis).get("v"));
		assertEquals(1, ConvertList.getIndexByProperty("id", "8", lis));
		assertEquals("a", ConvertList.getByMapKey(lis, mapa("id", 7L)).get("v"));

		TFormObjetoMigra f = new TFormObjetoMigra();
		f.setcIdForm("a.js");
		f.setnVersion(2);
		f.setcFuente("fuente".getBytes());
		TFormObjetoMigra copia = new TFormObjetoMigra();
		ConvertObject.copia(copia, f);
		assertEquals("a.js", copia.getcIdForm());
		Map<String, Object> mUp = ConvertObject.toMapUp(f);
		// Properties never set on f still appear with 1 and true, and the byte source appears as
		// the string "fuente".
		assertEquals(mapa("CIDFORM", "a.js", "NVERSION", 2, "CFUENTE", "fuente", "FTPOBJETO", 1, "BVIGENTE", true), mUp);
	}

	@Test
	void json() throws Exception {
		assertEquals(mapa("a", 1, "b", List.of("x")), ConvertMap.fromJsonString("{\"a\":1,\"b\":[\"x\"]}"));
		assertEquals(List.of(1, 2), ConvertList.fromJsonString("[1,2]"));
		// Malformed JSON raises a RuntimeException instead of returning null.
		assertThrows(RuntimeException.class, () -> ConvertMap.fromJsonString("{malo"));
		assertEquals("{\"a\":1}", ConvertJSON.MapToString(mapa("a", 1)));
		List<?> lis = ConvertJSON.toList("[{\"pConfig\":3,\"cValor\":\"v\"}]", TConfig.class);
		assertEquals("v", ((TConfig) lis.get(0)).getcValor());
		assertTrue(ConvertJSON.ObjectToString(lis.get(0)).contains("\"cValor\":\"v\""));
		// Each newline becomes the two characters backslash and n, and one more is added at the
		// end.
		assertEquals("a\\nb\\n", ConvertJSON.protectText("a\nb"));

		// nEdad arrives as the string "30" and must be bound to the Integer field through its
		// setter.
		Persona p = new ObjectMapper().readValue("{\"cNombre\":\"Ana\",\"nEdad\":\"30\"}", Persona.class);
		assertEquals("Ana", p.cNombre);
		assertEquals(30, p.nEdad);
	}

	@Test
	void erroresArchivosYLobs(@TempDir Path dir) throws Exception {
		// For this error, the message is the first line with its "ORA-20001: " prefix removed, the
		// vendor code becomes errorCode, and no stackError is added.
		Map<String, Object> m = ConvertException.sqlToMap(new SQLException("ORA-20001: Saldo insuficiente\nORA-06512: en linea 3", "72000", 20001));
		assertEquals(mapa("success", false, "message", "Saldo insuficiente", "errorCode", 20001), m);
		// Any other SQL error keeps its full message and adds stackError.
		m = ConvertException.sqlToMap(new SQLException("falla", "42000", 1064));
		assertEquals("falla", m.get("message"));
		assertNotNull(m.get("stackError"));

		Files.createDirectories(dir.resolve("js/sub"));
		Files.writeString(dir.resolve("raiz.js"), "r");
		Files.writeString(dir.resolve("js/a.js"), "ñ");
		Files.writeString(dir.resolve("js/sub/b.js"), "b");
		Files.writeString(dir.resolve("js/c.css"), "c");
		// Paths come back relative to the searched folder, using "/", filtered by suffix and in
		// this order. findNoRoot leaves out files in the folder itself.
		assertArrayEquals(new String[] { "js/a.js", "js/sub/b.js", "raiz.js" }, new ConvertFile().find(dir.toString(), ".js"));
		assertArrayEquals(new String[] { "js/a.js", "js/sub/b.js" }, new ConvertFile().findNoRoot(dir.toString(), ".js"));
		// The extension is the text after the last dot, and a name without a dot gives null.
		assertEquals("gz", ConvertFile.extension("foto.tar.gz"));
		assertNull(ConvertFile.extension("sinpunto"));
		assertEquals("foto.tar", ConvertFile.sinExtension("foto.tar.gz"));
		// fixDir adds a trailing slash.
		assertEquals("/web/", ConvertFile.fixDir("/web"));
		assertEquals("ñ", ConvertFile.fileToString(dir.resolve("js/a.js").toString()));
		// A missing file raises FrameworkException.
		assertThrows(FrameworkException.class, () -> ConvertFile.fileToString(new File(dir.toFile(), "no.js").toString()));

		assertEquals("datos", ConvertBLOB.toString(new SerialBlob("datos".getBytes())));
		// This stream returns at most 2 bytes per read, so toString must keep reading until the
		// end to get all 5 bytes.
		SerialBlob bPorPartes = new SerialBlob("datos".getBytes()) {
			@Override
			public InputStream getBinaryStream() throws SerialException {
				return new FilterInputStream(super.getBinaryStream()) {
					@Override
					public int read(byte[] b, int off, int len) throws IOException {
						return super.read(b, off, Math.min(len, 2));
					}
				};
			}
		};
		assertEquals("datos", ConvertBLOB.toString(bPorPartes));
		SerialBlob bCorto = new SerialBlob("datos largos".getBytes());
		// Setting a shorter value must also drop the rest of the longer old content, for both BLOB
		// and CLOB.
		ConvertBLOB.set(bCorto, "abc");
		assertEquals("abc", ConvertBLOB.toString(bCorto));
		SerialClob clCorto = new SerialClob("texto largo".toCharArray());
		ConvertBLOB.set(clCorto, "abc");
		assertEquals("abc", ConvertCLOB.toString(clCorto));
		// An empty BLOB and a null BLOB both count as empty, and a null CLOB gives null text.
		assertTrue(ConvertBLOB.isEmpty(new SerialBlob(new byte[0])) && ConvertBLOB.isEmpty((java.sql.Blob) null));
		assertEquals("texto largo", ConvertCLOB.toString(new SerialClob("texto largo".toCharArray())));
		assertNull(ConvertCLOB.toString(null));
	}
}
