/*
 * Runs MySQL against a private MariaDB started once for the whole class. startMariaDB picks a free
 * port, initialises a data directory and starts the server. It retries until root can log in, then
 * creates the core database, two users and the settings and staged tables. Rows reach settings
 * through staged, copied over root's connection, so MySQL's own insert and update can be tested on
 * SQL that reads staged. The tests cover connecting with and without a password, selecting by key
 * pattern and limits, raw queries, and a broken statement.
 */
package shop.ultracore.core.database.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Against a MariaDB server of the test's own, from the installed mariadb-server, on loopback.
 */
class MySQLTest {

	@TempDir
	static File dataDir;
	static int port;
	static Process server;

	/**
	 * Root logs in with no password over TCP; the install uses normal authentication rather than
	 * the unix socket.
	 */
	private static Connection root() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/mysql?user=root");
	}

	/**
	 * REPLACE lets a key be staged again with a new value, as the update test does with lang.
	 */
	private static void stage(String key, String value) throws SQLException {
		try (Connection connection = root();
				PreparedStatement statement = connection.prepareStatement("REPLACE INTO core.staged VALUES (?, ?)")) {
			statement.setString(1, key);
			statement.setString(2, value);
			statement.executeUpdate();
		}
	}

	@BeforeAll
	static void startMariaDB() throws Exception {
		// Port 0 asks the system for a free port; the socket is closed again so mariadbd can bind
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String dir = new File(dataDir, "data").getAbsolutePath();
		// An exit code of 0 means the system tables were created.
		assertEquals(0, new ProcessBuilder("mariadb-install-db", "--user=root", "--datadir=" + dir, "--auth-root-authentication-method=normal")
				.redirectErrorStream(true).redirectOutput(new File(dataDir, "install.log")).start().waitFor());
		server = new ProcessBuilder("/usr/sbin/mariadbd", "--user=root", "--datadir=" + dir, "--port=" + port, "--bind-address=127.0.0.1",
				"--socket=" + dir + "/sock", "--pid-file=" + dir + "/pid").redirectErrorStream(true).redirectOutput(new File(dataDir, "server.log")).start();
		// The server needs time before it accepts connections. The setup is retried every 100 ms
		// for up to about 3001 tries (roughly 300 seconds), and the failure is rethrown at once if
		// the server process has died.
		for (int tries = 0; ; tries++) {
			try (Connection connection = root(); Statement statement = connection.createStatement()) {
				statement.execute("DELETE FROM mysql.global_priv WHERE User = ''");
				// FLUSH PRIVILEGES makes the direct delete from global_priv take effect.
				statement.execute("FLUSH PRIVILEGES");
				statement.execute("CREATE DATABASE core");
				statement.execute("CREATE USER 'core'@'localhost' IDENTIFIED BY 'secret'");
				// 'open' has no password; the first test connects as it without one.
				statement.execute("CREATE USER 'open'@'localhost'");
				statement.execute("GRANT ALL ON core.* TO 'core'@'localhost', 'open'@'localhost'");
				statement.execute("CREATE TABLE core.settings (`key` VARCHAR(32) PRIMARY KEY, `value` VARCHAR(32))");
				statement.execute("CREATE TABLE core.staged (`key` VARCHAR(32) PRIMARY KEY, `value` VARCHAR(32))");
				break;
			} catch (SQLException notYet) {
				if (tries > 3000 || !server.isAlive())
					throw notYet;
				Thread.sleep(100);
			}
		}
		// Four settings, three of them under "color.", so the pattern color.% selects exactly
		// three: red, green and blue in key order.
		for (String[] setting : new String[][] {{"color.a", "red"}, {"color.b", "green"}, {"color.c", "blue"}, {"size", "big"}})
			stage(setting[0], setting[1]);
		try (Connection connection = root(); Statement statement = connection.createStatement()) {
			statement.execute("INSERT INTO core.settings SELECT * FROM core.staged");
			// Emptying staged leaves it clean for the tests, which stage their own rows.
			statement.execute("DELETE FROM core.staged");
		}
	}

	@AfterAll
	static void stopMariaDB() throws InterruptedException {
		server.destroy();
		server.waitFor();
	}

	/**
	 * openConnection reports success as the text "true" and otherwise returns the error message,
	 * as the first test checks.
	 */
	private static MySQL connected() {
		MySQL mySQL = new MySQL(new ConnectionInfo("127.0.0.1", port, "core", "core", "secret"));
		assertEquals("true", mySQL.openConnection());
		return mySQL;
	}

	/**
	 * Starts at the current row without calling next, because get with its default leaves the
	 * cursor on the first row; get(sql, false) leaves it before the first.
	 */
	private static List<String> values(Result result) throws SQLException {
		List<String> values = new ArrayList<>();
		ResultSet resultSet = result.getResultSet();
		for (boolean row = !resultSet.isAfterLast(); row; row = resultSet.next())
			values.add(resultSet.getString("value"));
		return values;
	}

	/**
	 * The value is matched as a pattern: color.% finds three keys and lang finds one.
	 */
	private static Query key(String pattern, int limitMin, int limitMax) {
		return new Query(new String[] {"key"}, new Value[] {new Value(ValueType.STRING, pattern)}, limitMin, limitMax);
	}

	@Test
	void opensWithAndWithoutAPasswordAndTellsWhyItCannot() {
		connected().closeConnection();
		// "null" as text, a real null and "" are all accepted as no password for 'open'.
		for (String none : new String[] {"null", null, ""})
			assertEquals("true", new MySQL(new ConnectionInfo("127.0.0.1", port, "core", "open", none)).openConnection());
		String refused = new MySQL(new ConnectionInfo("127.0.0.1", port, "core", "core", "wrong")).openConnection();
		assertTrue(refused.contains("Access denied for user 'core'"), refused);
	}

	@Test
	void selectsSettingsByKeyAndLimits() throws SQLException {
		MySQL mySQL = connected();
		assertEquals(List.of("red", "green", "blue"), values(mySQL.get(key("color.%", -1, -1))));
		// Limits 1 and 1 skip one row and take one: green, the second of red, green and blue.
		assertEquals(List.of("green"), values(mySQL.get(key("color.%", 1, 1))));
		// Null keys and values mean no WHERE, so only the limit of 2 applies to the four settings,
		// giving red and green.
		assertEquals(List.of("red", "green"), values(mySQL.get(new Query(null, null, -1, 2))));
		String first = "SELECT `value` FROM settings ORDER BY `key` LIMIT 1";
		assertEquals(List.of("red"), values(mySQL.get(first)));
		ResultSet unread = mySQL.get(first, false).getResultSet();
		// With false the cursor stays before the first row, so the caller has to call next itself.
		assertTrue(unread.isBeforeFirst() && unread.next());
		assertEquals("red", unread.getString("value"));
		mySQL.closeConnection();
		assertFalse(mySQL.isConnectionOpen());
	}

	@Test
	void insertsAndUpdatesAndReportsBrokenSql() throws SQLException {
		MySQL mySQL = connected();
		stage("lang", "english");
		mySQL.insert("INSERT INTO settings SELECT * FROM staged");
		assertEquals(List.of("english"), values(mySQL.get(key("lang", -1, -1))));
		stage("lang", "italian");
		// The join copies the newly staged italian over lang's english.
		mySQL.update("UPDATE settings JOIN staged USING (`key`) SET settings.`value` = staged.`value`");
		assertEquals(List.of("italian"), values(mySQL.get(key("lang", -1, -1))));

		// The SQLException reaches the caller, and the connection stays open afterwards.
		SQLException broken = assertThrows(SQLException.class, () -> mySQL.update("UPDATE nothing SET"));
		assertTrue(broken.getMessage().contains("SQL syntax"), broken.getMessage());
		assertTrue(mySQL.isConnectionOpen());
	}
}
