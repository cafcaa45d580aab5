/*
 * Wraps any Iterable as a collection variable for expressions. Each element is turned into a
 * VariableWrapper by VariableWrapperFactory.create only when the iterator reaches it. The type
 * checks report a collection, and the value and hash accessors throw.
 */
package org.x3y.ainformes.expression.variables;

import java.util.Iterator;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.HashWrapper;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.VariableWrapperFactory;

public class BuiltinCollectionWrapper implements CollectionWrapper {
    /**
     * The iterable itself is kept and exposed by getNative, so later changes to it show through
     * this wrapper.
     */
    private Iterable<Object> backingIterable;

    public BuiltinCollectionWrapper(Iterable<Object> backingIterable) {
        this.backingIterable = backingIterable;
    }

    /**
     * Adapts a raw iterator so callers see wrapped elements, one VariableWrapper per call to next.
     */
    private class MyIterator implements Iterator<VariableWrapper> {
        private Iterator<Object> backingIterator;

        public MyIterator(Iterator<Object> backingIterator) {
            this.backingIterator = backingIterator;
        }

        @Override
        public boolean hasNext() {
            return backingIterator.hasNext();
        }

        @Override
        public VariableWrapper next() {
            return VariableWrapperFactory.create(backingIterator.next());
        }

        @Override
        public void remove() {
            // Wrapped iteration is read-only, so removal is refused.
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public Iterator<VariableWrapper> iterator() {
        // Each call starts a fresh pass over the backing iterable, so the collection can be
        // iterated more than once if the iterable allows it.
        return new MyIterator(backingIterable.iterator());
    }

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
        throw new UnsupportedOperationException();
    }

    @Override
    public HashWrapper getHash() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CollectionWrapper getCollection() {
        return this;
    }

    @Override
    public Object getNative() {
        return backingIterable;
    }
}
