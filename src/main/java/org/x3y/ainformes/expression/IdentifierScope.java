package org.x3y.ainformes.expression;

/**
 * A hash that variables can also be written to and removed from.
 */
public interface IdentifierScope extends HashWrapper {
	void put(String name, VariableWrapper value);
	void remove(String name);
}
