/*
 * Callable expression function: parseArgument decides how each argument's parse tree becomes a
 * wrapper, and call computes the result using both scopes.
 */
package org.x3y.ainformes.expression;

import java.util.List;

import org.x3y.ainformes.expression.parser.ExpressionParser;
import org.x3y.ainformes.expression.parser.ParseVisitor;

public interface ExpressionFunction {
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope);
	public VariableWrapper parseArgument(ParseVisitor parser, int index, ExpressionParser.ExprContext expr);
}
