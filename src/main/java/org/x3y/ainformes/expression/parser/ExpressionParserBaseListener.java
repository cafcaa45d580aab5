/*
 * Empty implementations of every listener callback for the expression grammar. A listener can
 * extend this class and override only the enter/exit callbacks for the rule alternatives it cares
 * about. During a tree walk, each rule node triggers enterEveryRule and then its specific enter
 * method, its children, its specific exit method and finally exitEveryRule. Every body here does
 * nothing, so a walk with this class alone has no effect.
 */
package org.x3y.ainformes.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Inheriting from this class instead of implementing ExpressionParserListener directly means that
 * new grammar alternatives never force a subclass to add methods it does not need.
 */
public class ExpressionParserBaseListener implements ExpressionParserListener {
	/**
	 * The enter/exit pairs below cover each labelled alternative of the expression rule.
	 * Overriding just one side of a pair is enough, because the other side stays a no-op.
	 */
	@Override
	public void enterFloatLiteralExpr(ExpressionParser.FloatLiteralExprContext ctx) {
	}
	@Override
	public void exitFloatLiteralExpr(ExpressionParser.FloatLiteralExprContext ctx) {
	}
	@Override
	public void enterStringLiteralExpr(ExpressionParser.StringLiteralExprContext ctx) {
	}
	@Override
	public void exitStringLiteralExpr(ExpressionParser.StringLiteralExprContext ctx) {
	}
	@Override
	public void enterIntLiteralExpr(ExpressionParser.IntLiteralExprContext ctx) {
	}
	@Override
	public void exitIntLiteralExpr(ExpressionParser.IntLiteralExprContext ctx) {
	}
	@Override
	public void enterNullLiteralExpr(ExpressionParser.NullLiteralExprContext ctx) {
	}
	@Override
	public void exitNullLiteralExpr(ExpressionParser.NullLiteralExprContext ctx) {
	}
	@Override
	public void enterFunctionCallExpr(ExpressionParser.FunctionCallExprContext ctx) {
	}
	@Override
	public void exitFunctionCallExpr(ExpressionParser.FunctionCallExprContext ctx) {
	}
	@Override
	public void enterComparisonExpr(ExpressionParser.ComparisonExprContext ctx) {
	}
	@Override
	public void exitComparisonExpr(ExpressionParser.ComparisonExprContext ctx) {
	}
	@Override
	public void enterHashDereferenceExpr(ExpressionParser.HashDereferenceExprContext ctx) {
	}
	@Override
	public void exitHashDereferenceExpr(ExpressionParser.HashDereferenceExprContext ctx) {
	}
	@Override
	public void enterBoolLiteralExpr(ExpressionParser.BoolLiteralExprContext ctx) {
	}
	@Override
	public void exitBoolLiteralExpr(ExpressionParser.BoolLiteralExprContext ctx) {
	}
	@Override
	public void enterParenExpr(ExpressionParser.ParenExprContext ctx) {
	}
	@Override
	public void exitParenExpr(ExpressionParser.ParenExprContext ctx) {
	}
	@Override
	public void enterIdentifierExpr(ExpressionParser.IdentifierExprContext ctx) {
	}
	@Override
	public void exitIdentifierExpr(ExpressionParser.IdentifierExprContext ctx) {
	}
	/**
	 * The parse pair wraps the whole tree, so enterParse runs before any other rule callback and
	 * exitParse runs after all of them.
	 */
	@Override
	public void enterParse(ExpressionParser.ParseContext ctx) {
	}
	@Override
	public void exitParse(ExpressionParser.ParseContext ctx) {
	}
	/**
	 * {@inheritDoc}
	 * <p/>The default implementation does nothing.
	 */
	@Override
	public void enterEveryRule(ParserRuleContext ctx) {
	}
	/**
	 * {@inheritDoc}
	 * <p/>The default implementation does nothing.
	 */
	@Override
	public void exitEveryRule(ParserRuleContext ctx) {
	}
	/**
	 * {@inheritDoc}
	 * <p/>The default implementation does nothing.
	 */
	@Override
	public void visitTerminal(TerminalNode node) {
	}
	/**
	 * {@inheritDoc}
	 * <p/>The default implementation does nothing.
	 */
	@Override
	public void visitErrorNode(ErrorNode node) {
	}
}
