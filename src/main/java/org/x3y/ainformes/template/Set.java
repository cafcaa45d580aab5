/*
 * Evaluates an expression and binds the result to a named variable in the identifier scope while
 * its children render, in each of the HTML, PDF, graphic and text paths. Each render path stores
 * the value before visiting the children and removes the name in a finally block, so the binding
 * ends even when a child throws. Text content, content checks and width are delegated to the
 * children or the parent. The element round-trips as a set tag with expr and var attributes, and
 * both are required.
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
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.parser.ParseUtils;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Set implements Renderable {
	@Override
	public boolean canRenderAsText() {
		return ValidationUtils.canRenderAsText(getChildren());
	}

	@Override
	public boolean canRenderAsHtml() {
		return ValidationUtils.canRenderAsHtml(getChildren());
	}

	@Override
	public void renderAsHtml(HtmlRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
		// Evaluated before the put, so the expression sees the scope as it is outside this set.
		// The value is computed afresh on each render call.
		VariableWrapper varContents = ParseUtils.parseExpression(expression, identifierScope, functionScope);
		identifierScope.put(variable, varContents);
		try {
			for (Renderable x : getChildren()) {
				x.renderAsHtml(renderer, identifierScope, functionScope);
			}
		} finally {
			// Runs even if a child throws, so the variable is gone once the children have been
			// visited.
			identifierScope.remove(variable);
		}
	}

	@Override
	public void renderAsPdf(PdfRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope, boolean isInsideBlock, boolean isMockeandoAltura, boolean isWhileFooting, boolean isWhileHeader) {
		// The PDF flags are passed to the children unchanged.
		VariableWrapper varContents = ParseUtils.parseExpression(expression, identifierScope, functionScope);
		identifierScope.put(variable, varContents);
		try {
			for (Renderable x : getChildren()) {
				x.renderAsPdf(renderer, identifierScope, functionScope, isInsideBlock, isMockeandoAltura, isWhileFooting, isWhileHeader);
			}
		} finally {
			identifierScope.remove(variable);
		}
	}

	@Override
	public List<StringSpan> getTextContent(IdentifierScope identifierScope, FunctionScope functionScope) {
		// Concatenates the children's spans in order; a set without children yields an empty list.
		List<StringSpan> result = new ArrayList<StringSpan>();
		for (Renderable child : this.getChildren()) {
			result.addAll(child.getTextContent(identifierScope, functionScope));
		}
		return result;
	}

	@Override
	public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope identifierScope, FunctionScope functionScope) {
		// Graphic children share the same context, so the y advance made by each child carries on
		// to the next.
		VariableWrapper varContents = ParseUtils.parseExpression(expression, identifierScope, functionScope);
		identifierScope.put(variable, varContents);
		try {
			for (Renderable child : this.getChildren()) {
				child.renderAsGraphic(renderer, ctx, identifierScope, functionScope);
			}
		} finally {
			identifierScope.remove(variable);
		}
	}

	private Renderable parent = null;
	/**
	 * The source of the value bound to the variable, parsed again on every render.
	 */
	private String expression = null;
	/**
	 * The identifier under which the evaluated value is visible to the children.
	 */
	private String variable = null;
	private List<Renderable> children = new ArrayList<Renderable>();

	@Override
	public Element serialize(Document document) {
		// Refuses to write an element that could not be read back, because deserialize rejects a
		// missing expr or var.
		if (!valid()) {
			throw new IllegalStateException();
		}
		Element result = document.createElement("set");
		result.setAttribute("expr", this.getExpression().toString());
		result.setAttribute("var", this.getVariable().toString());
		for (Renderable x : getChildren()) {
			result.appendChild(x.serialize(document));
		}
		return result;
	}

	/**
	 * Requires a parent, an expression and a variable name. Children are optional.
	 */
	public boolean valid() {
		if (this.parent == null) {
			return false;
		}
		if (this.expression == null) {
			return false;
		}
		if (this.variable == null) {
			return false;
		}
		return true;
	}

	public static Set deserialize(Element element, int templateVersion, Renderable parent) {
		Preconditions.checkArgument(element.getTagName().equals("set"));
		Set result = new Set();
		result.setParent(parent);

		// An empty or absent attribute leaves the field null, so the valid check below throws
		// TemplateParsingException.
		String expr = element.getAttribute("expr");
		if (!expr.isEmpty()) {
			result.setExpression(expr);
		}

		String item = element.getAttribute("var");
		if (!item.isEmpty()) {
			result.setVariable(item);
		}

		// Children get this set as their parent, so their widths resolve through the set to its
		// own parent.
		result.setChildren(DeserializeUtils.extractChildren(element.getChildNodes(), templateVersion, result));

		if (!result.valid()) {
			throw new TemplateParsingException("set: invalid element");
		}

		return result;
	}

	@Override
	public void renderAsText(TextRenderer renderer, IdentifierScope identifierScope, FunctionScope functionScope) {
		// Each child writes directly to the given renderer while the variable is bound.
		VariableWrapper varContents = ParseUtils.parseExpression(expression, identifierScope, functionScope);
		identifierScope.put(variable, varContents);
		try {
			for (Renderable x : getChildren()) {
				x.renderAsText(renderer, identifierScope, functionScope);
			}
		} finally {
			identifierScope.remove(variable);
		}
	}

	@Override
	public int getTextRenderWidth() {
		// A set takes up no space of its own, so it reports the width of its parent.
		return parent.getTextRenderWidth();
	}

	@Override
	public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
		// True as soon as any child has content. This check does not evaluate the expression.
		return Iterables.any(children, new Predicate<Renderable>() {
			@Override
			public boolean apply(Renderable child) {
				return child.hasContent(identifierScope, functionScope);
			}
		});
	}

	@Override
	public Renderable getParent() {
		return this.parent;
	}

	public String getExpression() {
		return this.expression;
	}

	public String getVariable() {
		return this.variable;
	}

	@Override
	public List<Renderable> getChildren() {
		return this.children;
	}

	@Override
	public void setParent(Renderable parent) {
		this.parent = parent;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public void setChildren(List<Renderable> children) {
		this.children = children;
	}
}
