/*
 * Pairs kind tests with getters that return the matching view or the raw object.
 */
package org.x3y.ainformes.expression;

public interface VariableWrapper {
	public boolean isHash();
	public boolean isValue();
	public boolean isCollection();
	public boolean isNull();
	
	public ValueWrapper getValue();
	public HashWrapper getHash();
	public CollectionWrapper getCollection();
	public Object getNative();
}
