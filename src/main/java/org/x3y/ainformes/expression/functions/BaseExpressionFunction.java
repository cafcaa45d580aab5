/*
 * Supplies the default parseArgument, which evaluates every argument expression with the parse
 * visitor regardless of its position.
 */
package org.x3y.ainformes.expression.functions;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ExpressionParser;
import org.x3y.ainformes.expression.parser.ParseVisitor;

public abstract class BaseExpressionFunction implements ExpressionFunction {
	@Override
	public VariableWrapper parseArgument(ParseVisitor parser, int index, ExpressionParser.ExprContext expr) {
		return parser.visit(expr);
	};
}
