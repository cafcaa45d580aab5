/*
 * Looks up expression functions by name and tests whether a name is present.
 */
package org.x3y.ainformes.expression;

public interface FunctionScope {
	ExpressionFunction get(String name);
	boolean containsKey(String name);
}
