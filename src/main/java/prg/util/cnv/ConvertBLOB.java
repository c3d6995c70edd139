package prg.util.cnv;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ConvertBLOB {
    private static Logger logger = Logger.getLogger(ConvertBLOB.class);

    /**
     * Reads the whole blob into one array sized by length(). The length is cast to int, so the
     * blob must fit in an int-sized array. SQL and I/O errors are only logged, and the result may
     * then be null.
     */
    public static byte[] toBytes(Blob oData) {
        byte[] b = null;
        // Conecto el contenido con la variable; se cierra al salir, también con error
        try (InputStream in = oData.getBinaryStream()) {
            // Creo un arreglo de bytes del tamaño que me devuelve el BLOB
            b = new byte[(int) oData.length()];
            // Traspaso el contenido al arreglo, aunque el stream lo entregue por partes
            in.readNBytes(b, 0, b.length);
        } catch (SQLException e) {
            logger.info("Error SQL", e);
        } catch (IOException e) {
            logger.info("Error Inesperado", e);
        }
        return b;
    }

    public static String toString(Blob oData) {
        // Bytes are decoded with the platform default charset. A blob that could not be read
        // gives null, as in toBytes.
        byte[] b = toBytes(oData);
        return b == null ? null : new String(b);
    }

    public static void set(Blob oData, String cData) {
        if (oData == null) {
            logger.info("Blob nulo");
            return;
        }
        try {
            // JDBC positions start at 1, so this overwrites from the first byte, and what is left
            // of a longer old value is cut off. The string is encoded with the platform default
            // charset.
            oData.truncate(oData.setBytes(1, cData.getBytes()));
        } catch (SQLException e) {
            logger.info("Error SQL", e);
        }
    }

    public static void set(Clob oData, String cData) {
        if (oData == null) {
            logger.info("Blob nulo");
            return;
        }
        try {
            // Writes from the first character (JDBC position 1) and cuts off what is left of a
            // longer old value.
            oData.truncate(oData.setString(1, cData));
        } catch (SQLException e) {
            logger.info("Error SQL", e);
        }
    }

    /**
     * Null, zero length, and an SQL error while reading the length all count as empty.
     */
    public static boolean isEmpty(Blob oData) {
        if (oData == null) return true;
        try {
            if (oData.length() == 0) return true;
            return false;
        } catch (SQLException e) {
            logger.info("Error SQL", e);
            return true;
        }
    }

    public static boolean isEmpty(Clob oData) {
        if (oData == null) return true;
        try {
            if (oData.length() == 0) return true;
            return false;
        } catch (SQLException e) {
            logger.info("Error SQL", e);
            return true;
        }
    }
}
