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
 * Holds content meant for the bottom of a PDF page. renderAsPdf may run a measuring pass and then
 * positions the renderer's Y from the measured height before the real pass. HTML rendering just
 * walks the children. Text, graphic and text-content output are unsupported and throw, and
 * canRenderAsText reports false accordingly. Only templates of version 4 or later may contain a
 * footer.
 */
public class Footer implements Renderable {

	private Renderable parent = null;

	private List<Renderable> children = new ArrayList<Renderable>();

	@Override
	public Element serialize(Document document) {
		if (!valid())
			throw new IllegalStateException();

		Element result = document.createElement("footer");
		for (Renderable x : getChildren())
			result.appendChild(x.serialize(document));
		return result;
	}

	public boolean valid() {
		if (parent == null) {
			return false;
		}

		return true;
	}

	public static Footer deserialize(Element element, int templateVersion, Renderable parent) {
		Preconditions.checkArgument(element.getTagName().equals("footer"));
		// Older template versions fail here with IllegalArgumentException rather than
		// TemplateParsingException.
		Preconditions.checkArgument(templateVersion >= 4);
		Footer result = new Footer();
		result.setParent(parent);

		result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), templateVersion, result));

		if (!result.valid()) {
			throw new TemplateParsingException("footer: invalid element");
		}
		return result;
	}

	@Override
	public boolean canRenderAsText() {
		return false;
	}

	@Override
	public boolean canRenderAsHtml() {
		return ValidationUtils.canRenderAsHtml(children);
	}

	@Override
	public void renderAsText(TextRenderer tr, IdentifierScope is, FunctionScope fs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTextRenderWidth() {
		return parent.getTextRenderWidth();
	}

	@Override
	public void renderAsHtml(HtmlRenderer h, IdentifierScope is, FunctionScope fs) {
		for (Renderable x : children)
			x.renderAsHtml(h, is, fs);
	}

	@Override
	public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope,
			boolean isInsideBlock, boolean isMockearAltura, boolean isWhileFooting, boolean isWhileHeader) {
		// The measuring pass renders the children with isMockearAltura true, so the renderer can
		// record their height in getAlturaMockeada before anything is placed.
		if (isMockearAltura)
			for (Renderable x : children)
				x.renderAsPdf(renderer, identifierScope, functionScope, true, true, true, false);
		// Y is set from the measured height: with getAlturaMockeada() at 50 it becomes 842 − 50 −
		// 10 = 782. Without a measuring pass the value left from earlier rendering is used.
		renderer.setY(842.0F - renderer.getAlturaMockeada() - 10.0F);
		// The real pass always runs, inside a block and in footing mode, not in header mode; the
		// incoming isInsideBlock, isWhileFooting and isWhileHeader flags are ignored.
		for (Renderable x : children)
			x.renderAsPdf(renderer, identifierScope, functionScope, true, false, true, false);
	}

	@Override
	public void renderAsGraphic(GraphicRenderer r, GraphicRenderContext ctx, IdentifierScope s, FunctionScope fs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<StringSpan> getTextContent(IdentifierScope s, FunctionScope fs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
		// True as soon as one child has content; an empty footer gives false.
		return Iterables.any(children, new Predicate<Renderable>() {
			@Override
			public boolean apply(Renderable child) {
				return child.hasContent(identifierScope, functionScope);
			}
		});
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
}
