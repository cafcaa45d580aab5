/*
 * Implements two-argument subtraction. Both arguments must be plain values, each is parsed from
 * its text as a double, and the first minus the second is returned wrapped as a value.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

public class SubtractFunction extends BaseExpressionFunction implements ExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {

		Preconditions.checkArgument(args.size() == 2);
		Preconditions.checkArgument(args.get(0).isValue());
		Preconditions.checkArgument(args.get(1).isValue());

		double num1, num2;

		try {
			// Going through toString lets numeric strings like "7" count; a parse failure of
			// either operand becomes the RuntimeException below, so SUBTRACT("7", "x") fails
			// instead of producing a number.
			num1 = Double.parseDouble(args.get(0).getValue().toString());
			num2 = Double.parseDouble(args.get(1).getValue().toString());
		} catch (Exception e) {
			throw new RuntimeException("SUBTRACT(): No se pudo interpretar parametros como numeros");
		}

		return new BuiltinValueWrapper(num1 - num2);
	}
}
