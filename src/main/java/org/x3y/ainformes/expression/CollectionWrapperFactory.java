/*
 * Turns an object into a CollectionWrapper: an existing wrapper is returned unchanged and any
 * Iterable is wrapped.
 */
package org.x3y.ainformes.expression;

import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;

public class CollectionWrapperFactory {
	public static CollectionWrapper create(Object object) {
		CollectionWrapper val = CollectionWrapperFactory.createOrNull(object);
		if (val != null)
			return  val;
		// Reached for null and for every non-iterable object, since both instanceof tests fail for
		// them.
		throw new UnsupportedOperationException();
	}
	
	public static CollectionWrapper createOrNull(Object object) {
		if (object instanceof CollectionWrapper)
			return (CollectionWrapper) object;
		if (object instanceof Iterable)
			return new BuiltinCollectionWrapper((Iterable) object);
		return null;
	}
}
