/*
 * Maps plain Java scalars to value wrappers. Numbers, booleans, strings and dates each get a
 * built-in wrapper, byte arrays are decoded to a string, and null becomes a null wrapper. For
 * anything else createOrNull returns null and create throws.
 */
package org.x3y.ainformes.expression;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.x3y.ainformes.expression.variables.BuiltinDateValueWrapper;
import org.x3y.ainformes.expression.variables.BuiltinNumberValueWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;
import org.x3y.ainformes.expression.variables.NullValueWrapper;

public class ValueWrapperFactory {
	public static ValueWrapper create(Object object) {
		ValueWrapper val = ValueWrapperFactory.createOrNull(object);
		if (val != null)
			return  val;
		throw new UnsupportedOperationException();
	}
	
	public static ValueWrapper createOrNull(Object object) {
		// Checked first, so null never reaches the instanceof tests and always gets a wrapper
		// instead of a null result.
		if (object == null)
			return new NullValueWrapper();
		if (object instanceof ValueWrapper)
			return (ValueWrapper) object;
		if (object instanceof Number)
			return new BuiltinNumberValueWrapper(object);
		if (object instanceof Boolean)
			return new BuiltinValueWrapper(object);
		if (object instanceof String)
			return new BuiltinValueWrapper(object);
		if (object instanceof Date)
			return new BuiltinDateValueWrapper((Date) object);
		if (object instanceof byte[]) {
			String text = null;
			try {
				// UTF-8 is a charset every Java platform must support, so the catch only rethrows
				// the checked exception unchecked.
				text = new String((byte[]) object, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException(ex);
			}
			return new BuiltinValueWrapper(text);
		}
		return null;
	}
}
