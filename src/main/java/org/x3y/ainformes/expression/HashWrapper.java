/*
 * Wrapped variable holding string-keyed entries, each itself a wrapped variable.
 */
package org.x3y.ainformes.expression;

import java.util.Set;

public interface HashWrapper extends VariableWrapper {
	public VariableWrapper get(String key);
	public boolean containsKey(String key);
	public Set<String> keySet();
}
