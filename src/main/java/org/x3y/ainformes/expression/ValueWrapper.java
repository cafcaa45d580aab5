package org.x3y.ainformes.expression;

/**
 * A scalar wrapper that can be compared with others and formatted with a pattern.
 */
public interface ValueWrapper extends VariableWrapper, Comparable<ValueWrapper> {
	public boolean isNumber();
	public String toString();
	public Number toNumber();
	
	public String format(String pattern);
}
