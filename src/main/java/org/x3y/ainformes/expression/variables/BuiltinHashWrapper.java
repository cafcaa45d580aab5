/*
 * Exposes a Map with String keys as a hash variable whose keys match without regard to case. get
 * and containsKey first scan the keys for a case-insensitive match and then do the real lookup
 * with that key. keySet reports the keys lower-cased, and get wraps each found value through
 * VariableWrapperFactory.create.
 */
package org.x3y.ainformes.expression.variables;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.HashWrapper;
import org.x3y.ainformes.expression.ValueWrapper;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.VariableWrapperFactory;

public class BuiltinHashWrapper implements HashWrapper {
    /**
     * The map is kept as given, not copied, and getNative returns it.
     */
    private Map<String, ?> map;

    public BuiltinHashWrapper(Map<String, ?> map) {
        this.map = map;
    }

    @Override
    public VariableWrapper get(String str) {
        // Linear scan: if the map holds both "Name" and "NAME", whichever the map's iteration
        // order yields first is used. With no match, the caller's string is looked up unchanged.
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase(str)) {
                // this search must be for key case ignored
                str = key;
                break;
            }
        }
        // A missing key yields map.get's null, which is still passed to the factory rather than
        // returned directly.
        Object o = map.get(str);
        return VariableWrapperFactory.create(o);
    }

    @Override
    public boolean containsKey(String str) {
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase(str)) {
                // this search must be for key case ignored
                str = key;
                break;
            }
        }
        return map.containsKey(str);
    }

    @Override
    public Set<String> keySet() {
        // Keys differing only in case collapse into one entry, e.g. "Total" and "TOTAL" both
        // become "total".
        Set<String> result = new HashSet<String>();
        for (String key : map.keySet()) {
            result.add(key.toLowerCase()); // this set must be of keys lowercased
        }
        return result;
    }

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
        return map;
    }

}
