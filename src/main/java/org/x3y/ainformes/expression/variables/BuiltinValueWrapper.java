/*
 * Generic value wrapper for a single object. It treats numbers and numeric strings alike in
 * equality, hashing and ordering. Both sides are converted to double when possible, so a wrapped
 * "5.0" string equals a wrapped Integer 5. When a side does not parse, the comparison falls back
 * to the text forms. Subclasses override isNumber and toNumber to skip string parsing, and format
 * hands printf-style specifiers to ValueWrapperUtils.
 */
package org.x3y.ainformes.expression.variables;

import com.google.common.base.Preconditions;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.HashWrapper;
import org.x3y.ainformes.expression.ValueWrapper;

public class BuiltinValueWrapper implements ValueWrapper {
    private Object object;

    public BuiltinValueWrapper(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return object.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing goes through the double value so that values equal by number, like "5" and 5.0,
        // land in the same bucket as equals requires.
        result = prime * result + ((object == null) ? 0 : valueHashCode());
        return result;
    }

    private int valueHashCode() {
        try {
            // Values that are neither numbers nor parseable as doubles throw here and hash by
            // their text instead.
            double value = isNumber() ? toNumber().doubleValue() : Double.parseDouble(object.toString());
            return Double.valueOf(value).hashCode();
        } catch (Throwable e) {
            return object.toString().hashCode();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof BuiltinValueWrapper)) {
            // Against a plain object, the wrapped object's own equals decides, so a wrapped "a"
            // equals the raw String "a".
            return object.equals(obj);
        }

        BuiltinValueWrapper other = (BuiltinValueWrapper) obj;

        if (object == null) {
            if (other.object == null) {
                return true;
            } else {
                return false;
            }
        }

        if (other.object == null) {
            return false;
        }

        if (object.equals(other.object)) {
            return true;
        }

        // Matching text counts as equal, e.g. a wrapped String "12" and a wrapped Integer 12.
        if (object.toString().equals(other.object.toString())) {
            return true;
        }

        // Last resort is numeric: Integer 5 and String "5.0" differ as text but both become 5.0.
        // If either side fails to parse, the exception makes them unequal.
        try {
            Double objectDouble = null;

            if (isNumber()) {
                objectDouble = (this.toNumber().doubleValue());
            }else{
                objectDouble = (Double.parseDouble(object.toString()));
            }

            Double otherDouble = null;
            if (other.isNumber()) {
                otherDouble = (other.toNumber().doubleValue());
            }else {
                otherDouble = (Double.parseDouble(other.object.toString()));
            }

            // Double.equals is used, so it compares bit patterns: NaN equals NaN, and 0.0 differs
            // from -0.0.
            if (!objectDouble.equals(otherDouble)) {
                return false;
            }
            return true;

        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public int compareTo(ValueWrapper o) {
        // Only wrappers of this family can be ordered; any other ValueWrapper throws.
        if (!(o instanceof BuiltinValueWrapper)) {
            throw new UnsupportedOperationException();
        }

        BuiltinValueWrapper other = (BuiltinValueWrapper) o;

        // compare numerically when possible, otherwise as strings
        try {
            Double objectDouble = null;
            if(this.isNumber()){
                objectDouble = (this.toNumber().doubleValue());
            }else{
                objectDouble = (Double.parseDouble(object.toString()));
            }

            Double otherDouble = null;
            if(other.isNumber()){
                otherDouble = (other.toNumber().doubleValue());
            }else{
                otherDouble = (Double.parseDouble(other.object.toString()));
            }
            // Numeric ordering puts "9" before "10". Text ordering, used once either side fails to
            // parse, would put "10" first.
            return objectDouble.compareTo(otherDouble);

        } catch (Throwable e) {
            return object.toString().compareTo(other.object.toString());
        }
    }

    @Override
    public String format(String format) {
        // A specifier that fails the check throws IllegalArgumentException.
        Preconditions.checkArgument(ValueWrapperUtils.isValidPrintfFormat(format));
        Object objectToFormat = null;
        char typeSpecifier = format.charAt(format.length() - 1);

        if (typeSpecifier == 's') {
            objectToFormat = toString();
        } else {
            // For 'd', 'f' and 'F', the raw object is passed on, so it must already be of a type
            // that the chosen conversion accepts.
            objectToFormat = object;
        }

        return ValueWrapperUtils.printfFormatObject(format, objectToFormat);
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
        return false;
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
        // The base wrapper holds no number, so callers must check isNumber before calling
        // toNumber.
        return false;
    }

    @Override
    public Number toNumber() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getNative() {
        return object;
    }

}
