/*
 * Default visitor for the expression grammar, in which every visit method just recurses into the
 * node's children. With AbstractParseTreeVisitor's defaults, visitChildren returns the result of
 * the last child visited, and a terminal yields null. A literal node that has only token children
 * therefore evaluates to null unless a subclass overrides its method.
 */
package org.x3y.ainformes.expression.parser;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * ParseVisitor extends this class and overrides every method below with real evaluation.
 */
public class ExpressionParserBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements ExpressionParserVisitor<T> {
	@Override
	public T visitFloatLiteralExpr(ExpressionParser.FloatLiteralExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitStringLiteralExpr(ExpressionParser.StringLiteralExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitIntLiteralExpr(ExpressionParser.IntLiteralExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitNullLiteralExpr(ExpressionParser.NullLiteralExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitFunctionCallExpr(ExpressionParser.FunctionCallExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitComparisonExpr(ExpressionParser.ComparisonExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitHashDereferenceExpr(ExpressionParser.HashDereferenceExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitBoolLiteralExpr(ExpressionParser.BoolLiteralExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitParenExpr(ExpressionParser.ParenExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitIdentifierExpr(ExpressionParser.IdentifierExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitParse(ExpressionParser.ParseContext ctx) {
		return visitChildren(ctx);
	}
}
