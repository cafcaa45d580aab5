lexer grammar ExpressionLexer;

// Literals and keywords go before IDENTIFIER: on a tie the first rule wins.
BOOL
    : [Tt] [Rr] [Uu] [Ee]
    | [Ff] [Aa] [Ll] [Ss] [Ee]
    ;

NULL
    : [Nn] [Uu] [Ll] [Ll]
    ;

// All operators share one token, so they share one precedence level (left associative).
COMPARISON_OPERATOR
    : '==' | '!=' | '>=' | '<=' | '>' | '<' | '&&' | '||'
    | 'eq' | 'ne' | 'gt' | 'gte' | 'lt' | 'lte' | 'and' | 'or'
    | 'igualque' | 'noigualque' | 'mayorque' | 'mayorigualque'
    | 'menorque' | 'menorigualque' | 'y' | 'o'
    ;

FLOAT
    : '-'? [0-9]+ '.' [0-9]+
    ;

INT
    : '-'? [0-9]+
    ;

IDENTIFIER
    : [a-zA-Z_] [a-zA-Z_0-9]*
    ;

LPAREN : '(' ;
RPAREN : ')' ;
COMMA  : ',' ;
DOT    : '.' ;

QUOTE
    : '\'' -> pushMode(IN_STRING)
    ;

WS
    : [ \t\r\n]+ -> skip
    ;

// Inside a string literal every character is its own token: the visitor keeps
// the last character of each one, so \' gives ' and \\ gives \.
mode IN_STRING;

STRING_ESCAPE
    : '\\' .
    ;

STRING_END
    : '\'' -> popMode
    ;

STRING_CHAR
    : ~['\\]
    ;
