/*
 * Checks the expression language by parsing strings against one fixed identifier scope and the
 * built-in functions, and comparing the text of each native result. The tests cover operator
 * precedence and literal syntax, built-in functions over scalars and lists, and malformed or
 * ill-typed expressions, which parseExpression itself must reject with ExpressionParsingException.
 */
package org.x3y.ainformes.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.x3y.ainformes.exceptions.ExpressionParsingException;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.expression.variables.BuiltinFunctionScope;

public class ExpressionRulesTest {

    /**
     * A new scope is built for each evaluation, so no expression can see another's changes. The
     * three lineas items have imp values 1.5, 2.0 and 0.5, summing to 4.0, and names b, a and b.
     */
    private static IdentifierScope scope() {
        Map<String, Object> item = new HashMap<>();
        item.put("Campo", "v");
        List<Map<String, Object>> lineas = new ArrayList<>();
        for (Object[] l : new Object[][] { { "b", 1.5 }, { "a", 2.0 }, { "b", 0.5 } }) {
            Map<String, Object> m = new HashMap<>();
            m.put("nombre", l[0]);
            m.put("imp", l[1]);
            lineas.add(m);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("x", "v");
        data.put("a", 1);
        data.put("b", 2);
        data.put("item", item);
        data.put("lineas", lineas);
        return new IdentifierScopeImpl(data);
    }

    private static String eval(String expr) {
        return ParseUtils.parseExpression(expr, scope(), new BuiltinFunctionScope()).getNative().toString();
    }

    /** Dereference binds before the operators; the operators share one level and go left to right. */
    @Test
    public void precedence() {
        // The map key is "Campo" but the expression reads item.campo, so the lookup must ignore
        // case.
        assertEquals("true", eval("x == item.campo"));
        assertEquals("true", eval("(a == 1) and (b == 2)"));
        // Without brackets the single level reads left to right as ((a == 1) and b) == 2, which
        // gives false, unlike the bracketed form above.
        assertEquals("false", eval("a == 1 and b == 2"));
        assertEquals("true", eval("a lt b y 'b' mayorque 'a' o false"));
        // Comparing null with a number yields false instead of failing.
        assertEquals("false", eval("null > 1"));
        // A backslash escapes a single quote inside a single-quoted literal.
        assertEquals("it's ok", eval("'it\\'s ok'"));
        assertEquals("true", eval("TRUE != False"));
        assertEquals("-1.5", eval("-1.5"));
    }

    @Test
    public void functions() {
        // Dereferencing a field on a list projects it over every item, so lineas.imp is [1.5, 2.0,
        // 0.5] and SUM gives 4.0.
        assertEquals("4.0", eval("SUM(lineas.imp)"));
        // FILTER binds each item to i and keeps those above 1.0, namely 1.5 and 2.0, which sum to
        // 3.5.
        assertEquals("3.5", eval("SUM(FILTER(lineas.imp, i, i > 1.0))"));
        assertEquals("[a, b]", eval("SORT(UNIQUE(lineas.nombre))"));
        // The second argument is the sort key and 'DESC' reverses the order, giving 2.0, 1.5, 0.5.
        assertEquals("[2.0, 1.5, 0.5]", eval("SORT(lineas.imp, lineas.imp, 'DESC')"));
        assertEquals("3.14", eval("FORMAT('%.2f', 3.14159)"));
        // Given a list, FORMAT applies the pattern to each element and returns a list.
        assertEquals("[1.50, 2.00, 0.50]", eval("FORMAT('%.2f', lineas.imp)"));
        // With two arguments RANGE includes both ends and counts down when the start is larger;
        // with one argument it starts at 0 and stops before the argument.
        assertEquals(Arrays.asList(5, 4, 3, 2, 1).toString(), eval("RANGE(5, 1)"));
        assertEquals("[0, 1, 2]", eval("RANGE(3)"));
        assertEquals("no", eval("IF(a == 2, 'si', 'no')"));
        // CONCAT turns the number a into "1", and UPPERCASE then changes "v-1" to "V-1".
        assertEquals("V-1", eval("UPPERCASE(CONCAT(x, '-', a))"));
        // REPLACE gives " abc ", SUBSTRING from index 2 leaves "bc ", and TRIM gives "bc".
        assertEquals("bc", eval("TRIM(SUBSTRING(REPLACE(' abcd ', 'd', ''), 2))"));
        assertEquals("1.50 $", eval("REPLACE('1.50 EUR', 'EUR', '$')"));
        assertEquals("v", eval("HASH_GET(item, 'campo')"));
        // ADD(1, 4) is 5, MULTIPLY makes 25, SUBTRACT(2, -8) is 10, and 25 / 10 is 2.5.
        assertEquals("2.5", eval("DIVIDE(MULTIPLY(ADD(a, 4), 5), SUBTRACT(b, -8))"));
    }

    @Test
    public void badExpressionsRaiseExpressionParsingException() {
        // Each string has one fault: adjacent operands, a dangling operator, an unclosed quote, an
        // unknown symbol, an unclosed call, an unknown function, an identifier missing from the
        // scope, SUM on the number a, and FILTER on a non-list.
        String[] bad = { "a b", "1 ==", "'abc", "a # b", "UPPERCASE(", "NOEXISTE(a)", "desconocido", "SUM(a)", "FILTER(a, l, true)" };
        for (String expr : bad) {
            try {
                ParseUtils.parseExpression(expr, scope(), new BuiltinFunctionScope());
                fail("accepted: " + expr);
            } catch (ExpressionParsingException e) {
                // expected
            }
        }
    }
}
