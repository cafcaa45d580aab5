/*
 * Unchecked exception built from a message string alone, with no cause.
 */
package org.x3y.ainformes.exceptions;

public class ExpressionParsingException extends RuntimeException {
	private static final long serialVersionUID = -1688868497190423180L;

	public ExpressionParsingException(String message) {
		super(message);
	}
}
