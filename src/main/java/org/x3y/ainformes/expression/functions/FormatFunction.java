/*
 * Formats a value, or every item of a collection, with the pattern given as the first argument,
 * using each value's own format method; the result has the same shape as the input.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

public class FormatFunction extends BaseExpressionFunction implements ExpressionFunction {
	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
		Preconditions.checkArgument(args.size() == 2);
		Preconditions.checkArgument(args.get(0).isValue());
		// The second argument must be a value or a collection, so hashes are rejected.
		Preconditions.checkArgument(args.get(1).isValue() || args.get(1).isCollection());
		if (args.get(1).isValue()) {
			return new BuiltinValueWrapper(args.get(1).getValue().format(args.get(0).getValue().toString()));
		} else if (args.get(1).isCollection()) {
			List<String> result = new ArrayList<>();
			for (VariableWrapper val : args.get(1).getCollection()) {
				// Every item must be a scalar; a nested collection or hash throws partway through.
				Preconditions.checkArgument(val.isValue());
				result.add(val.getValue().format(args.get(0).getValue().toString()));
			}
			return new BuiltinCollectionWrapper((Iterable) result);
		}
		// Unreachable after the precondition above.
		throw new IllegalStateException();
	}
}
