/*
 * Turns an object into a HashWrapper: an existing hash wrapper is returned unchanged, any Map is
 * wrapped, and createOrNull returns null for everything else.
 */
package org.x3y.ainformes.expression;

import java.util.Map;

import org.x3y.ainformes.expression.variables.BuiltinHashWrapper;

public class HashWrapperFactory {
	public static HashWrapper create(Object object) {
		HashWrapper hash = HashWrapperFactory.createOrNull(object);
		if (hash != null)
			return  hash;
		// Reached for null and for any object that is not a map.
		throw new UnsupportedOperationException();
	}
	
	public static HashWrapper createOrNull(Object object) {
		if (object instanceof HashWrapper)
			return (HashWrapper) object;
		if (object instanceof Map)
			return new BuiltinHashWrapper((Map) object);
		return null;
	}
}
