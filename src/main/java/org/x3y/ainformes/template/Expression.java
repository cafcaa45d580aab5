/*
 * Renders a single evaluated expression as text. parseExpression evaluates the expression string
 * against the identifier and function scopes and applies the optional format; the HTML, text, PDF,
 * text-content and hasContent paths all start from that string. A node is valid only with a
 * parent, an expression, and some Block or BigText ancestor, and it never has children. The
 * graphic path draws nothing.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Expression implements Renderable {

	private Renderable parent;

	private String expression;

	private String format;

	/**
	 * Stays empty: deserialize rejects child elements and nothing else adds to it.
	 */
	private List<Renderable> children = new ArrayList<Renderable>();

	@Override
	public boolean canRenderAsText() {
		return true;
	}

	@Override
	public boolean canRenderAsHtml() {
		return true;
	}

	@Override
	public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
		// Splits on newlines: "a\nb" prints escaped "a", a raw "<br/>", then escaped "b"; "a\n"
		// ends after the break; "\na" first prints an empty escaped string.
		String text = parseExpression(identifierScope, functionScope);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != '\n')
				sb.append(text.charAt(i));
			if (text.charAt(i) == '\n') {
				renderer.printEscaped(sb.toString());
				sb.setLength(0);
				renderer.printRaw("<br/>");
			}
		}
		if (sb.length() > 0)
			renderer.printEscaped(sb.toString());
	}

	@Override
	public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope,
			boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
		String texto = parseExpression(identifierScope, functionScope);
		// Only contributes text when inside a block; outside one the value is evaluated but
		// nothing is sent to the renderer.
		if (isInsideBlock) {
			renderer.acumularPalabrasBloque(texto);
		}
	}

	@Override
	public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope,
			FunctionScope functionScope) {
		return;
	}

	@Override
	public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
		String text = parseExpression(identifierScope, functionScope);
		// The span has a null font type; an enclosing Font replaces it with its own type.
		return Arrays.asList(new StringSpan(null, text));
	}

	public boolean valid() {
		if (parent == null)
			return false;
		if (expression == null)
			return false;
		// Either ancestor kind is enough; valid needs at least one of them anywhere up the parent
		// chain.
		if (!ValidationUtils.anyParentInstanceOf(this, Block.class)
				&& !ValidationUtils.anyParentInstanceOf(this, BigText.class))
			return false;
		return true;
	}

	@Override
	public Element serialize(Document document) {
		if (!valid())
			throw new IllegalStateException();

		Element result = document.createElement("expr");
		if (format != null)
			result.setAttribute("format", format);
		result.setTextContent(getExpression());
		return result;
	}

	public static Expression deserialize(Element element, int templateVersion, Renderable parent) {
		Preconditions.checkArgument(element.getTagName().equals("expr"));
		Expression result = new Expression();
		result.setParent(parent);

		// DOM getAttribute returns an empty string for a missing attribute, so empty means "no
		// format" and the field stays null.
		String format = element.getAttribute("format");
		if (!format.isEmpty())
			result.setFormat(format);

		result.setExpression(DeserializeUtils.extractText(element.getChildNodes()));
		// Any child element makes the expr element unreadable, which keeps the children list
		// empty.
		DeserializeUtils.ensureNoChildren(element.getChildNodes());

		if (!result.valid())
			throw new TemplateParsingException("expr: invalid element");
		return result;
	}

	@Override
	public int getTextRenderWidth() {
		return parent.getTextRenderWidth();
	}

	/**
	 * Fails with IllegalArgumentException when the result is not a value. With a format, any
	 * exception thrown while formatting falls back to the plain toString of the value.
	 */
	public String parseExpression(IdentifierScope identifierScope, FunctionScope functionScope) {
		VariableWrapper var = ParseUtils.parseExpression(expression, identifierScope, functionScope);
		if (!var.isValue())
			throw new IllegalArgumentException("cannot display non-value");
		if (format == null)
			return var.getValue().toString();
		try {
			return var.getValue().format(format);
		} catch (Exception e) {
			return var.getValue().toString();
		}
	}

	@Override
	public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
		String text = parseExpression(identifierScope, functionScope);
		StringBuilder sb = new StringBuilder();
		// Same newline splitting as the HTML path, but each break becomes renderer.newLine()
		// instead of a "<br/>".
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != '\n')
				sb.append(text.charAt(i));
			if (text.charAt(i) == '\n') {
				renderer.print(sb.toString());
				sb.setLength(0);
				renderer.newLine();
			}
		}
		if (sb.length() > 0)
			renderer.print(sb.toString());

	}

	@Override
	public boolean hasContent(IdentifierScope identifierScope, FunctionScope functionScope) {
		String text = parseExpression(identifierScope, functionScope);
		// Only spaces and newlines count as blank: "  \n" gives false, while a tab or any other
		// character gives true.
		for (char character : text.toCharArray()) {
			if (character != ' ' && character != '\n') {
				return true;
			}
		}
		return false;
	}

	@Override
	public Renderable getParent() {
		return parent;
	}

	public String getExpression() {
		return expression;
	}

	public String getFormat() {
		return format;
	}

	@Override
	public void setParent(Renderable parent) {
		this.parent = parent;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public List<Renderable> getChildren() {
		return children;
	}
}
