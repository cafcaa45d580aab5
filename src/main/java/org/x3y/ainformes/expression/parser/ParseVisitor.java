/*
 * Evaluates an expression parse tree directly into a VariableWrapper, with each visit method
 * computing its node's value from the values of its children. Literals become builtin value
 * wrappers, and identifiers are looked up in identifierScope. A function call looks up the
 * function in functionScope, lets that function turn each argument subtree into a value by passing
 * this visitor along, and then calls it with both scopes. Comparison nodes cover equality, logical
 * and/or, and ordering. Hash dereference walks nested hashes key by key, or defers to a collection
 * dereferencer.
 */
package org.x3y.ainformes.expression.parser;

import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.TerminalNode;
import org.x3y.ainformes.exceptions.ExpressionParsingException;
import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.HashWrapper;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.IdentifierScopeImpl;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.functions.CollectionHashDereferencer;
import org.x3y.ainformes.expression.variables.BuiltinFunctionScope;
import org.x3y.ainformes.expression.variables.BuiltinNumberValueWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;
import org.x3y.ainformes.expression.variables.NullValueWrapper;

public class ParseVisitor extends ExpressionParserBaseVisitor<VariableWrapper> {
    /**
     * Both scopes are read on every identifier lookup or function call, and they are passed on to
     * each function. The visitor holds no other state.
     */
    private IdentifierScope identifierScope;
    private FunctionScope functionScope;

    /**
     * With no scopes given, identifiers resolve only against a fresh IdentifierScopeImpl, and
     * functions resolve against the builtin scope.
     */
    public ParseVisitor() {
        this.identifierScope = new IdentifierScopeImpl();
        this.functionScope = new BuiltinFunctionScope();
    }

    /**
     * Neither scope is checked for null here, so a null scope fails only at its first lookup.
     */
    public ParseVisitor(IdentifierScope identifierScope,
            FunctionScope functionScope) {
        this.identifierScope = identifierScope;
        this.functionScope = functionScope;
    }

    @Override
    public VariableWrapper visitFloatLiteralExpr(
            ExpressionParser.FloatLiteralExprContext ctx) {
        // Doubles.tryParse returns null instead of throwing on text it cannot read, which sends
        // such text to the exception below. The text "1.5" becomes 1.5.
        Double val = Doubles.tryParse(ctx.getText());
        if (val != null) {
            return new BuiltinNumberValueWrapper(val);
        }
        throw new ExpressionParsingException("cannot parse float literal");
    }

    @Override
    public VariableWrapper visitStringLiteralExpr(
            ExpressionParser.StringLiteralExprContext ctx) {

        StringBuilder sb = new StringBuilder();
        // The first and last children are the delimiters, and each child in between holds one
        // character, sometimes preceded by a backslash. Keeping only the last character of each
        // child turns the child text \" into a plain quote. An empty literal has only two
        // children, so it produces "".
        for (int i = 1; i < ctx.getChildCount() - 1; i++) {
            String character = ctx.getChild(i).toString();
            sb.append(character.substring(character.length() - 1)); // get rid
                                                                    // of
                                                                    // leading \
        }
        return new BuiltinValueWrapper(sb.toString());
    }

    @Override
    public VariableWrapper visitIntLiteralExpr(
            ExpressionParser.IntLiteralExprContext ctx) {
        // Ints.tryParse also returns null on overflow. For example, "2147483648" does not fit in
        // an int and is rejected here.
        Integer val = Ints.tryParse(ctx.getText());
        if (val != null) {
            return new BuiltinNumberValueWrapper(val);
        }
        throw new ExpressionParsingException(
                "cannot parse integer literal:" + ctx.getText());
    }

    @Override
    public VariableWrapper visitFunctionCallExpr(
            ExpressionParser.FunctionCallExprContext ctx) {
        String functionName = ctx.IDENTIFIER().toString();
        List<VariableWrapper> args = new ArrayList<VariableWrapper>();
        // The function must exist before any argument is touched, so an unknown name fails before
        // its arguments are evaluated.
        if (!functionScope.containsKey(functionName)) {
            throw new ExpressionParsingException(
                    "unknown function: " + functionName);
        }
        ExpressionFunction fun = functionScope.get(functionName);
        for (ExpressionParser.ExprContext x : ctx.expr()) {
            // Each argument subtree goes to the function together with its zero-based position (0,
            // 1, 2, ...). The function decides how that subtree becomes a value, and it can use
            // this visitor to do so.
            args.add(fun.parseArgument(this, args.size(), x));
        }
        return fun.call(args, identifierScope, functionScope);
    }

