package prg.util.cnv;

public class ConvertBoolean {
    /**
     * Convierte un booleano al valor a usar en una base de datos.
     * Por default es 0 para false y 1 para true
     * 
     * @param b
     * @return
     */
    public static String toString4Sql(Boolean b) {
        // Null gives an empty string rather than "0", so the caller decides how a missing value is
        // written.
        if (b == null) return "";
        return b ? "1" : "0";
    }

    /**
     * Convierte un booleano al valor a usar en una base de datos.
     * Por default es 0 para false y 1 para true
     * 
     * @param c
     * @return
     * @throws ConvertException
     */
    public static String toString4Sql(String c) throws ConvertException {
        if (c == null) throw new ConvertException("No se pudo convertir booleano con valor nulo");
        // Only exact lowercase "true" and "false" are accepted. "TRUE" or "1" throw.
        if (c.equals("true")) return "1";
        if (c.equals("false")) return "0";
        throw new ConvertException("No se pudo convertir booleano con valor " + c);
    }

    /**
     * Este método convierte valores que podrían representar un valor booleano
     * 
     * @param b
     * @return
     */
    public static Boolean toBoolean(Object b) {
        if (b == null) return null;
        if (b instanceof Boolean) return (Boolean) b;
        // Only "1" and exact "true" count as true. Any other value, including "TRUE" or "yes", is
        // false. Null stays null.
        if (b.toString().equals("1") || b.toString().equals("true")) return true;
        return false;
    }

    /**
     * Evalua un objeto para recibir su valor lógico
     * 
     * @return
     */
    public static boolean isTrue(Object obj) {
        Boolean b = toBoolean(obj);
        // Null is treated as false.
        if (b == null) return false;
        return b;
    }
}
