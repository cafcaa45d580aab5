/*
 * Joins the variable wrapper contract with iteration over the wrapped elements.
 */
package org.x3y.ainformes.expression;

public interface CollectionWrapper extends VariableWrapper, Iterable<VariableWrapper> {
}
