/*
 * Checked exception type whose four constructors hand an optional message and an optional cause
 * straight to Exception, so callers must declare or catch it.
 */
package prg.glz;

/**
 * Clase base para las excepciones del framework
 */
public class FrameworkException extends Exception {
    private static final long serialVersionUID = -2023063075977554450L;

    public FrameworkException() {
    }

    public FrameworkException(String reason) {
        super(reason);
    }

    public FrameworkException(Throwable cause) {
        super(cause);
    }

    public FrameworkException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
