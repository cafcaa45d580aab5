/*
 * Renders its children conditionally: the expression is evaluated against the identifier and
 * function scopes on every render or content query, and the result picks which children take part,
 * ordinary children when it holds and Else children when it does not. Each output path (text,
 * HTML, PDF, graphic, text spans and hasContent) calls shouldRender and then delegates to the
 * chosen children in list order. deserialize builds the node from an "if" element and rejects it
 * unless valid() passes, and serialize writes it back with Else children placed after the rest.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class If implements Renderable {
    private Renderable parent = null;
    /**
     * Condition source text, parsed anew by shouldRender on each call; stays null when the "expr"
     * attribute is empty, which makes valid() fail.
     */
    private String expression = null;
    /**
     * May hold ordinary renderables and Else nodes in any order; valid() allows at most one Else.
     */
    private List<Renderable> children = new ArrayList<>();

    /**
     * Checks structure only: a parent, a condition, and no more than one Else child. The
     * condition's syntax is not checked here, so bad expressions surface at render time.
     */
    public boolean valid() {
        if (parent == null) return false;
        if (expression == null) return false;
        if (ValidationUtils.countInstancesOf(children, Else.class) > 1) return false;
        return true;
    }

    @Override
    public boolean canRenderAsText() {
        // Both branches are passed, since which one renders is only known at render time.
        return ValidationUtils.canRenderAsText(children);
    }

    @Override
    public boolean canRenderAsHtml() {
        return ValidationUtils.canRenderAsHtml(children);
    }

    @Override
    public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        boolean shouldRender = shouldRender(identifierScope, functionScope);

        // Regular children render when the condition holds, Else children when it does not.
        for (Renderable x : children) {
            if (shouldRender == !(x instanceof Else)) x.renderAsText(renderer, identifierScope, functionScope);
        }
    }

    @Override
    public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
        boolean shouldRender = shouldRender(identifierScope, functionScope);

        for (Renderable x : children) {
            if (shouldRender == !(x instanceof Else)) x.renderAsHtml(renderer, identifierScope, functionScope);
        }
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
        boolean shouldRender = shouldRender(identifierScope, functionScope);

        for (Renderable x : children) {
            if (shouldRender == !(x instanceof Else)) x.renderAsPdf(renderer, identifierScope, functionScope, isInsideBlock, isMockeandoAltura, isWhileFooting, isWhileHeader);
        }
    }

    @Override
    public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
        boolean shouldRender = shouldRender(identifierScope, functionScope);

        for (Renderable r : children) {
            if (shouldRender == !(r instanceof Else)) r.renderAsGraphic(renderer, ctx, identifierScope, functionScope);
        }
    }

    @Override
    public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        boolean shouldRender = shouldRender(identifierScope, functionScope);
        List<StringSpan> result = new ArrayList<>();

        for (Renderable x : children) {
            if (shouldRender == !(x instanceof Else)) {
                result.addAll(x.getTextContent(identifierScope, functionScope));
            }
        }

        return result;
    }

    public static If deserialize(Element element, int templateVersion, Renderable parent) {
        // Only "if" elements may be dispatched here; any other tag fails with
        // IllegalArgumentException from Guava's checkArgument.
        Preconditions.checkArgument(element.getTagName().equals("if"));

        If result = new If();

        // The parent is set before children are extracted, and this node is passed as their
        // parent, so a child that walks its parent chain during its own validation (as Image.valid
        // does when looking for a Row) can reach past this node.
        result.setParent(parent);

        String expr = element.getAttribute("expr");
        // An absent attribute reads as an empty string, which leaves the expression null so
        // valid() below rejects the element.
        if (!expr.isEmpty()) result.setExpression(expr);

        result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), templateVersion, result));

        if (!result.valid()) {
            throw new TemplateParsingException("if: invalid element");
        }

        return result;
    }

    public Renderable getParent() {
        return parent;
    }

    public String getExpression() {
        return expression;
    }

    public List<Renderable> getChildren() {
        return children;
    }

    public void setParent(Renderable parent) {
        this.parent = parent;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    /**
     * Sends the selected children to every renderer that is not null; for each child the text,
     * HTML and PDF calls happen in that order before the next child.
     */
    public void doRender(TextRenderer textRenderer, HtmlRenderer htmlRenderer, PdfRenderer pdfRenderer, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader, IdentifierScope identifierScope, FunctionScope functionScope) {
        boolean shouldRender = shouldRender(identifierScope, functionScope);

        for (Renderable x : children) {
            if (shouldRender == !(x instanceof Else)) {
                if (textRenderer != null)
                    x.renderAsText(textRenderer, identifierScope, functionScope);
                if (htmlRenderer != null)
                    x.renderAsHtml(htmlRenderer, identifierScope, functionScope);
                if (pdfRenderer != null)
                    x.renderAsPdf(pdfRenderer, identifierScope, functionScope, isInsideBlock, isMockeandoAltura, isWhileFooting, isWhileHeader);
            }
        }
    }

    /**
     * Maps the result to a boolean, trying in order a native true or false, then the string form
     * "true" or "false" ignoring case, then "1" or "0". For example a value printing as "TRUE"
     * renders the ordinary children and one printing as "0" renders the Else children; "yes" or
     * "2" throws IllegalArgumentException, as does a result that is not a plain value.
     */
    private boolean shouldRender(IdentifierScope identifierScope, FunctionScope functionScope) {
        VariableWrapper exprResult = ParseUtils.parseExpression(expression, identifierScope, functionScope);
        if (!exprResult.isValue()) throw new IllegalArgumentException("if expr yields non-value");
        final boolean shouldRender;
        if (exprResult.getValue().getNative().equals(true)) {
            shouldRender = true;
        } else if (exprResult.getValue().getNative().equals(false)) {
            shouldRender = false;
        } else if (exprResult.getValue().toString().equalsIgnoreCase("true")) {
            shouldRender = true;
        } else if (exprResult.getValue().toString().equalsIgnoreCase("false")) {
            shouldRender = false;
        } else if (exprResult.getValue().toString().equalsIgnoreCase("1")) {
            shouldRender = true;
        } else if (exprResult.getValue().toString().equalsIgnoreCase("0")) {
            shouldRender = false;
        } else {
            throw new IllegalArgumentException("if expr yields non-boolean");
        }
        return shouldRender;
    }

    @Override
    public int getTextRenderWidth() {
        // Delegates to the parent, so the parent must be set or this throws NullPointerException.
        return parent.getTextRenderWidth();
    }

    @Override
    public Element serialize(org.w3c.dom.Document document) {
        // Refuses to write an incomplete node, so a missing parent or condition fails here rather
        // than producing an element that deserialize would reject.
        if (!valid()) throw new IllegalStateException();

        Element result = document.createElement("if");

        result.setAttribute("expr", expression);

        // Non-Else children go first, in list order. Since only one group renders for a given
        // condition, moving Else children to the end leaves the rendered output order unchanged.
        for (Renderable x : getChildren()) {
            if (!(x instanceof Else)) {
                result.appendChild(x.serialize(document));
            }
        }

        // Else branches go last, and only when they have children.
        for (Renderable x : getChildren()) {
            if ((x instanceof Else) && x.getChildren().size() != 0) {
                result.appendChild(x.serialize(document));
            }
        }

        return result;
    }

    @Override
    public boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope) {
        // Content depends on the branch taken: true only when some child of the selected group
        // reports content, so an If holding only an Else has none while its condition holds.
        final boolean shouldRender = shouldRender(identifierScope, functionScope);

        for (Renderable x : children) {
            if (shouldRender == !(x instanceof Else) && x.hasContent(identifierScope, functionScope)) {
                return true;
            }
        }

        return false;
    }
}
