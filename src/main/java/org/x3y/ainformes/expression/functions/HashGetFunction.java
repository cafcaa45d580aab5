/*
 * Looks up a key in a hash or, for a collection, returns a lazy view that looks the key up in each
 * element.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;

public class HashGetFunction extends BaseExpressionFunction implements ExpressionFunction {
	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
		Preconditions.checkArgument(args.size() == 2);
		// The key is taken as the text of a value argument.
		Preconditions.checkArgument(args.get(1).isValue());
		if (args.get(0).isHash()) {
			return args.get(0).getHash().get(
					args.get(1).getValue().toString());
		} else if (args.get(0).isCollection()) {
			// The key is applied per element during iteration, so a non-hash element fails only
			// when it is reached.
			return new CollectionHashDereferencer(
					args.get(0).getCollection(),
					Lists.newArrayList(args.get(1).getValue().toString()));
		} else {
			throw new IllegalArgumentException();
		}
	}
}
