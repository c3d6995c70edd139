/*
 * Checked exception for form-generation failures, with the four usual Exception constructors;
 * Comando turns it into a FrameworkException when a form can't be read.
 */
package prg.glz.gen;

public class GeneraException extends Exception {

	private static final long serialVersionUID = -3980711003244227535L;


	public GeneraException() {
		super();
	}

	public GeneraException(String message, Throwable cause) {
		super(message, cause);
	}

	public GeneraException(String message) {
		super(message);
	}

	public GeneraException(Throwable cause) {
		super(cause);
	}

}
