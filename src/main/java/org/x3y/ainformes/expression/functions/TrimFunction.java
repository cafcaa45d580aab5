/*
 * Strips leading and trailing whitespace from a single value's text and returns the result as a
 * value.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

public class TrimFunction extends BaseExpressionFunction implements ExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {

		Preconditions.checkArgument(args.size() == 1);
		Preconditions.checkArgument(args.get(0).isValue());

		// String.trim removes every character up to U+0020 at both ends, including tabs and
		// newlines, but keeps interior spaces: "  a b " becomes "a b".
		return new BuiltinValueWrapper(args.get(0).getValue().toString().trim());
	}

}
