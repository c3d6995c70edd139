/*
 * Runs DataHelper.getDataManager and the database metadata and ResultSet conversion utilities
 * against MySQL. Before each test it recreates prSuma (one cursor plus two OUT parameters),
 * prHora, the function fnDoble and the procedure eco, then opens a fresh ConexionHelper that is
 * closed after each test. The tests check several things: parameter names match regardless of
 * case, cursors and outputs come back together in a MultiDataList, a Java class is chosen over a
 * routine with the same name, and rows convert between ResultSet, map, list and entity forms.
 */
package prg.util.db.hlp;

import static org.junit.jupiter.api.Assertions.*;
import static prg.glz.BaseDb.mapa;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jStore.Eco;
import prg.glz.BaseDb;
import prg.glz.data.entity.TConfig;
import prg.util.cnv.ConvertDate;
import prg.util.cnv.ConvertList;
import prg.util.cnv.ConvertMap;
import prg.util.cnv.ConvertObject;
import prg.util.db.AbstractData;
import prg.util.db.AbstractDataDB;
import prg.util.db.MultiDataList;
import prg.util.db.ProcedureParams;

class DataHelperTest extends BaseDb {
	ConexionHelper cnx;

	@BeforeEach
	void prepara() throws Exception {
		// prSuma yields one result set of two rows, (2,3) and (3,2) for the test's inputs. It also
		// formats dFecha as day-month-year, so the date conversion of the "31/12/2024" input can
		// be checked.
		jdbc().execute("create or replace procedure prSuma(in nA int, in nB int, in dFecha date, out nTotal int, out cFecha varchar(20))"
				+ " begin set nTotal = nA + nB; set cFecha = date_format(dFecha, '%d-%m-%Y');"
				+ " select nA as a, nB as b union all select nB, nA; end");
		jdbc().execute("create or replace procedure prHora(in tHora datetime, out cHora varchar(20))"
				+ " set cHora = date_format(tHora, '%d-%m-%Y %H:%i')");
		jdbc().execute("create or replace function fnDoble(n int) returns int deterministic return n * 2");
		// The procedure returns the fixed text 'procedimiento'. When a test gets back "java"
		// instead, this shows the Java class ran and not this procedure.
		jdbc().execute("create or replace procedure eco(in texto varchar(20)) select 'procedimiento' as eco");
		cnx = new ConexionHelper(conexionPruebas("datos"));
	}

	@AfterEach
	void cierra() {
		cnx.closeConnection();
	}

	/**
	 * Collects one key from each row, keeping row order; a row without the key contributes null.
	 */
	private static List<Object> columna(List<Map<String, Object>> lis, String cColumna) {
		return lis.stream().map(m -> m.get(cColumna)).collect(Collectors.toList());
	}

	@Test
	void llamaProcedimientoConCursorYSalidas() throws Exception {
		// The keys "NA", "nb" and "DFECHA" differ in case from nA, nB and dFecha yet still bind,
		// and the date is passed as dd/MM/yyyy text.
		MultiDataList mdl = DataHelper.getDataManager(cnx, "prSuma", mapa("NA", "2", "nb", "3", "DFECHA", "31/12/2024")).getData();
		assertEquals(2, mdl.size());
		// Element 0 holds the cursor rows as a list of maps. Element 1 holds the OUT parameters,
		// with nTotal = 2 + 3 = 5 returned as a Long.
		assertEquals(List.of(mapa("a", 2, "b", 3), mapa("a", 3, "b", 2)), mdl.get(0));
		assertEquals(mapa("nTotal", 5L, "cFecha", "31-12-2024"), mdl.get(1));
		Calendar cal = ConvertDate.toCalendar(Timestamp.valueOf("2024-12-31 10:20:00"));
		// A Calendar is accepted for the datetime parameter. prHora has no cursor, so its OUT map
		// is element 0.
		assertEquals(mapa("cHora", "31-12-2024 10:20"), DataHelper.getDataManager(cnx, "prHora", mapa("tHora", cal)).getData().get(0));
	}

	@Test
	void llamaFuncion() throws Exception {
		// The schema-qualified name reaches the function, whose value comes back under the key
		// "RETURN": 4 * 2 = 8, as a Long.
		assertEquals(mapa("RETURN", 8L), DataHelper.getDataManager(cnx, "glz.fnDoble", mapa("n", "4")).getData().get(0));
	}

	@Test
	void claseJavaAntesQueProcedimiento() throws Exception {
		// Both the bare name and the qualified one must resolve to jStore.Eco, even though a
		// procedure named eco exists.
		for (String cNombre : new String[] { "eco", "xformgen.Eco" }) {
			AbstractData dm = DataHelper.getDataManager(cnx, cNombre, mapa("TEXTO", "java"));
			assertTrue(dm instanceof Eco);
			assertEquals(List.of(mapa("eco", "java")), dm.getData().get(0));
		}
	}

