/*
 * Returns the second or third argument depending on whether the first is true or false, so both
 * branches arrive already evaluated.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;

public class IfFunction extends BaseExpressionFunction implements ExpressionFunction {
	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
		Preconditions.checkArgument(args.size() == 3);
		Preconditions.checkArgument(args.get(0).isValue());
		// Only a native true or false is accepted; the string "true" or a number throws.
		if (args.get(0).getValue().getNative().equals(true)) {
			return args.get(1);
		} else if (args.get(0).getValue().getNative().equals(false)) {
			return args.get(2);
		} else {
			throw new IllegalArgumentException("IF(): Primer parametro no es booleano");
		}
	}
}
