parser grammar ExpressionParser;

options { tokenVocab = ExpressionLexer; }

expr
    : expr (DOT IDENTIFIER)+                            # hashDereferenceExpr
    | expr COMPARISON_OPERATOR expr                     # comparisonExpr
    | IDENTIFIER LPAREN (expr (COMMA expr)*)? RPAREN    # functionCallExpr
    | LPAREN expr RPAREN                                # parenExpr
    | FLOAT                                             # floatLiteralExpr
    | INT                                               # intLiteralExpr
    | QUOTE (STRING_CHAR | STRING_ESCAPE)* STRING_END   # stringLiteralExpr
    | BOOL                                              # boolLiteralExpr
    | NULL                                              # nullLiteralExpr
    | IDENTIFIER                                        # identifierExpr
    ;

parse
    : expr EOF
    ;
