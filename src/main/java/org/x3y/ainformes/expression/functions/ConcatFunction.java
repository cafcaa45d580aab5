/*
 * Concatenates the text of its arguments and rejects hashes. If no argument is a collection, the
 * result is one joined string. Otherwise all collections must have the same size, and the result
 * is a collection whose item j joins each scalar's text with the j-th item of each collection,
 * e.g. CONCAT("x", [a, b]) gives [xa, xb].
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;

import java.util.ArrayList;
import java.util.List;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

public class ConcatFunction extends BaseExpressionFunction implements ExpressionFunction {
	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
		boolean returnCollection = false;
		// Stays at -1 until the first collection is found, and every later collection must match
		// that size; an empty collection yields an empty result.
		int collectionSize = -1;
		Preconditions.checkArgument(args.size() > 0);
		for (int i=0 ; i<args.size() ; i++) {
			Preconditions.checkArgument(!args.get(i).isHash());
			if (args.get(i).isCollection()) {
				if (!returnCollection) {
					returnCollection = true;
					collectionSize = Iterators.size(args.get(i).getCollection().iterator());
				} else {
					Preconditions.checkArgument(collectionSize == Iterators.size(args.get(i).getCollection().iterator()));
				}
			}
		}
		if (returnCollection) {
			List<String> result = new ArrayList<>();
			for (int j=0 ; j<collectionSize ; j++) {
				result.add("");
				for (int i=0 ; i<args.size() ; i++) {
					if (args.get(i).isValue()) {				
						result.set(j, result.get(j) + args.get(i).getValue().toString());
					} else {
						// Iterators.get restarts iteration for every item, so fetching item j
						// walks j elements each time.
						result.set(j, result.get(j)
								+ Iterators.get(args.get(i).getCollection().iterator(), j).getValue().toString());
					}
				}
			}
			return new BuiltinCollectionWrapper((Iterable) result);
		} else {
			String result = "";
			for (int i=0 ; i<args.size() ; i++)
				result += args.get(i).getValue().toString();
			return new BuiltinValueWrapper(result);
		}
	}
}
