package shop.ultracore.core.webserver.token;

import java.util.regex.Pattern;

/**
 * The pattern that Tokenizer matches for one type of token.
 */
public class TokenData {
	private final Pattern pattern;
	private final TokenType type;

	public TokenData(Pattern pattern, TokenType type) {
		this.pattern = pattern;
		this.type = type;
	}

	public Pattern getPattern() {
		return this.pattern;
	}

	public TokenType getType() {
		return this.type;
	}
}
