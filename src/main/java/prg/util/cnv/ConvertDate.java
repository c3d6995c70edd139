package prg.util.cnv;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fechas como texto "dd/MM/yyyy" (iso: "yyyy-MM-dd"). Al leer, null o vacío da null y el texto
 * puede venir en cualquiera de los dos formatos, seguido de una hora.
 */
public class ConvertDate {
	private static final String FORMATO = "dd/MM/yyyy";
	private static final String FORMATO_ISO = "yyyy-MM-dd";

	public static String toString(Date d) {
		if (d == null) {
			return "";
		}
		return new SimpleDateFormat(FORMATO).format(d);
	}

	public static String toString(Calendar c) {
		if (c == null) {
			return "";
		}
		return toString(c.getTime());
	}

	public static String iso(Date d) {
		if (d == null) {
			return "";
		}
		return new SimpleDateFormat(FORMATO_ISO).format(d);
	}

	public static Date toDate(Object o) throws ConvertException {
		Timestamp t = ConvertTimestamp.toTimestamp(o);
		return t == null ? null : new Date(t.getTime());
	}

	public static java.sql.Date toSqlDate(Object o) throws ConvertException {
		Timestamp t = ConvertTimestamp.toTimestamp(o);
		return t == null ? null : new java.sql.Date(t.getTime());
	}

	public static Calendar toCalendar(Object o) throws ConvertException {
		Timestamp t = ConvertTimestamp.toTimestamp(o);
		if (t == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(t);
		return c;
	}
}
