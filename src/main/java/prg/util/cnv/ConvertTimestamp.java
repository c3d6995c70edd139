package prg.util.cnv;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fecha y hora como texto "dd/MM/yyyy HH:mm:ss". Al leer acepta también "yyyy-MM-dd HH:mm:ss[.fff]"
 * y una fecha sola.
 */
public class ConvertTimestamp {
	private static final String FORMATO = "dd/MM/yyyy HH:mm:ss";
	private static final Pattern FECHA_DMA = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})(.*)");

	public static String toString(Timestamp t) {
		if (t == null) {
			return "";
		}
		return new SimpleDateFormat(FORMATO).format(t);
	}

	/**
	 * Null o texto vacío da null; Date, Calendar y Number (milisegundos) se convierten; otro valor
	 * lanza ConvertException.
	 */
	public static Timestamp toTimestamp(Object o) throws ConvertException {
		if (o == null) {
			return null;
		} else if (o instanceof Timestamp) {
			return (Timestamp) o;
		} else if (o instanceof Date) {
			return new Timestamp(((Date) o).getTime());
		} else if (o instanceof Calendar) {
			return new Timestamp(((Calendar) o).getTimeInMillis());
		} else if (o instanceof Number) {
			return new Timestamp(((Number) o).longValue());
		} else if (o instanceof String) {
			String c = ((String) o).trim();
			if (c.length() == 0) {
				return null;
			}
			// dd/MM/yyyy pasa a yyyy-MM-dd, y una hora sin segundos o ausente se completa
			Matcher m = FECHA_DMA.matcher(c);
			if (m.matches()) {
				c = m.group(3) + "-" + m.group(2) + "-" + m.group(1) + m.group(4);
			}
			c = c.replace('T', ' ');
			if (c.length() <= 10) {
				c += " 00:00:00";
			} else if (c.matches(".* \\d{1,2}:\\d{2}")) {
				c += ":00";
			}
			try {
				return Timestamp.valueOf(c);
			} catch (IllegalArgumentException e) {
				throw new ConvertException("No se pudo convertir a fecha: " + o);
			}
		}
		throw new ConvertException("No se pudo convertir a fecha: " + o);
	}
}
