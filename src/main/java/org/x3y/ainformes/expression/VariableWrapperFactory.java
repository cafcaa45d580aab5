/*
 * Wraps any object by trying value, then hash, then collection wrapping, and throws if none
 * applies.
 */
package org.x3y.ainformes.expression;

public class VariableWrapperFactory {
	public static VariableWrapper create(Object object) {
		// Value wrapping goes first, so null becomes a null value wrapper.
		ValueWrapper val = ValueWrapperFactory.createOrNull(object);
		if (val != null)
			return  val;
		HashWrapper hash = HashWrapperFactory.createOrNull(object);
		if (hash != null)
			return hash;
		CollectionWrapper collection = CollectionWrapperFactory.createOrNull(object);
		if (collection != null)
			return collection;
		throw new UnsupportedOperationException();
	}
}
