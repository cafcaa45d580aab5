/*
 * Unchecked exception built from a message alone, so callers need not declare it.
 */
package org.x3y.ainformes.exceptions;

public class TemplateParsingException extends RuntimeException {
	private static final long serialVersionUID = -1082576798154366732L;

	public TemplateParsingException(String message) {
		super(message);
	}
}