	@Test
	void reglasDeParametros() {
		// fixNames drops the leading "@", and the mode "IN/OUT" sets both isIn and isOut.
		ProcedureParams p = new ProcedureParams(ProcedureParams.fixNames("@nId"), Types.INTEGER, "INT", 0, "IN/OUT", "NULL", null);
		assertEquals("nId", p.getNombre());
		assertTrue(p.isIn() && p.isOut() && p.isInteger() && p.isNumber() && !p.isReturn());
		// A blank name becomes null.
		assertNull(ProcedureParams.fixNames(" "));
		assertTrue(new ProcedureParams(null, -10, "REF CURSOR", 0, "OUT", null, null).isCursor());
		assertTrue(new ProcedureParams("t", Types.TIMESTAMP, "DATETIME", 0, "IN", null, null).isDateTime());
		assertTrue(new ProcedureParams("d", Types.DECIMAL, "NUMBER", 2, "RETURN", null, null).isDecimal());
	}

	@Test
	void metadataYConsultas() throws Exception {
		AbstractDataDB db = cnx.getDataDb();
		// Procedures and functions come back in one list, told apart by CTPPROCEDURE.
		List<Map<String, Object>> lisProc = db.getListProcedureDB(null, true);
		assertTrue(lisProc.stream().anyMatch(m -> "fnDoble".equals(m.get("CNOMBREPROC")) && "FUNCTION".equals(m.get("CTPPROCEDURE"))));
		assertTrue(lisProc.stream().anyMatch(m -> "prSuma".equals(m.get("CNOMBREPROC")) && "PROCEDURE".equals(m.get("CTPPROCEDURE"))));
		assertTrue(columna(db.getListTablaDB(null, true), "CNOMBRE").contains("tFormObjeto"));
		assertTrue(columna(db.getListCampoTablaBD(null, null, "tConfig", null), "CNOMBRECAMPO").contains("cValor"));
		// Arguments come back in declaration order, and OUT parameters are included.
		assertEquals(List.of("nA", "nB", "dFecha", "nTotal", "cFecha"), columna(db.getListArgsProcedureBD(null, null, "prSuma"), "CNOMBREPARAM"));
		// Sample argument values are supplied so the columns of the procedure's result set, a and
		// b, can be reported.
		assertEquals(List.of("a", "b"), columna(db.getListCampoProcedureDB(null, null, "prSuma", mapa("nA", 1, "nB", 2)), "CNOMBRECAMPO"));
		assertEquals(42, ((Number) db.getSingleResult("select ? + 1", new Object[] { 41 })).intValue());
		// A failing query yields null instead of throwing.
		assertNull(db.getSingleResult("select * from noExiste"));
		assertEquals(Timestamp.valueOf("2024-12-31 10:20:30"), db.getSingleResultTimestamp("select timestamp('2024-12-31 10:20:30')", new Object[0]));
	}

	@Test
	void conviertePorResultSet() throws Exception {
		// el driver entrega Timestamp para columnas TIMESTAMP
		cnx.getConnection().createStatement().execute("create temporary table tFecha (t timestamp null)");
		cnx.getConnection().createStatement().execute("insert into tFecha values ('2024-12-31 10:20:30')");
		String cSql = "select 7 as pConfig, 'K' as cIdParametro, 'V' as cValor, t as tModif, null as cNulo from tFecha";
		ResultSet rs = cnx.getConnection().createStatement().executeQuery(cSql);
		// The TIMESTAMP is turned into "dd/MM/yyyy HH:mm:ss" text, and the null column is left out
		// of the map entirely.
		Map<String, Object> m = ConvertList.fromResultSet(rs).get(0);
		assertEquals(7, ((Number) m.get("pConfig")).intValue());
		assertEquals("31/12/2024 10:20:30", m.get("tModif"));
		assertEquals(List.of("K", "V"), List.of(m.get("cIdParametro"), m.get("cValor")));
		assertFalse(m.containsKey("cNulo"));

		rs = cnx.getConnection().createStatement().executeQuery(cSql);
		// ConvertMap.fromResultSet reads the current row, so the cursor must first be moved onto
		// it.
		rs.next();
		assertEquals(m, ConvertMap.fromResultSet(rs));
		// The same current row fills a TConfig, setting pConfig and cValor from the like-named
		// columns.
		TConfig c = (TConfig) ConvertObject.fromResultSet(rs, new TConfig());
		assertEquals(7, c.getpConfig());
		assertEquals("V", c.getcValor());

		// The map becomes a one-row ResultSet that converts back to an equal list, while an empty
		// map gives null.
		ResultSet rsMapa = ConvertMap.toResultSet(m);
		assertEquals(List.of(m), ConvertList.fromResultSet(rsMapa));
		assertNull(ConvertMap.toResultSet(mapa()));
	}
}
