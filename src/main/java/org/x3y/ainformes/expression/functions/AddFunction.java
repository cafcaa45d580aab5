/*
 * Sums two or more scalar arguments by parsing each one's text as a double, and returns the total
 * as a wrapped double.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

public class AddFunction extends BaseExpressionFunction implements ExpressionFunction {
	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
		// Every argument must be a value, so a hash or collection fails here before any parsing
		// starts.
		Preconditions.checkArgument(args.size() >= 2);
		for (int i=0 ; i<args.size() ; i++)
			Preconditions.checkArgument(args.get(i).isValue());
		double result = 0.0;
		try {
			// Parsing the text means "2" and "3.5" give 5.5, while any unparsable text aborts the
			// whole sum.
			for (int i=0 ; i<args.size() ; i++)
				result += Double.parseDouble(args.get(i).getValue().toString());
		} catch(Exception ex) {
			throw new RuntimeException("ADD(): No se pudo interpretar parametros como numeros");
		}
		return new BuiltinValueWrapper(result);
	}
}
