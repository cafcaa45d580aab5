/*
 * Views a collection lazily through a chain of hash keys. Each element the iterator returns is
 * looked up key by key, so keys [a, b] turn element e into e.a.b. The lookup runs on every next
 * call, and removal is not supported.
 */
package org.x3y.ainformes.expression.functions;

import java.util.Iterator;
import java.util.List;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.HashWrapper;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;

public class CollectionHashDereferencer implements CollectionWrapper {
	private CollectionWrapper backingCollection;
	/**
	 * Keys are applied in order to each element; an empty list returns the elements unchanged.
	 */
	private List<String> keys;
	
	public CollectionHashDereferencer(CollectionWrapper backingCollection, List<String> keys) {
		this.backingCollection = backingCollection;
		this.keys = keys;
	}
	
	private class MyIterator implements Iterator<VariableWrapper> {
		private Iterator<VariableWrapper> backingIterator;
		private List<String> keys;
		
		public MyIterator(Iterator<VariableWrapper> backingIterator, List<String> keys) {
			this.backingIterator = backingIterator;
			this.keys = keys;
		}

		@Override
		public boolean hasNext() {
			return this.backingIterator.hasNext();
		}

		@Override
		public VariableWrapper next() {
			VariableWrapper var = this.backingIterator.next();
			for (int i=0 ; i<this.keys.size() ; i++) {
				// Checked before every key, so each intermediate result, not just the element,
				// must be a hash.
				if (!var.isHash())
					throw new IllegalArgumentException();
				HashWrapper hash = var.getHash();
				var = hash.get(this.keys.get(i));
			}
			return var;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
	
	
	@Override
	public Iterator<VariableWrapper> iterator() {
		// Each call starts a fresh pass over the backing collection.
		return new MyIterator(this.backingCollection.iterator(), this.keys);
	}
	
	// VariableWrapper methods

	@Override
	public boolean isHash() {
		return false;
	}

	@Override
	public boolean isValue() {
		return false;
	}

	@Override
	public boolean isCollection() {
		return true;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public ValueWrapper getValue() {
		// The value, hash and native views return null here instead of throwing.
		return null;
	}

	@Override
	public HashWrapper getHash() {
		return null;
	}

	@Override
	public CollectionWrapper getCollection() {
		return this;
	}

	@Override
	public Object getNative() {
		return null;
	}

	
}
