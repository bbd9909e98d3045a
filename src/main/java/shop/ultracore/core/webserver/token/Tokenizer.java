/*
 * Splits script text into tokens by trying an ordered list of regular expressions, each anchored
 * to the front of the remaining text, and removing each match from that text. Callers pull tokens
 * with nextToken, can replay the previous one with pushBack, and test hasNextToken. All three
 * share the remaining-text, last-token and push-back fields. Separately, returnParameters and
 * replaceVariables fill in variable values. Built-in {placeholders} take request details from the
 * parser's socket and server details from the Bukkit plugin. G_ and V_ names take their values
 * from the two variable managers.
 */
package shop.ultracore.core.webserver.token;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shop.ultracore.core.Main;
import shop.ultracore.core.webserver.uc.UCCodeParser;
import shop.ultracore.core.webserver.variable.Parameters;
import shop.ultracore.core.webserver.variable.Variable;
import shop.ultracore.core.webserver.variable.VariableManager;

public class Tokenizer {
	/**
	 * Tried in insertion order and the first match wins, so the order set in the constructor
	 * decides each token's type.
	 */
	private ArrayList<TokenData> tokenDatas;
	/**
	 * Unconsumed remainder of the input; it shrinks as tokens are read.
	 */
	private String string;
	private Token lastToken;
	/**
	 * When set, the next nextToken call returns lastToken again instead of reading new text.
	 */
	private boolean pushBack;

	public Tokenizer(String string) {
		this.tokenDatas = new ArrayList<>();
		this.string = string;

		this.tokenDatas.add(new TokenData(Pattern.compile("^([a-zA-Z_][a-zA-Z0-9_]*)"), TokenType.IDENTIFIER));
		this.tokenDatas.add(new TokenData(Pattern.compile("^((-)?[0-9]+)"), TokenType.INTEGER_LITERAL));
		this.tokenDatas.add(new TokenData(Pattern.compile("^(\".*\")"), TokenType.STRING_LITERAL));
		this.tokenDatas.add(new TokenData(Pattern.compile("^(true|false)$"), TokenType.BOOLEAN));
		for (String t : new String[] { "^(=)", "^(\\()", "^(\\))", "^(\\.)", "^(\\,)", "^(;)" })
			this.tokenDatas.add(new TokenData(Pattern.compile(t), TokenType.TOKEN));
		
	}

	@Deprecated
	public String getString() {
		return this.string;
	}

	/**
	 * For example, "foo(-3)" yields IDENTIFIER foo, TOKEN (, INTEGER_LITERAL -3 and TOKEN ), then
	 * EMPTY on every later call.
	 */
	public Token nextToken() {
		// Drops whitespace left after the previous match, because every pattern is anchored with ^
		// and would otherwise fail on a leading space.
		this.string = this.string.trim();
		if (this.pushBack) {
			this.pushBack = false;
			return this.lastToken;
		}
		if (this.string.isEmpty())
			return this.lastToken = new Token("", TokenType.EMPTY, false);
		for (TokenData tokenData : this.tokenDatas) {
			Matcher matcher = tokenData.getPattern().matcher(this.string);
			if (matcher.find()) {
				String token = matcher.group().trim();
				// Removes the matched prefix from the remaining text.
				this.string = matcher.replaceFirst("");

				// Quotes are stripped, so the source text "hi" in quotes becomes the token hi.
				if (tokenData.getType() == TokenType.STRING_LITERAL)
					return this.lastToken = new Token(token.substring(1, token.length() - 1), TokenType.STRING_LITERAL,
							true);
				else
					return this.lastToken = new Token(token, tokenData.getType(), true);
			}
		}
		// Reached when no pattern matches the front of the text, e.g. text beginning with "+".
		throw new IllegalStateException("Could not parse " + this.string);
	}

	public Token lastToken() {
		return this.lastToken;
	}

	/**
	 * Looks only at the remaining text and ignores a pending push-back. A whitespace-only
	 * remainder gives true, and nextToken then returns EMPTY.
	 */
	public boolean hasNextToken() {
		return !this.string.isEmpty();
	}

	/**
	 * Only one level: calling this twice still replays the token once. It has no effect before the
	 * first token is read.
	 */
	public void pushBack() {
		if (this.lastToken != null)
			this.pushBack = true;
	}

