package org.x3y.ainformes.expression.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link ExpressionParser}.
 */
public interface ExpressionParserListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link ExpressionParser#floatLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterFloatLiteralExpr(ExpressionParser.FloatLiteralExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#floatLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitFloatLiteralExpr(ExpressionParser.FloatLiteralExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#stringLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStringLiteralExpr(ExpressionParser.StringLiteralExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#stringLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStringLiteralExpr(ExpressionParser.StringLiteralExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#intLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIntLiteralExpr(ExpressionParser.IntLiteralExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#intLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIntLiteralExpr(ExpressionParser.IntLiteralExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#nullLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterNullLiteralExpr(ExpressionParser.NullLiteralExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#nullLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitNullLiteralExpr(ExpressionParser.NullLiteralExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#functionCallExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterFunctionCallExpr(ExpressionParser.FunctionCallExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#functionCallExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitFunctionCallExpr(ExpressionParser.FunctionCallExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#comparisonExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterComparisonExpr(ExpressionParser.ComparisonExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#comparisonExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitComparisonExpr(ExpressionParser.ComparisonExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#hashDereferenceExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterHashDereferenceExpr(ExpressionParser.HashDereferenceExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#hashDereferenceExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitHashDereferenceExpr(ExpressionParser.HashDereferenceExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#boolLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBoolLiteralExpr(ExpressionParser.BoolLiteralExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#boolLiteralExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBoolLiteralExpr(ExpressionParser.BoolLiteralExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#parenExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterParenExpr(ExpressionParser.ParenExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#parenExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitParenExpr(ExpressionParser.ParenExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#identifierExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterIdentifierExpr(ExpressionParser.IdentifierExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#identifierExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitIdentifierExpr(ExpressionParser.IdentifierExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpressionParser#parse}.
	 *
	 * @param ctx the parse tree
	 */
	void enterParse(ExpressionParser.ParseContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpressionParser#parse}.
	 *
	 * @param ctx the parse tree
	 */
	void exitParse(ExpressionParser.ParseContext ctx);
}
