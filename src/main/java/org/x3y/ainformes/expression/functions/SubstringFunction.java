/*
 * Returns part of a string from a start index to an optional end index, with the end clamped to
 * the string's length.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

public class SubstringFunction extends BaseExpressionFunction implements ExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
		Preconditions.checkArgument(args.size() == 2 || args.size() == 3);
		Preconditions.checkArgument(args.get(0).isValue());
		Preconditions.checkArgument(args.get(1).isValue());
		if (args.size() == 3) {
			Preconditions.checkArgument(args.get(2).isValue());
		}

		String s = args.get(0).getValue().toString();
		// Indexes are zero-based and truncated by intValue, and the end is exclusive, as in
		// String.substring.
		int start = args.get(1).getValue().toNumber().intValue();
		int end = Integer.MAX_VALUE;

		if (args.size() == 3) {
			end = args.get(2).getValue().toNumber().intValue();
		}

		// Clamping makes an omitted or oversized end mean the rest of the string:
		// SUBSTRING("hello", 1, 99) gives "ello". The start is not clamped, so a start below zero
		// or beyond the end makes substring throw.
		if (end > s.length()) {
			end = s.length();
		}

		return new BuiltinValueWrapper(s.substring(start, end));
	}

}
