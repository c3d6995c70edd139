/*
 * Checks the static mappings from database column types and sizes to Java, JSON, xtype and SOAP
 * type names, and the column widths derived from type and length.
 */
package prg.glz.gen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GeneraTest {
	@Test
	void tiposDeDatos() {
		// A NUMBER with scale 2 and a FLOAT both map to Decimal.
		assertEquals("String Date Timestamp Integer Decimal Decimal", String.join(" ", Genera.db2java("varchar", 0),
				Genera.db2java("DATE", 0), Genera.db2java("TIMESTAMP", 0), Genera.db2java("INT", 0), Genera.db2java("NUMBER", 2),
				Genera.db2java("FLOAT", 0)));
		// A blank type gives null, and an unmapped type such as "blob" comes back upper-cased.
		assertNull(Genera.db2java(" ", 0));
		assertEquals("BLOB", Genera.db2java("blob", 0));
		assertEquals("date date double double int string", String.join(" ", Genera.db2json("DATE", 0), Genera.db2json("DATETIME", 0),
				Genera.db2json("NUMBER", -127), Genera.db2json("DOUBLE", 0), Genera.db2json("INT", 0), Genera.db2json("CHAR", 0)));
		assertEquals("datefield numberfield textfield", String.join(" ", Genera.db2xtype("TIMESTAMP", 0),
				Genera.db2xtype("NUMBER", 0), Genera.db2xtype("VARCHAR2", 0)));
		// For NUMBER, the size decides: (10, 2) gives double, (10, 0) gives long, and (9, 0) gives
		// int.
		assertEquals("date long double long int string", String.join(" ", Genera.db2soap("DATE", 0, 0), Genera.db2soap("LONG", 0, 0),
				Genera.db2soap("NUMBER", 10, 2), Genera.db2soap("NUMBER", 10, 0), Genera.db2soap("NUMBER", 9, 0), Genera.db2soap("STRING", 0, 0)));
	}

	@Test
	void anchoColumna() {
		// VARCHAR 100 gives 240, VARCHAR 5 gives 40, and the three-argument form for VARCHAR 100
		// with 10 gives 310.
		assertEquals(240, Genera.anchoColumna("VARCHAR", 100));
		assertEquals(40, Genera.anchoColumna("VARCHAR", 5));
		assertEquals(80, Genera.anchoColumna("NUMBER", 5));
		assertEquals(90, Genera.anchoColumna("DATE", 0));
		assertEquals(120, Genera.anchoColumna("DATETIME", 0));
		assertEquals(310, Genera.anchoColumna("VARCHAR", 100, 10));
	}
}
