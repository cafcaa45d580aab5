/*
 * Removes duplicates from a collection, keeping the first occurrence of each element in its
 * original order. With a second collection, uniqueness is still decided by the first collection,
 * but each emitted element is the one at the same position in the second.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;

public class UniqueFunction extends BaseExpressionFunction implements ExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {

		Preconditions.checkArgument(args.size() == 1 || args.size() == 2);
		Preconditions.checkArgument(args.get(0).isCollection());
		Preconditions.checkArgument(args.size() == 1 || args.get(1).isCollection());

		List<Object> list = new ArrayList<>();
		Set<Object> set = new HashSet<>();
		Iterator<VariableWrapper> arg1Iterator = null;
		if (args.size() == 2) {
			arg1Iterator = args.get(1).getCollection().iterator();
		}

		// Elements of the first collection must be values; any other kind aborts with an
		// IllegalArgumentException.
		for (VariableWrapper var0 : args.get(0).getCollection()) {
			if (!var0.isValue()) {
				throw new IllegalArgumentException();
			}

			VariableWrapper resVar = var0;
			if (arg1Iterator != null) {
				// Once a shorter second collection runs out, the remaining positions emit the key
				// itself.
				if (arg1Iterator.hasNext()) {
					resVar = arg1Iterator.next();
				}
			}

			// Duplicates are found through the native objects' equals and hashCode: keys [a, b, a]
			// with outputs [1, 2, 3] give [1, 2].
			if (!set.contains(var0.getNative())) {
				set.add(var0.getNative());
				list.add(resVar.getNative());
			}
		}

		return new BuiltinCollectionWrapper(list);
	}

}
