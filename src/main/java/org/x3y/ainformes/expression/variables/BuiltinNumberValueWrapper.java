/*
 * Value wrapper for Number objects that adds numeric access and type-aware printf formatting. The
 * last character of the format picks the argument type: the text form for 's', a long for 'd', and
 * a double for 'f' and 'F'. The conversion itself is done by ValueWrapperUtils.
 */
package org.x3y.ainformes.expression.variables;

import com.google.common.base.Preconditions;

public class BuiltinNumberValueWrapper extends BuiltinValueWrapper {

	public BuiltinNumberValueWrapper(Object object) {
		super(object);

		// The check runs after the super call because Java requires the constructor call first. A
		// non-number is rejected with IllegalArgumentException.
		if (!(object instanceof Number)) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public boolean isNumber() {
		return true;
	}

	@Override
	public Number toNumber() {
		return (Number) getNative();
	}

	@Override
	public String format(String format) {
		// Invalid specifiers throw IllegalArgumentException.
		Preconditions.checkArgument(ValueWrapperUtils.isValidPrintfFormat(format));
		Object objectToFormat = null;
		char typeSpecifier = format.charAt(format.length() - 1);

		if (typeSpecifier == 's') {
			objectToFormat = toString();
		}

		if (typeSpecifier == 'd') {
			// longValue truncates, so 3.7 formatted with "%d" prints 3.
			objectToFormat = toNumber().longValue();
		}

		if (typeSpecifier == 'f') {
			objectToFormat = toNumber().doubleValue();
		}

		if (typeSpecifier == 'F') {
			objectToFormat = toNumber().doubleValue();
		}

		return ValueWrapperUtils.printfFormatObject(format, objectToFormat);
	}

}
