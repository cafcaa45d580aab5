/*
 * Turns an expression string into its value in one step. The text is lexed and parsed, and the
 * parse tree is then handed to a ParseVisitor that evaluates it against the given identifier and
 * function scopes. Any syntax error, and any exception thrown while evaluating, reaches the caller
 * as an ExpressionParsingException that includes the original expression text.
 */
package org.x3y.ainformes.expression.parser;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.x3y.ainformes.exceptions.ExpressionParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;

public class ParseUtils {
    public static VariableWrapper parseExpression(String expression,
            IdentifierScope identifierScope, FunctionScope functionScope) {
        try {
            ExpressionLexer lexer = new ExpressionLexer(new ANTLRInputStream(
                    expression));
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            ExpressionParser parser = new ExpressionParser(tokens);
            // a malformed expression is an error, not printed and partly evaluated
            BaseErrorListener errorListener = new BaseErrorListener() {
                @Override
                public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg, RecognitionException e) {
                    throw new ExpressionParsingException("line " + line + ":" + charPositionInLine + " " + msg);
                }
            };
            // Removing the default listeners stops ANTLR's console listener from printing the
            // error before ours throws. The same listener is installed on both the lexer and the
            // parser, so bad tokens and bad grammar fail in the same way.
            lexer.removeErrorListeners();
            lexer.addErrorListener(errorListener);
            parser.removeErrorListeners();
            parser.addErrorListener(errorListener);
            // The listener throws on the first error, which unwinds out of parse(), so evaluation
            // never starts on a broken tree.
            ExpressionParser.ParseContext context = parser.parse();
            ParseVisitor visitor = new ParseVisitor(identifierScope,
                    functionScope);
            return visitor.visitParse(context);
        } catch (Exception e) {
            throw new ExpressionParsingException(
                    "while parsing expression: " + expression + "\n\n"
                            + e.getMessage());
        }
    }

}
