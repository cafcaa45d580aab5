/*
 * Adds up a collection's elements as doubles and returns the total wrapped as a number. Numeric
 * values are added directly and null values are skipped. Anything else is parsed from its text,
 * and the whole call fails if that text is not numeric.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;

import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinNumberValueWrapper;
import org.x3y.ainformes.expression.variables.NullValueWrapper;

public class SumFunction extends BaseExpressionFunction implements ExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {

		Preconditions.checkArgument(args.size() == 1);
		Preconditions.checkArgument(args.get(0).isCollection());

		// An empty collection, or one holding only nulls, sums to 0.0.
		Double result = 0.0;

		for (VariableWrapper var : args.get(0).getCollection()) {
			ValueWrapper val = var.getValue();

			if (val.isNumber()) {
				result += val.toNumber().doubleValue();
				continue;
			} else if (val instanceof NullValueWrapper) {
				// ignore nulls
				continue;
			}

			// Text such as "2.5" parses here, so [1, "2.5", null] sums to 3.5, while text like
			// "abc" throws an IllegalArgumentException with no message.
			String str = val.toString();

			Number num;
			num = Doubles.tryParse(str);
			if (num == null) {
				num = Ints.tryParse(str);
			}
			if (num == null) {
				throw new IllegalArgumentException();
			}

			result += num.doubleValue();
		}

		return new BuiltinNumberValueWrapper(result);
	}

}