	// Gets a parameter list from a token and its variables
	public Parameters returnParameters(Token parameters, UCCodeParser ucCodeParser, VariableManager variableManager,
			VariableManager globalVariableManager, boolean replaceVariables) {
		// Splits only on a comma followed by exactly one space, so "a,b" stays a single parameter.
		String[] split = parameters.getToken().split(", ");

		for (int i = 0; i < split.length; i++) {
			String parameter = split[i];

			// One quote is removed at each end, each end checked on its own.
			if (parameter.startsWith("\""))
				parameter = parameter.substring(1, parameter.length());
			if (parameter.endsWith("\""))
				parameter = parameter.substring(0, parameter.length() - 1);

			// When false, only the built-in {placeholders} are expanded. Those run after the G_/V_
			// lookup, so a variable value containing {clientPort} is expanded as well.
			if (replaceVariables) {
				// replace all G_ variables
				List<Variable> globalVariables = globalVariableManager.getVariables();
				// Matches the whole parameter only. G_ runs before V_, so the V_ loop compares
				// against any value already substituted.
				for (int j = 0; j < globalVariables.size(); j++) {
					Variable variable  = globalVariables.get(j);
					if (parameter.equals("G_" + variable.getName())) {
						parameter = variable.getValue();
					}
				}

				// replace all V_ variables
				List<Variable> variables = variableManager.getVariables();
				for (int j = 0; j < variables.size(); j++) {
					Variable variable = variables.get(j);
					if (parameter.equals("V_" + variable.getName()))
						parameter = variable.getValue();
				}
			}

			// replace built-in global variables
			split[i] = replaceVariables(ucCodeParser, parameter);
		}

		return new Parameters(split, true);
	}

	/**
	 * Replaces every occurrence of each placeholder, reading the values fresh on each call from
	 * the parser's connection and the Bukkit server.
	 */
	private String replaceVariables(UCCodeParser ucCodeParser, String string) {
		Socket connection = ucCodeParser.getConnection();
		Main plugin = Main.getPlugin(Main.class);

		// built-in global variables that are always available
		string = string.replace("{coreVersion}", plugin.getDescription().getVersion());
		string = string.replace("{fileName}", ucCodeParser.getFile().getName());
		string = string.replace("{requestedFileName}", ucCodeParser.getRequestedFile());
		string = string.replace("{clientAddress}", connection.getInetAddress().getHostAddress());
		string = string.replace("{clientPort}", Integer.toString(connection.getPort()));
		string = string.replace("{localAddress}", connection.getLocalAddress().getHostAddress());
		string = string.replace("{localPort}", Integer.toString(connection.getLocalPort()));
		string = string.replace("{playersOnline}", Integer.toString(plugin.playerManager.getOnlinePlayers().size()));
		string = string.replace("{maxPlayers}", Integer.toString(plugin.getServer().getMaxPlayers()));
		string = string.replace("{serverName}", plugin.getServer().getName());
		string = string.replace("{motd}", plugin.getServer().getMotd());
		string = string.replace("{serverVersion}", plugin.getServer().getVersion());
		string = string.replace("{bukkitVersion}", plugin.getServer().getBukkitVersion());
		string = string.replace("{serverAddress}", plugin.getServer().getIp());
		string = string.replace("{serverPort}", Integer.toString(plugin.getServer().getPort()));

		return string;
	}

	/**
	 * Built-ins are expanded first, so {placeholders} inside variable values stay literal. G_/V_
	 * names are replaced as substrings anywhere, in list order: with a="1" listed before ab="2",
	 * "V_ab" becomes "1b".
	 */
	public String replaceVariables(UCCodeParser ucCodeParser, String string, VariableManager variableManager,
			VariableManager globalVariableManager) {
		string = replaceVariables(ucCodeParser, string);

		// replace all G_ variables
		List<Variable> globalVariables = globalVariableManager.getVariables();
		for (int j = 0; j < globalVariables.size(); j++) {
			Variable variable = globalVariables.get(j);
			string = string.replace("G_" + variable.getName(), variable.getValue());
		}

		// replace all V_ variables
		List<Variable> variables = variableManager.getVariables();
		for (int j = 0; j < variables.size(); j++) {
			Variable variable = variables.get(j);
			string = string.replace("V_" + variable.getName(), variable.getValue());
		}

		return string;
	}
}
