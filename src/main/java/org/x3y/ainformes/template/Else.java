/*
 * Groups child nodes under an If parent: every render method, text extraction and hasContent
 * simply walk the children in list order with the same scopes and flags. The node is valid only
 * when its parent is an If, and both serialize and deserialize enforce this, throwing
 * IllegalStateException or TemplateParsingException respectively. Text width is taken from the
 * parent chain, so the parent must be set before getTextRenderWidth is called.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

/**
 * Holds no condition of its own; it only carries children and their parent link.
 */
public class Else implements Renderable {

	private Renderable parent = null;

	private List<Renderable> children = new ArrayList<Renderable>();

	/**
	 * Requires a non-null parent that is an If; any other parent, or none, makes the node invalid.
	 */
	public boolean valid() {
		if (parent == null) {
			return false;
		}

		if (!(parent instanceof If)) {
			return false;
		}

		return true;

	}

	@Override
	public boolean canRenderAsText() {
		return ValidationUtils.canRenderAsText(children);
	}

	@Override
	public boolean canRenderAsHtml() {
		return ValidationUtils.canRenderAsHtml(children);
	}

	@Override
	public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
		for (Renderable x : children)
			x.renderAsHtml(renderer, identifierScope, functionScope);
	}

	@Override
	public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope,
			FunctionScope functionScope) {
		for (Renderable r : children) {
			r.renderAsGraphic(renderer, ctx, identifierScope, functionScope);
		}
	}

	@Override
	public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope,
			boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
		for (Renderable x : children)
			x.renderAsPdf(renderer, identifierScope, functionScope, isInsideBlock, isMockeandoAltura, isWhileFooting,
					isWhileHeader);
	}

	@Override
	public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
		List<StringSpan> result = new ArrayList<StringSpan>();

		for (Renderable child : children) {
			result.addAll(child.getTextContent(identifierScope, functionScope));
		}

		return result;
	}

	@Override
	public Element serialize(Document document) {
		// Refuses to write an element that could not be read back, since deserialize applies the
		// same check.
		if (!valid())
			throw new IllegalStateException();

		Element result = document.createElement("else");
		for (Renderable x : getChildren())
			result.appendChild(x.serialize(document));
		return result;
	}

	/**
	 * The parent is set before the children are extracted, so children built from the DOM already
	 * see this node and its ancestors, and the validity check can inspect the parent.
	 */
	public static Else deserialize(Element element, int templateVersion, Renderable parent) {
		Preconditions.checkArgument(element.getTagName().equals("else"));
		Else result = new Else();
		result.setParent(parent);
		result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), templateVersion, result));
		if (!result.valid())
			throw new TemplateParsingException("else: invalid element");
		return result;
	}

	@Override
	public Renderable getParent() {
		return parent;
	}

	@Override
	public List<Renderable> getChildren() {
		return children;
	}

	@Override
	public void setParent(Renderable parent) {
		this.parent = parent;
	}

	public void setChildren(List<Renderable> children) {
		this.children = children;
	}

	@Override
	public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
		for (Renderable x : children)
			x.renderAsText(renderer, identifierScope, functionScope);
	}

	@Override
	public int getTextRenderWidth() {
		// Depends on the parent being set; a node with no parent has no width source.
		return parent.getTextRenderWidth();
	}

	@Override
	public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
		// True as soon as one child reports content; an empty child list gives false.
		return Iterables.any(children, new Predicate<Renderable>() {
			@Override
			public boolean apply(Renderable child) {
				return child.hasContent(identifierScope, functionScope);
			}
		});
	}

}
