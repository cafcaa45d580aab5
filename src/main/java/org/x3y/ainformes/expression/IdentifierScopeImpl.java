/*
 * Layers a writable map of variables over a backing hash that it never modifies, lower-casing
 * every name passed to get, put, remove and containsKey. On get, written entries shadow the
 * backing hash. However, put refuses any name the backing hash already contains, so written names
 * are always new ones. Remove only touches written entries. keySet returns the union of both key
 * sets.
 */
package org.x3y.ainformes.expression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.x3y.ainformes.expression.variables.BuiltinHashWrapper;

public class IdentifierScopeImpl implements IdentifierScope {
	private HashWrapper backingHash;
	/**
	 * Variables added through put, keyed by their lower-cased name.
	 */
	private Map<String,VariableWrapper> writtenVariables;
	
	public IdentifierScopeImpl() {
		this.backingHash = new BuiltinHashWrapper(new HashMap<String, Object>());
		this.writtenVariables = new HashMap<>();
	}
	
	public IdentifierScopeImpl(Map<String, Object> map) {
		this(new BuiltinHashWrapper(map));
	}

	public IdentifierScopeImpl(HashWrapper backingHash) {
		this.backingHash = backingHash;
		this.writtenVariables = new HashMap<>();
	}

	
	///////////////
	// IdentifierScope interface
	///////////////
	
	@Override
	public VariableWrapper get(String name) {
		// Because of lower-casing, get("Total") finds a variable that was put as "total"; the
		// backing hash is also queried with the lower-cased name.
		name = name.toLowerCase();
		if (this.writtenVariables.containsKey(name))
			return this.writtenVariables.get(name);
		else
			return backingHash.get(name);
	}

	@Override
	public void put(String name, VariableWrapper value) {
		name = name.toLowerCase();
		// A backing-hash name can never be shadowed, but an existing written name can be replaced.
		if (this.backingHash.containsKey(name))
			throw new IllegalArgumentException("cannot override backing hash variable");
		this.writtenVariables.put(name.toLowerCase(), value);
	}
	
	@Override
	public void remove(String name) {
		name = name.toLowerCase();
		if (this.writtenVariables.containsKey(name))
			this.writtenVariables.remove(name);
	}

	///////////////
	// VariableWrapper interface
	///////////////
	
	@Override
	public boolean isHash() {
		return true;
	}

	@Override
	public boolean isValue() {
		return false;
	}

	@Override
	public boolean isCollection() {
		return false;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public ValueWrapper getValue() {
		// A scope is only a hash, so the value, collection and native views all throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public HashWrapper getHash() {
		return this;
	}

	@Override
	public CollectionWrapper getCollection() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Object getNative() {
		throw new UnsupportedOperationException();
	}
	
	///////////////
	// methods
	///////////////

	@Override
	public Set<String> keySet() {
		// Unir ambos keySet's
		HashSet<String> result = new HashSet<String>();
		result.addAll(this.backingHash.keySet());
		result.addAll(this.writtenVariables.keySet());
		return result;
	}

	@Override
	public boolean containsKey(String name) {
		name = name.toLowerCase();
		return this.writtenVariables.containsKey(name) || this.backingHash.containsKey(name);
	}

}
