/*
 * Value wrapper for dates that formats with a SimpleDateFormat pattern instead of the printf-style
 * format used by the other value wrappers.
 */
package org.x3y.ainformes.expression.variables;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BuiltinDateValueWrapper extends BuiltinValueWrapper {

	public BuiltinDateValueWrapper(Date object) {
		super(object);
	}

	@Override
	public String format(String format) {
		// The argument is a date pattern, not a printf specifier, and a new formatter is built on
		// every call.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(((Date) this.getNative()));
	}

}
