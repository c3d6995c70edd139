/*
 * Checked exception for failed conversions. Its static helpers turn exceptions into other
 * exception classes, into stack-trace text, or into maps with success false and a message.
 */
package prg.util.cnv;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConvertException extends Exception {
    private static final long serialVersionUID = 2194929452163114729L;
    private static Logger logger = Logger.getLogger(ConvertException.class);

    public ConvertException() {
        super();
    }

    public ConvertException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConvertException(String message) {
        super(message);
    }

    public ConvertException(Throwable cause) {
        super(cause);
    }

    /**
     * Takes e's cause rather than e itself as the cause, and copies e's stack trace onto the new
     * exception.
     */
    public ConvertException(String message, Exception e) {
        super(message, e.getCause());
        super.setStackTrace(e.getStackTrace());
    }

    /**
     * Convierte una exception de una clase orignal a una clase dada
     * 
     * @param clase
     * @param orig
     * @return
     */
    public static Object convert(Class clase, Exception orig) {
        // The class needs a public constructor taking a String; otherwise, or if creation fails,
        // both exceptions are logged and null is returned. Only the message and stack trace carry
        // over, not the cause.
        Object dest = null;
        try {
            Constructor constructor = clase.getConstructor(String.class);
            dest = constructor.newInstance(orig.getMessage());
            ((Exception) dest).setStackTrace(orig.getStackTrace());
        } catch (Exception e) {
            logger.info("Error inesperado", orig);
            logger.info("Al modificar clase Exception", e);

        }
        return dest;
    }

    public static String stackTrace2string(Exception e) {
        return stackTrace2string(e, Integer.MAX_VALUE);
    }

    /**
     * A lineas of zero or less returns the whole trace. Otherwise the first lineas lines are
     * returned, each ending in a newline; for example, 3 gives the exception line and its first
     * two frames.
     */
    public static String stackTrace2string(Exception e, int lineas) {
        if (e == null) return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        pw.flush();
        sw.flush();
        if (lineas <= 0) return sw.toString();
        String[] lines = sw.toString().split("\n");
        StringBuffer sb = new StringBuffer();
        int nLn = Math.min(lineas, lines.length);
        for (int i = 0; i < nLn; i++)
            sb.append(lines[i] + '\n');
        return sb.toString();
    }

    public static Map<String, Object> messageToMap(String msg) {
        Map<String, Object> mErr = new HashMap<String, Object>();
        return messageToMap(mErr, msg);
    }

    /**
     * Writes into the given map and returns that same map.
     */
    public static Map<String, Object> messageToMap(Map<String, Object> mErr, String msg) {
        mErr.put("success", false);
        mErr.put("message", msg);
        return mErr;
    }

    public static Map<String, Object> sqlToMap(SQLException e) {
        Map<String, Object> mErr = new HashMap<String, Object>();
        return sqlToMap(mErr, e);
    }

    public static Map<String, Object> sqlToMap(Map<String, Object> mErr, SQLException e) {
        mErr.put("success", false);
        // Codes 20000 to 20999 are taken as application errors. Only the first message line is
        // kept, cut after its first colon and the character that follows, so "ERR-20001: Saldo
        // insuficiente" becomes "Saldo insuficiente". Other codes carry the full message and the
        // stack trace.
        if (e.getErrorCode() >= 20000 && e.getErrorCode() <= 20999) {
            String cError = e.getMessage().split("\n")[0];
            cError = cError.substring(cError.indexOf(':') + 2);
            mErr.put("message", cError);
            mErr.put("errorCode", e.getErrorCode());
        } else {
            mErr.put("message", e.getMessage());
            mErr.put("stackError", ConvertException.stackTrace2string(e));
        }
        return mErr;
    }

}
