/*
 * Unchecked exception thrown when a modification cannot be applied. validarModificaciones catches
 * it and returns its message as the error text.
 */
package synora.pantallarectificacionmasiva;

public class ModificacionNoValidaException extends RuntimeException {
	public ModificacionNoValidaException() {
		super();
	}

	public ModificacionNoValidaException(String message) {
		super(message);
	}

	public ModificacionNoValidaException(String message, Throwable cause) {
		super(message, cause);
	}

	public ModificacionNoValidaException(Throwable cause) {
		super(cause);
	}
}
