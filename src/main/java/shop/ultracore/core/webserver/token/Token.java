package shop.ultracore.core.webserver.token;

/**
 * One token read by Tokenizer; found is false only for the EMPTY token of exhausted input.
 */
public class Token {
	private final String token;
	private final TokenType tokenType;
	private final boolean found;

	public Token(String token, TokenType tokenType, boolean found) {
		this.token = token;
		this.tokenType = tokenType;
		this.found = found;
	}

	public String getToken() {
		return this.token;
	}

	public TokenType getTokenType() {
		return this.tokenType;
	}
}
