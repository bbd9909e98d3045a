/*
 * Turns a page file into output text by running the statements written on lines between a "<uc>"
 * line and a "</uc>" line and copying every other line through. parseFile first marks each line as
 * open or closed through UCLineManager. It then tokenizes each open line with Tokenizer and runs
 * either a class.method call or a plain call, writing what the statement produces back into that
 * line's content. Variables set here live in the parser's own VariableManager and, when asked, in
 * the server's global one; both are handed to the Tokenizer for substitution. Each error goes
 * through throwError, which reports it to the server and then either marks the line or ends the
 * parse.
 */
package shop.ultracore.core.webserver.uc;

import it.ultracore.utilities.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

import shop.ultracore.core.webserver.WebServer;
import shop.ultracore.core.webserver.WebServerAction;
import shop.ultracore.core.webserver.WebServerCore;
import shop.ultracore.core.webserver.WebServerInfo;
import shop.ultracore.core.webserver.token.Token;
import shop.ultracore.core.webserver.token.TokenType;
import shop.ultracore.core.webserver.token.Tokenizer;
import shop.ultracore.core.webserver.variable.Parameters;
import shop.ultracore.core.webserver.variable.Variable;
import shop.ultracore.core.webserver.variable.VariableManager;
import shop.ultracore.core.website.Website;

public class UCCodeParser {
	
	/**
	 * Receives info and error events and supplies the port, the verbose and debugging flags and
	 * the global variables.
	 */
	private WebServer webServer;
	private WebServerCore webServerCore;
	/**
	 * Socket of the current request, handed to plugins inside a WebServerAction.
	 */
	private Socket connection;
	/**
	 * File being parsed; relative require and include paths are resolved against its directory.
	 */
	private File file;
	private String requestedFile;
	/**
	 * Output built up by parseFile; starts empty, and every early return hands back what has been
	 * collected so far.
	 */
	private String parsed;
	/**
	 * Variables local to this parse: variables.set always writes here, and the Tokenizer reads it
	 * together with the global manager.
	 */
	private VariableManager variableManager;
	
	public UCCodeParser(WebServerCore webServerCore, File file, String requestedFile) {
		this.webServerCore = webServerCore;
		webServer = webServerCore.getWebServer();
		connection = webServerCore.getConnection();
		this.file = file;
		this.requestedFile = requestedFile;
		variableManager = new VariableManager();
		parsed = "";
	}
	
