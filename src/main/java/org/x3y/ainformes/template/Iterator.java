/*
 * Repeats its children once for each element of a collection produced by an expression, binding
 * the element to a named variable in the shared identifier scope. doForEachVisibleItem is the core
 * loop behind the graphic, text, HTML and PDF paths: it evaluates an optional filter per element,
 * exposes the loop variables __first, __prev and __last, and runs a callback that renders the
 * children. The scope is changed in place, and the outer values of the loop variables are put back
 * after the loop finishes. hasContent repeats the filtering on its own without those loop
 * variables, and deserialize and serialize map the node to an "iterator" element.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.CollectionWrapper;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.ValueWrapperFactory;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.expression.variables.NullValueWrapper;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Iterator implements Renderable {
    private Renderable parent;

    @Override
    public boolean canRenderAsText() {
        return ValidationUtils.canRenderAsText(children);
    }

    @Override
    public boolean canRenderAsHtml() {
        return ValidationUtils.canRenderAsHtml(children);
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        doForEachVisibleItem(identifierScope, functionScope, () -> {
            for (Renderable child : children) {
                child.renderAsGraphic(renderer, ctx, identifierScope, functionScope);
            }
        });
    }

    private boolean isMockeandoAltura = false;

    /**
     * Source of the collection; if evaluation yields anything else, rendering throws.
     */
    private String expression;

    /**
     * Name bound to the current element; it must not already exist in the scope, so a nested
     * iterator cannot reuse its enclosing iterator's name.
     */
    private String itemVariable;

    /**
     * Optional per-element condition evaluated with the item bound; unlike If, it must produce a
     * native true or false, so a string "true" or a 1 is rejected.
     */
    private String filterExpression;

    private List<Renderable> children;

    public Iterator() {
        this.parent = null;
        this.expression = null;
        this.itemVariable = null;
        this.filterExpression = null;
        this.children = new ArrayList<>();
    }

    /**
     * The filter is optional, so only the parent, the expression and the item name are required.
     */
    public boolean valid() {
        if (parent == null) return false;
        if (expression == null) return false;
        if (itemVariable == null) return false;
        return true;
    }

    @Override
    public org.w3c.dom.Element serialize(org.w3c.dom.Document document) {
        if (!valid()) throw new IllegalStateException();

        Element result = document.createElement("iterator");

        result.setAttribute("expr", expression);
        result.setAttribute("item", itemVariable);

        // Left out when there is no filter; deserialize treats an empty attribute the same way.
        if (filterExpression != null) result.setAttribute("filter", filterExpression);

        for (Renderable x : getChildren()) {
            result.appendChild(x.serialize(document));
        }

        return result;
    }

    public static Iterator deserialize(org.w3c.dom.Element element, int templateVersion, Renderable parent) {
        Preconditions.checkArgument(element.getTagName().equals("iterator"));

        Iterator result = new Iterator();

        result.setParent(parent);

        String expr = element.getAttribute("expr");
        // Empty attributes leave fields null; a missing expr or item then fails valid(), while a
        // missing filter means every element is shown.
        if (!expr.isEmpty()) result.setExpression(expr);

        String item = element.getAttribute("item");
        if (!item.isEmpty()) result.setItemVariable(item);

        String filter = element.getAttribute("filter");
        if (!filter.isEmpty()) result.setFilterExpression(filter);

        result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), templateVersion, result));

        if (!result.valid()) {
            throw new TemplateParsingException("iterator: invalid element");
        }

        return result;
    }

    public String getExpression() {
        return expression;
    }

    public String getItemVariable() {
        return itemVariable;
    }

    public String getFilterExpression() {
        return filterExpression;
    }

    public List<Renderable> getChildren() {
        return children;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setItemVariable(String itemVariable) {
        this.itemVariable = itemVariable;
    }

    public void setFilterExpression(String filterExpression) {
        this.filterExpression = filterExpression;
    }

    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }

    /**
     * Runs the callback once per element that passes the filter, with the item and loop variables
     * bound. __first is true only for the first element that passes, while __last is true for the
     * last element of the whole collection and __prev holds the element just before, filtered or
     * not. For [a, b, c] with b filtered out: a sees first true, last false and a null value as
     * prev; c sees first false, last true and prev b.
     */
    public void doForEachVisibleItem(IdentifierScope identifierScope, FunctionScope functionScope, Runnable runnable) {
        VariableWrapper var = ParseUtils.parseExpression(expression, identifierScope, functionScope);
        if (!var.isCollection()) throw new IllegalArgumentException("cannot iterate over non-collection");
        CollectionWrapper col = var.getCollection();

        // Checked once before the loop; the item is removed after each element, so a later sibling
        // iterator can reuse the same name.
        if (identifierScope.containsKey(itemVariable)) throw new IllegalArgumentException("cannot override existing variable");

        // Remember the outer loop's special variables so they can be restored afterwards.
        boolean oldContainsFirst = identifierScope.containsKey("__first");
        VariableWrapper oldFirst = null;
        if (oldContainsFirst) oldFirst = identifierScope.get("__first");
        boolean oldContainsPrev = identifierScope.containsKey("__prev");
        VariableWrapper oldPrev = null;
        if (oldContainsPrev) oldPrev = identifierScope.get("__prev");
        boolean oldContainsLast = identifierScope.containsKey("__last");
        VariableWrapper oldLast = null;
        if (oldContainsLast) oldLast = identifierScope.get("__last");

        VariableWrapper prevItem = null;
        // Starts as a null value so the first element's __prev is a NullValueWrapper rather than
        // absent.
        VariableWrapper item = new NullValueWrapper();
        boolean first = true;

        PeekingIterator<VariableWrapper> it = Iterators.peekingIterator(col.iterator());
        while (it.hasNext()) {
            prevItem = item;
            item = it.next();
            try {
                identifierScope.put("__prev", prevItem);
                // hasNext right after next tells whether this element is the last; for a
                // one-element collection it is false at once, so __last is true.
                identifierScope.put("__last", ValueWrapperFactory.create(!it.hasNext()));
                identifierScope.put(itemVariable, item);

                final boolean shouldRender;

                if (filterExpression != null) {
                    VariableWrapper passesFilter = ParseUtils.parseExpression(filterExpression, identifierScope, functionScope);
                    if (!passesFilter.isValue()) throw new IllegalArgumentException("filter yields non-value");
                    if (passesFilter.getValue().getNative().equals(true)) {
                        shouldRender = true;
                    } else if (passesFilter.getValue().getNative().equals(false)) {
                        shouldRender = false;
                    } else {
                        throw new IllegalArgumentException("filter yields non-boolean");
                    }
                } else {
                    shouldRender = true;
                }

                if (shouldRender) {
                    // __first is set only for rendered elements, so leading elements that fail the
                    // filter do not use it up.
                    if (first) {
                        identifierScope.put("__first", ValueWrapperFactory.create(true));
                        first = false;
                    } else {
                        identifierScope.put("__first", ValueWrapperFactory.create(false));
                    }

                    runnable.run();
                }
            } finally {
                // Cleared after every element, even when the filter or a child throws, so no
                // binding from one element leaks into the next or into the caller. This also
                // clears the outer loop's values during the loop, which is why they were saved
                // beforehand.
                identifierScope.remove(itemVariable);
                identifierScope.remove("__first");
                identifierScope.remove("__prev");
                identifierScope.remove("__last");
            }
        }

        // Restores the outer loop's special variables, or removes them if there were none; this
        // runs only when the loop completes without an exception.
        if (oldContainsFirst) identifierScope.put("__first", oldFirst);
        else identifierScope.remove("__first");

        if (oldContainsPrev) identifierScope.put("__prev", oldPrev);
        else identifierScope.remove("__prev");

        if (oldContainsLast) identifierScope.put("__last", oldLast);
        else identifierScope.remove("__last");
    }

    @Override
    public int getTextRenderWidth() {
        return parent.getTextRenderWidth();
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        doForEachVisibleItem(identifierScope, functionScope, () -> {
            for (Renderable child : children) {
                child.renderAsText(renderer, identifierScope, functionScope);
            }
        });
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        doForEachVisibleItem(identifierScope, functionScope, () -> {
            for (Renderable child : children) {
                child.renderAsHtml(renderer, identifierScope, functionScope);
            }
        });
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
        this.isMockeandoAltura = isMockeandoAltura;
        doForEachVisibleItem(identifierScope, functionScope, () -> {
            for (Renderable child : children) {
                // Children are always told they are not inside a block, whatever value this call
                // received.
                child.renderAsPdf(renderer, identifierScope, functionScope, false, isMockeandoAltura, isWhileFooting, isWhileHeader);
            }
        });
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        // Children contribute their text once, without evaluating the collection or binding the
        // item variable.
        List<StringSpan> result = new ArrayList<>();
        for (Renderable child : children) {
            result.addAll(child.getTextContent(identifierScope, functionScope));
        }
        return result;
    }

    @Override
    public boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        // Same evaluation and name check as doForEachVisibleItem, but only the item variable is
        // bound; __first, __prev and __last are not set here.
        VariableWrapper var = ParseUtils.parseExpression(expression, identifierScope, functionScope);
        if (!var.isCollection()) throw new IllegalArgumentException("cannot iterate over non-collection");
        CollectionWrapper col = var.getCollection();

        if (identifierScope.containsKey(itemVariable)) throw new IllegalArgumentException("cannot override existing variable");

        for (VariableWrapper item: col) {
            identifierScope.put(itemVariable, item);
            try {
                final boolean shouldRender;

                if (filterExpression != null) {
                    VariableWrapper passesFilter = ParseUtils.parseExpression(filterExpression, identifierScope, functionScope);
                    if (!passesFilter.isValue()) throw new IllegalArgumentException("filter yields non-value");
                    if (passesFilter.getValue().getNative().equals(true)) {
                        shouldRender = true;
                    } else if (passesFilter.getValue().getNative().equals(false)) {
                        shouldRender = false;
                    } else {
                        throw new IllegalArgumentException("filter yields non-boolean");
                    }
                } else {
                    shouldRender = true;
                }

                // Stops at the first element that passes the filter and has a child with content;
                // the finally block still removes the item on that early return.
                if (shouldRender) {
                    for (Renderable x: children) {
                        if (x.hasContent(identifierScope, functionScope)) {
                            return true;
                        }
                    }
                }
            } finally {
                identifierScope.remove(itemVariable);
            }
        }

        // An empty collection, or one where every element fails the filter, has no content.
        return false;
    }
}
