/*
 * Registry that maps function names used in expressions to their implementations. All seventeen
 * functions are created once in the constructor, and one instance of each is shared by every
 * lookup on this scope. Lookups use the plain HashMap, so names match only with exact case.
 */
package org.x3y.ainformes.expression.variables;

import java.util.HashMap;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.functions.AddFunction;
import org.x3y.ainformes.expression.functions.ConcatFunction;
import org.x3y.ainformes.expression.functions.DivideFunction;
import org.x3y.ainformes.expression.functions.FilterFunction;
import org.x3y.ainformes.expression.functions.FormatFunction;
import org.x3y.ainformes.expression.functions.HashGetFunction;
import org.x3y.ainformes.expression.functions.IfFunction;
import org.x3y.ainformes.expression.functions.MultiplyFunction;
import org.x3y.ainformes.expression.functions.RangeFunction;
import org.x3y.ainformes.expression.functions.ReplaceFunction;
import org.x3y.ainformes.expression.functions.SortFunction;
import org.x3y.ainformes.expression.functions.SubstringFunction;
import org.x3y.ainformes.expression.functions.SubtractFunction;
import org.x3y.ainformes.expression.functions.SumFunction;
import org.x3y.ainformes.expression.functions.TrimFunction;
import org.x3y.ainformes.expression.functions.UniqueFunction;
import org.x3y.ainformes.expression.functions.UppercaseFunction;

public class BuiltinFunctionScope implements FunctionScope {
    /**
     * Keys are the upper-case names written in expressions; values are the shared function
     * objects.
     */
    private HashMap<String, ExpressionFunction> map = new HashMap<String, ExpressionFunction>();

    public BuiltinFunctionScope() {
        map.put("UPPERCASE", new UppercaseFunction());
        map.put("SUM", new SumFunction());
        map.put("UNIQUE", new UniqueFunction());
        map.put("FILTER", new FilterFunction());
        map.put("HASH_GET", new HashGetFunction());
        map.put("REPLACE", new ReplaceFunction());
        map.put("TRIM", new TrimFunction());
        map.put("SUBSTRING", new SubstringFunction());
        map.put("CONCAT", new ConcatFunction());

        // Arithmetic functions.
        map.put("ADD", new AddFunction());
        map.put("SUBTRACT", new SubtractFunction());
        map.put("MULTIPLY", new MultiplyFunction());
        map.put("DIVIDE", new DivideFunction());

        // Value formatting.
        map.put("FORMAT", new FormatFunction());

        // Collection and control functions.
        map.put("SORT", new SortFunction());
        map.put("RANGE", new RangeFunction());
        map.put("IF", new IfFunction());

    }

    @Override
    public ExpressionFunction get(String str) {
        // Returns null for an unknown name, so callers can check containsKey first to tell an
        // unknown function apart from a found one.
        return map.get(str);
    }

    @Override
    public boolean containsKey(String str) {
        // Case-sensitive: "sum" is not found even though "SUM" is.
        return map.containsKey(str);
    }

}
