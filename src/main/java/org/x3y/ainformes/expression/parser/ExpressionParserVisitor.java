package org.x3y.ainformes.expression.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link ExpressionParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface ExpressionParserVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link ExpressionParser#floatLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFloatLiteralExpr(ExpressionParser.FloatLiteralExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#stringLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStringLiteralExpr(ExpressionParser.StringLiteralExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#intLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIntLiteralExpr(ExpressionParser.IntLiteralExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#nullLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNullLiteralExpr(ExpressionParser.NullLiteralExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#functionCallExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunctionCallExpr(ExpressionParser.FunctionCallExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#comparisonExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitComparisonExpr(ExpressionParser.ComparisonExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#hashDereferenceExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitHashDereferenceExpr(ExpressionParser.HashDereferenceExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#boolLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBoolLiteralExpr(ExpressionParser.BoolLiteralExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#parenExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParenExpr(ExpressionParser.ParenExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#identifierExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIdentifierExpr(ExpressionParser.IdentifierExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpressionParser#parse}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParse(ExpressionParser.ParseContext ctx);
}
