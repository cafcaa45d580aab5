package org.x3y.ainformes.expression.parser;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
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
