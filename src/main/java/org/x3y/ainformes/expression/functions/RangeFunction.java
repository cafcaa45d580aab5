/*
 * Builds an inclusive list of consecutive integers and returns it as a collection. The range runs
 * either from 0 up to a length minus one, or between two bounds in either direction.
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

public class RangeFunction extends BaseExpressionFunction implements ExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {

		Preconditions.checkArgument(args.size() == 1 || args.size() == 2);
		Preconditions.checkArgument(args.get(0).isValue());

		if (args.size() == 2) {
			Preconditions.checkArgument(args.get(1).isValue());
		}

		int start = 0;
		int end = 0;

		// RANGE(3) sets end to 2 and yields [0, 1, 2]; every argument is truncated by intValue, so
		// RANGE(2.9) behaves like RANGE(2).
		if (args.size() == 1) {
			// Length form
			end = args.get(0).getValue().toNumber().intValue() - 1;

			// A length of zero or less leaves end negative, so RANGE(0) returns an empty list
			// rather than counting down from 0.
			if (end < 0) {
				return new BuiltinCollectionWrapper(new ArrayList<>());
			}
		} else if (args.size() == 2) {
			// Start, end form
			start = args.get(0).getValue().toNumber().intValue();
			end = args.get(1).getValue().toNumber().intValue();
		}

		boolean reverse = false;
		// Bounds given high to low count downward with both ends included: RANGE(5, 2) yields [5,
		// 4, 3, 2], and equal bounds yield a single element.
		if (start > end) {
			reverse = true;
		}

		List<Object> list = new ArrayList<>();

		if (!reverse) {
			for (int i = start; i <= end; i++) {
				list.add(i);
			}
		} else {
			for (int i = start; i >= end; i--) {
				list.add(i);
			}
		}

		return new BuiltinCollectionWrapper(list);
	}
}