	/**
	 * The normal end and die strip every "<uc>" and "</uc>" from the result; other early returns
	 * give the collected text as it is.
	 */
	public String parseFile() throws IOException, FileNotFoundException {
		List<String> fileLines = Files.read(file);
		webServer.onInfo(new WebServerInfo(webServer.getPort(), "Now parsing the file " + file.getName()));
		UCLineManager lineManager = new UCLineManager();
		// First pass: a line is open when the line above is "<uc>" or is itself open, so the
		// "<uc>" line stays closed and the block runs until a "</uc>" line, which is forced
		// closed. Open lines start with shouldSplit off, so they join without breaks unless a
		// statement turns it on.
		for (int i = 0; i < fileLines.size(); i++) {
			UCLine line = lineManager.addLine(new UCLine(i, fileLines.get(i)));
			if (i != 0 && (lineManager.getLine(i - 1).getContent().trim().equals("<uc>") || lineManager.openAt(i - 1))) {
				line.setOpen(true);
				line.setShouldSplit(false);
			}
			if (line.getContent().trim().equals("</uc>")) {
				line.setOpen(false);
				line.setShouldSplit(false);
			}
		}
		// Second pass: closed lines are copied as they are, while open lines are replaced by what
		// their statement produces.
		for (int i = 0; i < lineManager.getLines().size(); i++) {
			UCLine line = lineManager.getLine(i);
			if (line.isOpen()) {
				// Comment lines and lines with no tokens are dropped entirely, because continue
				// also skips the append at the end of the loop.
				if (line.getContent().trim().startsWith("//")) 
					continue;
				// Backslashes are removed before tokenizing, so they never reach the output.
				line.setContent(line.getContent().replace("\\", ""));
				Tokenizer tokenizer = new Tokenizer(line.getContent());
				Token token = tokenizer.nextToken();
				if (token.getTokenType() == TokenType.EMPTY)
					continue;
				// The statement text is cleared, so a statement that outputs nothing leaves only
				// its line's suffix.
				line.setContent("");
				try {
			        // A second token of "." selects the class.method form; otherwise the first
			        // token is the name of a plain call, and this second token is already
			        // consumed.
			        if (tokenizer.nextToken().getToken().equals(".")) {
			        	Token classToken = token;
			        	Token methodToken = tokenizer.nextToken();
			        	// One token is skipped here, and getParameters reads one more before
			        	// asking the tokenizer for the argument list.
			        	tokenizer.nextToken();
			        	String classString = classToken.getToken();
			        	String methodString = methodToken.getToken();
						switch (classString) {
			        	case "variables":
			        		line.setShouldSplit(false);
			        		switch (methodString) {
			        		case "set":
			        			// Three arguments, read without variable substitution: name, value
			        			// and a flag that also stores the variable globally; the local
			        			// copy is set either way.
			        			Parameters parameters = getParameters(tokenizer, line, methodToken, 3, false);
			        			// A wrong argument count ends the whole parse here, with the error
			        			// that a verbose server put into the line, while plugin.execute
			        			// below only breaks and parsing continues.
			        			if (parameters == null)
			        				return parsed + line.getContent();
			        			String name = parameters.get(0);
			        			String value = parameters.get(1);
			        			// parseBoolean gives true only for "true" in any letter case, so a
			        			// flag such as "yes" counts as false.
			        			boolean global = Boolean.parseBoolean(parameters.get(2));
			        			Variable variable = new Variable(name, value);
			        			if (global) {
			        				webServerCore.getWebServer().getGlobalVariableManager().setVariable(variable);
			        			}
			        			variableManager.setVariable(variable);
			        			break;
			        		default:
			        			throwNoSuchMethodException(line, null, classToken, methodToken);
			        			break;
			        		}
			        		break;
			        	case "website":
			        		switch (methodString) {
			        		case "request":
			        			// The request is made whatever the flag; its content replaces the
			        			// line only when the second argument parses as true.
			        			Parameters parameters = getParameters(tokenizer, line, methodToken, 2, true);
			        			if (parameters == null)
			        				return parsed + line.getContent();
			        			String url = parameters.get(0);
			        			boolean echo = Boolean.parseBoolean(parameters.get(1));
			        			String response = Website.getContent(url);
			        			if (echo)
			        				line.setContent(response);
			        			break;
			        		default:
			        			throwNoSuchMethodException(line, null, classToken, methodToken);
			        			break;
			        		}
			        		break;
			        	case "api":
			        		switch (methodString) {
			        		case "call":
			        			// Four arguments with variables substituted: URL, request method,
			        			// parameter string and echo flag.
			        			Parameters parameters = getParameters(tokenizer, line, methodToken, 4, true);
			        			if (parameters == null)
		        					return parsed + line.getContent();
			        			String url = parameters.get(0);
			        			String method = parameters.get(1);
			        			String params = parameters.get(2);
			        			boolean echo = Boolean.valueOf(parameters.get(3));
			        			String response = Website.sendRequest(url, method, params);
			        			if (echo)
			        				line.setContent(response);
			        			break;
			        		default:
			        			throwNoSuchMethodException(line, null, classToken, methodToken);
			        			break;
			        		}
			        		break;
			        	case "plugin":
			        		switch (methodString) {
			        		case "execute":
			        			Parameters parameters = getParameters(tokenizer, line, methodToken, 2, true);
			        			if (parameters == null)
			        				break;
			        			String referer = parameters.get(0);
			        			boolean echo = Boolean.parseBoolean(parameters.get(1));
			        			// The first argument goes to the server together with this
			        			// request's socket, and the returned text is shown when echo is
			        			// true.
			        			String response = webServer.execute(new WebServerAction(connection, referer));
			        			if (echo)
			        				line.setContent(response);
			        			break;
			        		default:
			        			throwNoSuchMethodException(line, null, classToken, methodToken);
			        		}
			        		break;
			        		default:
			        			// An unknown class only marks the line; the closing check below
			        			// still runs.
			        			throwInvalidClassException(line, null, classToken);
			        			break;
			        	}
			        	// The statement must end with ")" and ";". If the next two tokens do not
			        	// join to ");", the tokenizer is stepped back twice and the token then
			        	// read is joined with t1 instead.
			        	Token t1 = tokenizer.nextToken();
			        	Token t2 = tokenizer.nextToken();
			        	if (!(t1.getToken() + t2.getToken()).equals(");")) {
			        		tokenizer.pushBack();
			        		tokenizer.pushBack();
			        		if (!(tokenizer.nextToken().getToken() + t1.getToken()).equals(");"))
			        			throwInvalidMethodException(line, null, methodToken);
			        	}
			        } else {
			        	// Plain form: the first token names the call, and the token after its
			        	// opening has already been read by the "." test.
			        	Token methodToken = token;
			        	String methodName = methodToken.getToken();
			        	switch (methodName) {
			        	// Outputs its argument, or nothing for die(), adds "<br>" and a line
			        	// break, and returns at once, so every later line, inside or outside the
			        	// block, is left out.
			        	case "die":
			        		Token t1 = tokenizer.nextToken();
			        		if (!t1.getToken().equals(")"))
			        			line.setContent(tokenizer.replaceVariables(this, t1.getToken(), variableManager, webServerCore.getWebServer().getGlobalVariableManager()));
			        		parsed += line.getContent() + "<br>\r\n";
			        		return parsed.replace("<uc>", "").replace("</uc>", "");
			        	case "echo":
			        		t1 = tokenizer.nextToken();
			        		if (!t1.getToken().equals(")"))
			        			line.setContent(tokenizer.replaceVariables(this, t1.getToken(), variableManager, webServerCore.getWebServer().getGlobalVariableManager()));
			        		line.setShouldSplit(false);
			        		break;
			        	case "newLine":
			        		// The content stays empty and shouldSplit is turned on, so the line
			        		// adds just "<br>".
			        		line.setShouldSplit(true);
			        		break;
			        	case "redirect":
			        		t1 = tokenizer.nextToken();
			        		if (!t1.getToken().equals(")")) {
			        			String url = t1.getToken();
			        			int time = 0;
			        			// The delay is optional: it follows a "," after the URL, while a ")"
			        			// is given back for the closing check below.
			        			t1 = tokenizer.nextToken();
			        			if (!t1.getToken().equals(")")) {
			        				t1 = tokenizer.nextToken();
			        				time = Integer.parseInt(t1.getToken());
			        			} else
			        				tokenizer.pushBack();
			        			// A URL of /home with a delay of 3 gives content="3; url=/home";
			        			// with no delay the time is 0, and a delay that is not an integer
			        			// ends the parse through the NumberFormatException handler.
			        			line.setContent("<meta http-equiv=\"refresh\" content=\"" + time + "; url=" + url + "\">");
			        			line.setShouldSplit(false);
			        		} else
			        			throwInvalidArgumentsNumberException(line, null, methodToken, 1, 0);
			        		break;
			        	case "require":
			        		t1 = tokenizer.nextToken();
			        		if (!t1.getToken().equals(")")) {
			        			String fileString = t1.getToken();
			        			try {
			        				String data = "";
			        				// A path starting with "/" is read under the web root, any
			        				// other beside the parsed file: for /srv/www/a/page.uc and
			        				// "b.txt" that is /srv/www/a/b.txt.
			        				if (fileString.startsWith("/"))
			        					data = new String(webServerCore.readFileData(new File(webServerCore.getWebRoot() + "/" + fileString), fileString));
			        				else
			        					data = new String(webServerCore.readFileData(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator) + 1) + fileString), fileString));
			        				line.setContent(data);
			        				line.setShouldSplit(false);
			        			} catch (FileNotFoundException e) {
			        				// A missing file ends the parse for require. For include the
			        				// error is only reported, and the parse goes on.
			        				parsed += throwFileNotFoundException(line, null, fileString);
			        				return parsed;
			        			}
			        		} else 
			        			throwInvalidArgumentsNumberException(line, null, methodToken, 1, 0);
			        		break;
			        	case "include":
			        		t1 = tokenizer.nextToken();
			        		if (!t1.getToken().equals(")")) {
			        			String fileString = t1.getToken();
			        			try {
			        				String data = "";
			        				if (fileString.startsWith("/"))
			        					data = new String(webServerCore.readFileData(new File(webServerCore.getWebRoot() + "/" + fileString), fileString));
			        				else
			        					data = new String(webServerCore.readFileData(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator) + 1) + fileString), fileString));
			        				line.setContent(data);
			        			} catch (FileNotFoundException e) {
			        				throwFileNotFoundException(line, null, fileString);
			        			}
	       					} else {
	       						parsed += throwInvalidArgumentsNumberException(line, null, methodToken, 1, 0);
	       						return parsed;
	       					}
			        		break;
			        	default:
			        		// An unknown plain call only marks the line; the closing check still
			        		// runs.
			        		throwNoSuchMethodException(line, null, methodToken);
			        	}
			        	// Plain calls get no second try: the next two tokens themselves must be
			        	// ")" and ";".
			        	Token t1 = tokenizer.nextToken();
			        	Token t2 = tokenizer.nextToken();
			        	if (!(t1.getToken() + t2.getToken()).equals(");"))
			        		throwInvalidMethodException(line, null, methodToken);
			        }
				} catch (ArrayIndexOutOfBoundsException e) {
					parsed += throwInvalidArgumentsNumberException(line,  e);
					return parsed;
				} catch (IOException e) {
					// Any failed request or read, an HTTP error answer or a refused connection,
					// produces an error and stops.
					parsed += throwWebsiteError(line, e);
					return parsed;
				} catch (NumberFormatException e) {
					parsed += throwInvalidArgumentException(line, e, "Integer", "Non-Int");
					return parsed;
				}
			}
			// An open line with shouldSplit gets "<br>" and no line break, so block output runs
			// together on one text line, while a closed line gets "\r\n". The lines "<p>", "<uc>",
			// a newLine call and "</uc>" give "<p>\r\n\r\n<br>\r\n" once the tags are stripped.
			String append = "";
			if (line.isOpen() && line.shouldSplit())
				append += "<br>";
			if (!line.isOpen())
				append += "\r\n";
			parsed += line.getContent() + append;
		}
		// Tags are removed anywhere in the output, including from echoed, fetched or included
		// text.
		return parsed.replace("<uc>", "").replace("</uc>", "");
	}
	
	public WebServer getWebServer() {
		return webServer;
	}
	
	public File getFile() {
		return file;
	}
	
	/**
	 * Kept only to be returned here; parsing itself reads file.
	 */
	public String getRequestedFile() {
		return requestedFile;
	}
	
	public Socket getConnection() {
		return connection;
	}
	
	/**
	 * Each of these helpers only builds a message and passes it to throwError; none of them
	 * throws.
	 */
	private String throwInvalidArgumentException(UCLine line, Exception exception, String expected, String received) {
		return throwError(line, exception, "The argument was expected to be of the type " + expected + ". An " + received + " has been received instead.");
	}
	
	private String throwWebsiteError(UCLine line, Exception exception) {
		return throwError(line, exception, "There has been an error with a website. " + exception.getMessage());
	}
	
	private String throwFileNotFoundException(UCLine line, Exception exception, String requestedFile) {
		return throwError(line, exception, "The file \"" + requestedFile + "\" has not been found.");
	}
	
	private String throwFileNotFoundException(UCLine line, Exception exception, Token token) {
		return throwError(line, exception, "The file \"" + token.getToken() + "\" has not been found.");
	}
	
	private String throwInvalidClassException(UCLine line, Exception exception, String notValidClass) {
		return throwError(line, exception, "There is no class named \"" + notValidClass + "\".");
	}
	
	private String throwInvalidClassException(UCLine line, Exception exception, Token token) {
		return throwError(line, exception, "There is no class named \"" + token.getToken() + "\".");
	}
	
	private String throwInvalidMethodException(UCLine line, Exception exception, String counterpart) {
		return throwError(line, exception, "The method \"" + counterpart + "\" is not closed correctly. ');' missing.");
	}
	
	private String throwInvalidMethodException(UCLine line, Exception exception, Token counterpart) {
		return throwError(line, exception, "The method \"" + counterpart.getToken() + "\" is not closed correctly. ');' missing.");
	}
	
	private String throwInvalidArgumentsNumberException(UCLine line, Exception exception, String counterpartClass, String counterpartMethod, int expected, int given) {
		return throwError(line, exception, "The method \"" + counterpartClass + "." + counterpartMethod + "\" expects a number of " + expected + " arguments, but " + given +
				" were given instead.");
	}
	
	private String throwInvalidArgumentsNumberException(UCLine line, Exception exception, Token counterpartClass, Token counterpartMethod, int expected, int given) {
		return throwError(line, exception, "The method \"" + counterpartClass.getToken() + "." + counterpartMethod.getToken() + "\" expects a number of " + expected + " arguments, but " + given +
				" were given instead.");
	}
	
	private String throwInvalidArgumentsNumberException(UCLine line, Exception exception, String counterpart, int expected, int given) {
		return throwError(line, exception, "The method \"" + counterpart + "\" expects a number of " + expected + " arguments, but " + given + " were given instead.");
	}
	
	private String throwInvalidArgumentsNumberException(UCLine line, Exception exception, Token counterpart, int expected, int given) {
		return throwError(line, exception, "The method \"" + counterpart.getToken() + "\" expects a number of " + expected + " arguments, but " + given + " were given instead.");
	}
	
	private String throwInvalidArgumentsNumberException(UCLine line, Exception exception) {
		return throwError(line, exception, "The arguments number is not correct.");
	}
	
	private String throwNoSuchMethodException(UCLine line, Exception exception, String counterpart) {
		return throwError(line, exception, "There is no method called \"" + counterpart + "\".");
	}
	
	private String throwNoSuchMethodException(UCLine line, Exception exception, Token counterpart) {
		return throwError(line, exception, "There is no method called \"" + counterpart.getToken() + "\".");
	}
	
	private String throwNoSuchMethodException(UCLine line, Exception exception, String counterpartClass, String counterpartMethod) {
		return throwError(line, exception, "There is no method called \"" + counterpartMethod + "\" under the class " + counterpartClass + ".");
	}
	
	private String throwNoSuchMethodException(UCLine line, Exception exception, Token counterpartClass, Token counterpartMethod) {
		return throwError(line, exception, "There is no method called \"" + counterpartMethod.getToken() + "\" under the class " + counterpartClass.getToken() + ".");
	}
	
	/**
	 * When verbose is on, the error is added to the line's text, which is written with the line.
	 * Callers that end the parse append the returned string instead.
	 */
	private String throwError(UCLine line, Exception exception, String error) {
		error += " At the line " + (line.getNumber() + 1);
		// Keeps a marked line from also getting a "<br>" suffix.
		line.setShouldSplit(false);
		if (webServer.getVerbose()) {
			line.setContent(line.getContent() + "Error: " + error);
		}
		// Any exception from the server's onError handler is swallowed; with debugging on, a note
		// is printed instead.
		try {
			if (exception != null)
				webServer.onError(new WebServerInfo(webServer.getPort(), error, true, exception));
			else
				webServer.onError(new WebServerInfo(webServer.getPort(), error, true));
		} catch (Exception e) {
			if (webServer.getDebugging())
				System.out.println("There is no #onError(WebServerInfo webServerInfo) in your WebServer extendor class.");
		}
		return "Error: " + error;
	}
	
	/**
	 * Reads one token and hands it to returnParameters as the opening of the list. When the count
	 * differs from number, the line is marked and null is returned, and each caller decides
	 * whether to stop.
	 */
	private Parameters getParameters(Tokenizer tokenizer, UCLine line, Token method, int number, boolean replaceVariables) {
		Token parenthesis = tokenizer.nextToken();
		Parameters parameters = tokenizer.returnParameters(parenthesis, this, variableManager, webServerCore.getWebServer().getGlobalVariableManager(), replaceVariables);
		if (parameters.length != number) {
			throwInvalidArgumentsNumberException(line, null, method, number, parameters.length);
			return null;
		}
		return parameters;
	}
}
