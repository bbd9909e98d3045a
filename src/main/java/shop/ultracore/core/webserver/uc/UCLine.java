/*
 * Holds one source line of a page: its zero-based number, its text, which the parser overwrites
 * with the statement's output, whether it lies inside a uc block, and whether a "<br>" should
 * follow it.
 */
package shop.ultracore.core.webserver.uc;

import shop.ultracore.core.webserver.token.Token;

public class UCLine {

	private int number;
	private Token[] tokens;
	private String content;
	private boolean open;
	private boolean shouldSplit;

	/**
	 * Leaves content null; only the String constructor sets text.
	 */
	public UCLine(int number, Token[] tokens) {
		this.number = number;
		this.tokens = tokens;
		shouldSplit = true;
	}

	public UCLine(int number, String content) {
		this.number = number;
		this.content = content;
		shouldSplit = true;
	}

	public int getNumber() {
		return number;
	}

	public Token getToken(int number) {
		return tokens[number];
	}

	public Token[] setTokens(Token[] tokens) {
		this.tokens = tokens;
		return tokens;
	}

	/**
	 * A number outside the array changes nothing, and the return then throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Token setToken(int number, Token token) {
		for (int i = 0; i < tokens.length; i++) {
			if (i == number) {
				tokens[i] = token;
			}
		}
		return tokens[number];
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setShouldSplit(boolean shouldSplit) {
		this.shouldSplit = shouldSplit;
	}

	public boolean shouldSplit() {
		return shouldSplit;
	}
}
