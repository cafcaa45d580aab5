/*
 * Stands in for an absent value in expressions. It prints as empty text, equals any other null
 * wrapper, and its native object is null. Formatting produces blanks as wide as a zero or empty
 * value would print with the same specifier, which keeps fixed-width layouts aligned.
 */
package org.x3y.ainformes.expression.variables;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.HashWrapper;
import org.x3y.ainformes.expression.ValueWrapper;

public class NullValueWrapper implements ValueWrapper {
    private static final String NULL_STRING = "";

    @Override
    public String toString() {
        return NULL_STRING.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // NULL_STRING is a constant, so every instance has the same hash, which matches equals
        // treating all instances as equal.
        result = prime * result + ((NULL_STRING == null) ? 0 : NULL_STRING.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof NullValueWrapper)) {
            return false;
        }

        // Any two null wrappers are equal, whichever instance they are.
        return true;
    }

    @Override
    public int compareTo(ValueWrapper o) {
        // Null values cannot be ordered, so sorting a collection that contains one fails here.
        throw new UnsupportedOperationException();
    }

    @Override
    public String format(String format) {
        // Unlike the other value wrappers, an invalid specifier does not throw; it yields the
        // empty text.
        if (!ValueWrapperUtils.isValidPrintfFormat(format)) {
            return toString();
        }

        // A placeholder of the specifier's type is formatted only to measure the width the real
        // value would take.
        Object objectToFormat = null;
        char typeSpecifier = format.charAt(format.length() - 1);

        if (typeSpecifier == 's') {
            objectToFormat = "";
        }

        if (typeSpecifier == 'd') {
            objectToFormat = 0;
        }

        if (typeSpecifier == 'f') {
            objectToFormat = 0.0;
        }

        if (typeSpecifier == 'F') {
            objectToFormat = 0.0;
        }

        String result = ValueWrapperUtils.printfFormatObject(format, objectToFormat);
        int len = result.length();
        // The measured output is replaced by the same number of spaces, e.g. "%6.2f" formats 0.0
        // as "  0.00", giving six spaces.
        result = new String(new char[len]).replace('\0', ' ');
        if (result.length() > len) {
            result = result.substring(0, len);
        }
        return result;
    }

    @Override
    public boolean isHash() {
        return false;
    }

    @Override
    public boolean isValue() {
        return true;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public ValueWrapper getValue() {
        return this;
    }

    @Override
    public HashWrapper getHash() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CollectionWrapper getCollection() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    @Override
    public Number toNumber() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getNative() {
        // getNative returns null, while isValue still reports true.
        return null;
    }

}
