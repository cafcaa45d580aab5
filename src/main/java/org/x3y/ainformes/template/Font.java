/*
 * Applies a named font type to its children in every output that knows about fonts. HTML wraps the
 * children in a span styled with the renderer's CSS for the type. Text brackets them with
 * pushFont/popFont. PDF sets the font on the renderer before the children render. getTextContent
 * stamps the type on every span the children produce. The graphic path draws nothing. Validity
 * needs a parent and a type; the type comes from the "type" attribute.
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

public class Font implements Renderable {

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
		renderer.printRaw("<span class=\"ainformesFont\" style=\"");
		// The CSS rules are escaped because they are written inside the style attribute's quotes.
		renderer.printEscaped(renderer.getCssRulesForFont(type));
		renderer.printRaw("\">\n");
		for (Renderable x : children)
			x.renderAsHtml(renderer, identifierScope, functionScope);
		renderer.printRaw("</span>\n");
	}

	@Override
	public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope,
			boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
		// The font is set once before all children; both branches below pass the same
		// isMockeandoAltura value on and differ only in writing it as a literal.
		renderer.setFuenteLetra(type);
		if (isMockeandoAltura)
			for (Renderable child : children)
				child.renderAsPdf(renderer, identifierScope, functionScope, isInsideBlock, true, isWhileFooting,
						isWhileHeader);
		else
			for (Renderable child : children)
				child.renderAsPdf(renderer, identifierScope, functionScope, isInsideBlock, false, isWhileFooting,
						isWhileHeader);
	}

	@Override
	public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope,
			FunctionScope functionScope) {
		return;
	}

	@Override
	public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
		List<StringSpan> result = new ArrayList<StringSpan>();

		// With no children one empty span still carries the type, so the font is not lost from the
		// text content.
		if (children.isEmpty()) {
			// Empty fonts are allowed.
			result.add(new StringSpan(type, ""));
			return result;
		}

		for (Renderable child : children) {
			result.addAll(child.getTextContent(identifierScope, functionScope));
		}

		// Every child span is overwritten with this type, including spans from nested fonts: an
		// inner "italic" span with text "x" inside an outer "bold" font comes out as ("bold",
		// "x").
		for (int i = 0; i < result.size(); i++) {
			StringSpan span = result.get(i);
			result.set(i, new StringSpan(type, span.text));
		}

		return result;
	}

	private Renderable parent = null;
	private String type = null;
	/**
	 * Public and replaceable through setChildren; other code may read or reassign it directly.
	 */
	public List<Renderable> children = new ArrayList<Renderable>();

	public boolean valid() {
		if (parent == null) {
			return false;
		}

		if (type == null) {
			return false;
		}

		return true;
	}

	public static Font deserialize(Element element, int templateVersion, Renderable parent) {
		Preconditions.checkArgument(element.getTagName().equals("font"));
		Font result = new Font();
		result.setParent(parent);
		String type = element.getAttribute("type");
		// A missing or empty attribute leaves type null, which makes valid fail and deserialize
		// throw.
		if (!type.isEmpty())
			result.setType(type);
		result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), templateVersion, result));
		if (!result.valid())
			throw new TemplateParsingException("font: invalid element");
		return result;
	}

	@Override
	public Renderable getParent() {
		return parent;
	}

	public String getType() {
		return type;
	}

	@Override
	public List<Renderable> getChildren() {
		return children;
	}

	@Override
	public void setParent(Renderable parent) {
		this.parent = parent;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setChildren(List<Renderable> children) {
		this.children = children;
	}

	@Override
	public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
		// The pop after the loop restores the renderer's previous font once this node's children
		// are done.
		renderer.pushFont(type);
		for (Renderable x : children)
			x.renderAsText(renderer, identifierScope, functionScope);
		renderer.popFont();
	}

	@Override
	public Element serialize(Document document) {
		if (!valid())
			throw new IllegalStateException();

		Element result = document.createElement("font");
		result.setAttribute("type", getType());
		for (Renderable x : getChildren())
			result.appendChild(x.serialize(document));
		return result;
	}

	@Override
	public int getTextRenderWidth() {
		return parent.getTextRenderWidth();
	}

	@Override
	public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
		return Iterables.any(children, new Predicate<Renderable>() {
			@Override
			public boolean apply(Renderable child) {
				return child.hasContent(identifierScope, functionScope);
			}
		});
	}

}
