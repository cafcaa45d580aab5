/*
 * Keeps the elements of a collection for which a boolean expression holds. parseArgument evaluates
 * only the first argument; the identifier name and the filter expression arrive as raw source
 * text. call binds each element under that identifier in the shared scope and re-parses and
 * evaluates the expression text against it. It keeps the element's native object when the result
 * is true, then removes the binding again.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.misc.Interval;
import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ExpressionParser;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.expression.parser.ParseVisitor;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

public class FilterFunction implements ExpressionFunction {
	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
		Preconditions.checkArgument(args.size() == 3);
		Preconditions.checkArgument(args.get(0).isCollection());
		Preconditions.checkArgument(args.get(1).isValue());
		Preconditions.checkArgument(args.get(2).isValue());
		String identifier = args.get(1).getValue().toString();
		String filterExpr = args.get(2).getValue().toString();
		// Refusing an existing name keeps the loop's put and remove from replacing or deleting a
		// variable the caller already has.
		if (identifierScope.containsKey(identifier))
			throw new IllegalArgumentException("cannot override identifier");
		List<Object> list = new ArrayList<>();
		for (VariableWrapper var : args.get(0).getCollection()) {
			identifierScope.put(identifier, var);
			VariableWrapper filterExprResult = ParseUtils.parseExpression(filterExpr, identifierScope, functionScope);
			if (!filterExprResult.isValue())
				throw new IllegalArgumentException("filter expression returned non-value");
			// Only true or false is accepted; a numeric 1 result, for example, throws instead of
			// counting as true.
			if (filterExprResult.getValue().getNative().equals(true))
				list.add(var.getNative());
			else if (filterExprResult.getValue().getNative().equals(false)) {
			} else {
				throw new IllegalArgumentException("filter expression returned non-boolean");
			}
			identifierScope.remove(identifier);
		}
		return new BuiltinCollectionWrapper(list);
	}

	@Override
	public VariableWrapper parseArgument(ParseVisitor parser, int index, ExpressionParser.ExprContext expr) {
		// Arguments after the collection are passed as raw expression text
		if (index > 0) {
			// Reads the characters from the first token's start to the last token's end in the
			// input stream, so spacing between tokens stays as written.
			String exprText = expr.getStart().getInputStream().
					getText(Interval.of(expr.getStart().getStartIndex(), expr.getStop().getStopIndex()));
			return new BuiltinValueWrapper(exprText);
		} else {
			return parser.visit(expr);
		}
	}
}
