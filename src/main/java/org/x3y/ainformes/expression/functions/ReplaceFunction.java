/*
 * Replaces every literal occurrence of one string inside another and returns the result as a
 * value; all three arguments must be plain values.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

public class ReplaceFunction extends BaseExpressionFunction implements ExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {

		Preconditions.checkArgument(args.size() == 3);
		Preconditions.checkArgument(args.get(0).isValue());
		Preconditions.checkArgument(args.get(1).isValue());
		Preconditions.checkArgument(args.get(2).isValue());

		// Pattern.quote and Matcher.quoteReplacement make replaceAll treat both the search text
		// and the replacement literally, so REPLACE("a.b", ".", "$") gives "a$b" instead of
		// matching any character or reading $ as a group reference.
		return new BuiltinValueWrapper(args.get(0).getValue().toString().replaceAll(Pattern.quote(args.get(1).getValue().toString()), Matcher.quoteReplacement(args.get(2).getValue().toString())));
	}
}
