/*
 * Sorts a collection of values into a new collection, optionally reordering a parallel second
 * collection by the first one's keys and optionally in descending order. call validates the
 * arguments, picks numeric or textual comparison via allAreNumbers, and delegates to sortAsNumbers
 * or sortAsStrings. Those helpers pair each key with the output element at the same position, sort
 * the pairs and keep only the output side; descending order comes from reversing that ascending
 * result.
 */
package org.x3y.ainformes.expression.functions;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.ExpressionFunction;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinCollectionWrapper;

public class SortFunction extends BaseExpressionFunction implements ExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {

		// Arguments are the key collection, then an optional output collection of the same size,
		// then an optional order of ASC or DESC in any letter case.
		Preconditions.checkArgument(args.size() <= 3);
		Preconditions.checkArgument(args.get(0).isCollection());
		if (args.size() > 1) {
			Preconditions.checkArgument(args.get(1).isCollection());
		}
		if (args.size() > 2) {
			Preconditions.checkArgument(args.get(2).isValue());
			Preconditions.checkArgument(Arrays.asList("ASC", "DESC").contains(args.get(2).getValue().toString().toUpperCase()));
		}

		CollectionWrapper argToSort = args.get(0).getCollection();
		// Without a second collection the keys are their own output, so SORT([3, 1, 2]) gives [1,
		// 2, 3].
		CollectionWrapper argToOutput = argToSort;
		if (args.size() > 1) {
			argToOutput = args.get(1).getCollection();
		}

		String order = "ASC";
		if (args.size() > 2) {
			order = args.get(2).getValue().toString().toUpperCase();
		}

		boolean reverse = order.equals("DESC");

		List<Object> result;

		if (allAreNumbers(argToSort)) {
			result = sortAsNumbers(argToSort, argToOutput);
		} else {
			result = sortAsStrings(argToSort, argToOutput);
		}

		// The ascending sort is stable and the whole list is reversed afterwards, so under DESC
		// elements with equal keys come out in reverse of their input order.
		if (reverse) {
			Collections.reverse(result);
		}

		return new BuiltinCollectionWrapper(result);
	}

	/**
	 * Walks both collections in step and throws if either runs out first. For example, keys [3, 1,
	 * 2] with outputs [c, a, b] give [a, b, c]. Keys are compared by doubleValue, so integer and
	 * decimal keys mix freely.
	 */
	private List<Object> sortAsNumbers(CollectionWrapper argToSort, CollectionWrapper argToOutput) {
		List<Pair<Number, Object>> list = new ArrayList<>();
		Iterator<VariableWrapper> iterator = argToOutput.iterator();
		for (VariableWrapper varSort : argToSort) {
			if (iterator.hasNext() == false) {
				throw new IllegalArgumentException("Collections passed to SORT() must be of the same size");
			}
			VariableWrapper varOutput = iterator.next();
			list.add(Pair.of(varSort.getValue().toNumber(), varOutput.getNative()));
		}
		if (iterator.hasNext()) {
			throw new IllegalArgumentException("Collections passed to SORT() must be of the same size");
		}

		Collections.sort(list, new Comparator<Pair<Number, Object>>() {

			@Override
			public int compare(Pair<Number, Object> o1, Pair<Number, Object> o2) {
				return Double.compare(o1.getLeft().doubleValue(), o2.getLeft().doubleValue());
			}
		});

		List<Object> result = new ArrayList<>();
		for (Pair<Number, Object> pair : list) {
			result.add(pair.getRight());
		}

		return result;
	}

	/**
	 * Uses the same pairing as sortAsNumbers but compares the keys' text with String.compareTo,
	 * which is case-sensitive and goes character by character, so "10" sorts before "9" and "B"
	 * before "a".
	 */
	private List<Object> sortAsStrings(CollectionWrapper argToSort, CollectionWrapper argToOutput) {
		List<Pair<String, Object>> list = new ArrayList<>();
		Iterator<VariableWrapper> iterator = argToOutput.iterator();
		for (VariableWrapper varSort : argToSort) {
			if (iterator.hasNext() == false) {
				throw new IllegalArgumentException("Collections passed to SORT() must be of the same size");
			}
			VariableWrapper varOutput = iterator.next();
			list.add(Pair.of(varSort.getValue().toString(), varOutput.getNative()));
		}
		if (iterator.hasNext()) {
			throw new IllegalArgumentException("Collections passed to SORT() must be of the same size");
		}

		Collections.sort(list, new Comparator<Pair<String, Object>>() {
			@Override
			public int compare(Pair<String, Object> o1, Pair<String, Object> o2) {
				return o1.getLeft().compareTo(o2.getLeft());
			}
		});

		List<Object> result = new ArrayList<>();
		for (Pair<String, Object> pair : list) {
			result.add(pair.getRight());
		}

		return result;
	}

	/**
	 * Stops at the first non-number, so the values-only check covers the elements scanned up to
	 * that point; an empty collection counts as all numbers.
	 */
	private boolean allAreNumbers(CollectionWrapper arg) {
		for (VariableWrapper v : arg) {
			if (!v.isValue()) {
				throw new IllegalArgumentException("First collection passed to SORT() must only contain values");
			}
			if (!v.getValue().isNumber()) {
				return false;
			}
		}

		return true;
	}
}