    @Override
    public VariableWrapper visitComparisonExpr(
            ExpressionParser.ComparisonExprContext ctx) {
        // Both operands are evaluated before the operator is examined, so the and/or forms do not
        // short-circuit. An error in the right operand is raised even when the left operand alone
        // decides the result.
        VariableWrapper v1 = visit(ctx.expr(0));
        VariableWrapper v2 = visit(ctx.expr(1));

        if (ctx.COMPARISON_OPERATOR().getText().equals("==")
                || ctx.COMPARISON_OPERATOR().getText().equals("eq")
                || ctx.COMPARISON_OPERATOR().getText().equals("igualque"))
            return new BuiltinValueWrapper(v1.equals(v2));

        if (ctx.COMPARISON_OPERATOR().getText().equals("!=")
                || ctx.COMPARISON_OPERATOR().getText().equals("ne")
                || ctx.COMPARISON_OPERATOR().getText().equals("noigualque"))
            return new BuiltinValueWrapper(!v1.equals(v2));

        // An operand counts as false only when its equals accepts Boolean false, and every other
        // value counts as true.
        if (ctx.COMPARISON_OPERATOR().getText().equals("&&")
                || ctx.COMPARISON_OPERATOR().getText().equals("and")
                || ctx.COMPARISON_OPERATOR().getText().equals("y"))
            return new BuiltinValueWrapper(!v1.equals(false) && !v2.equals(false));

        if (ctx.COMPARISON_OPERATOR().getText().equals("||")
                || ctx.COMPARISON_OPERATOR().getText().equals("or")
                || ctx.COMPARISON_OPERATOR().getText().equals("o"))
            return new BuiltinValueWrapper(!v1.equals(false) || !v2.equals(false));

        // Ordering applies only when both operands are ValueWrappers. If either side is a
        // NullValueWrapper, all four orderings give false, so both "null < 1" and "null >= null"
        // are false.
        if (v1 instanceof ValueWrapper && v2 instanceof ValueWrapper) {
            if (v1 instanceof NullValueWrapper || v2 instanceof NullValueWrapper)
                return new BuiltinValueWrapper(false);

            // Only the sign of compareTo matters. For example, comparing 2 with 5 gives a negative
            // value, which makes "<" true and ">=" false.
            int comparison = ((ValueWrapper) v1).compareTo((ValueWrapper) v2);

            if (ctx.COMPARISON_OPERATOR().getText().equals(">")
                    || ctx.COMPARISON_OPERATOR().getText().equals("gt")
                    || ctx.COMPARISON_OPERATOR().getText().equals("mayorque"))
                return new BuiltinValueWrapper(comparison > 0);

            if (ctx.COMPARISON_OPERATOR().getText().equals(">=")
                    || ctx.COMPARISON_OPERATOR().getText().equals("gte")
                    || ctx.COMPARISON_OPERATOR().getText().equals("mayorigualque"))
                return new BuiltinValueWrapper(comparison >= 0);

            if (ctx.COMPARISON_OPERATOR().getText().equals("<")
                    || ctx.COMPARISON_OPERATOR().getText().equals("lt")
                    || ctx.COMPARISON_OPERATOR().getText().equals("menorque"))
                return new BuiltinValueWrapper(comparison < 0);

            if (ctx.COMPARISON_OPERATOR().getText().equals("<=")
                    || ctx.COMPARISON_OPERATOR().getText().equals("lte")
                    || ctx.COMPARISON_OPERATOR().getText().equals("menorigualque"))
                return new BuiltinValueWrapper(comparison <= 0);
        }
        // This is reached by an ordering operator whose operands are not both ValueWrappers, or by
        // operator text matched by none of the branches above.
        throw new UnsupportedOperationException(
                "unimplemented comparison operator");
    }

    @Override
    public VariableWrapper visitParse(ExpressionParser.ParseContext ctx) {
        // The value of the whole parse is the value of its single top-level expression.
        return visit(ctx.expr());
    }

    @Override
    public VariableWrapper visitHashDereferenceExpr(
            ExpressionParser.HashDereferenceExprContext ctx) {
        VariableWrapper var = visit(ctx.expr());
        List<String> keys = new ArrayList<String>();
        // The keys are kept in source order and applied one after another.
        for (TerminalNode tn : ctx.IDENTIFIER()) {
            keys.add(tn.getText());
        }
        if (var.isHash()) {
            for (int i = 0; i < keys.size(); i++) {
                // For later keys this catches a value in the middle of the chain that is not a
                // hash. With keys [x, y], where x maps to a number, the walk fails on y.
                if (!var.isHash()) {
                    throw new IllegalArgumentException();
                }
                HashWrapper hash = var.getHash();
                if (!hash.containsKey(keys.get(i))) {
                    throw new IllegalArgumentException(
                            "hash doesnt contain key: " + keys.get(i));
                }
                var = hash.get(keys.get(i));
            }
            // If there are no keys, the hash itself is returned unchanged.
            return var;
        } else if (var.isCollection()) {
            // A collection is not walked here. The keys are handed to CollectionHashDereferencer
            // together with the collection.
            return new CollectionHashDereferencer(var.getCollection(), keys);
        }
        // Any other base value, including null, yields a null wrapper rather than an error.
        return new NullValueWrapper();
    }

    @Override
    public VariableWrapper visitBoolLiteralExpr(
            ExpressionParser.BoolLiteralExprContext ctx) {
        String text = ctx.getText();
        // The match ignores case, so "TRUE" and "True" are both accepted.
        if (text.equalsIgnoreCase("true")) {
            return new BuiltinValueWrapper(true);
        }
        if (text.equalsIgnoreCase("false")) {
            return new BuiltinValueWrapper(false);
        }
        throw new ExpressionParsingException("cannot parse bool literal");
    }

    @Override
    public VariableWrapper visitNullLiteralExpr(
            ExpressionParser.NullLiteralExprContext ctx) {
        return new NullValueWrapper();
    }

    @Override
    public VariableWrapper visitParenExpr(
            ExpressionParser.ParenExprContext ctx) {
        // Parentheses only group, so the node's value is the value of the inner expression.
        return visit(ctx.expr());
    }

    @Override
    public VariableWrapper visitIdentifierExpr(
            ExpressionParser.IdentifierExprContext ctx) {
        String identifier = ctx.getText();
        // The lookup uses the node's full text. A missing identifier throws
        // IllegalArgumentException, which ParseUtils wraps.
        if (identifierScope.containsKey(identifier)) {
            return identifierScope.get(ctx.getText());
        }
        throw new IllegalArgumentException(
                "identifier " + identifier + " not found");
    }

}
