/*
 * Kinds of token the tokenizer assigns; EMPTY marks input that has run out.
 */
package shop.ultracore.core.webserver.token;

public enum TokenType {
	EMPTY, TOKEN, IDENTIFIER, FUNCTION, INTEGER_LITERAL, STRING_LITERAL, BOOLEAN;
}
