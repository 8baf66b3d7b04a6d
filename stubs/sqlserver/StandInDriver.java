/*
 * Stand-in for Microsoft SQL Server and its JDBC driver, which can't run here. A JDBC driver for
 * URLs jdbc:sqlserver-standin:<H2 database and settings> that hands every statement on to the
 * embedded H2 engine in its SQL Server mode. The SQL text of prepareStatement is first rewritten
 * where H2 can't run the T-SQL form, so that it gives what SQL Server would give.
 */
package sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class StandInDriver implements Driver {
	private static Logger LOG = Logger.getLogger(StandInDriver.class);

	private static final String PREFIX = "jdbc:sqlserver-standin:";
	/** H2 in its SQL Server mode, with SQL Server's case-insensitive names. */
	private static final String H2_SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE";

	/** UPDATE alias SET ... FROM table alias [WITH (NOLOCK)] WHERE ... */
	private static final Pattern UPDATE_FROM = Pattern.compile(
			"\\s*UPDATE\\s+(\\w+)\\s+SET\\s+(.*?)\\s+FROM\\s+(\\S+)\\s+\\1(?:\\s+WITH\\s*\\(\\s*NOLOCK\\s*\\))?\\s+WHERE\\s+(.*)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern COLLATE = Pattern.compile("\\s+COLLATE\\s+\\w+", Pattern.CASE_INSENSITIVE);
	private static final Pattern CALL = Pattern.compile("\\b(CONVERT|FORMAT)\\s*\\(", Pattern.CASE_INSENSITIVE);
	private static final Pattern LENGTH = Pattern.compile("\\(\\s*(\\d+)\\s*\\)");
	/** CONVERT styles of a date as text */
	private static final Map<String, String> STYLES = new HashMap<String, String>();

	static {
		STYLES.put("112", "yyyyMMdd");
		STYLES.put("120", "yyyy-MM-dd HH:mm:ss");
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			LOG.error(e.toString());
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		final Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + url.substring(PREFIX.length()) + H2_SETTINGS, info);
		return (Connection) Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class[] { Connection.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("prepareStatement"))
							args[0] = rewrite((String) args[0]);
						try {
							return method.invoke(h2, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	/** The T-SQL text as H2 runs it. */
	private static String rewrite(String sql) {
		Matcher m = UPDATE_FROM.matcher(sql);
		if (m.matches())
			sql = "UPDATE " + m.group(3) + " " + m.group(1) + " SET " + m.group(2) + " WHERE " + m.group(4);
		return rewriteCalls(COLLATE.matcher(sql).replaceAll(""));
	}

	/** CONVERT(VARCHAR(n), date, style) and FORMAT(date, pattern) as FORMATDATETIME */
	private static String rewriteCalls(String sql) {
		StringBuffer out = new StringBuffer();
		Matcher m = CALL.matcher(sql);
		int from = 0;
		while (m.find(from)) {
			List<String> args = new ArrayList<String>();
			int end = splitArgs(sql, m.end(), args);
			if (end < 0)
				break;
			String call = sql.substring(m.start(), end);
			if (m.group(1).equalsIgnoreCase("CONVERT") && args.size() == 3 && STYLES.containsKey(args.get(2).trim())) {
				call = "FORMATDATETIME(" + rewriteCalls(args.get(1)) + ", '" + STYLES.get(args.get(2).trim()) + "')";
				Matcher len = LENGTH.matcher(args.get(0));
				if (len.find())
					call = "LEFT(" + call + ", " + len.group(1) + ")";
			} else if (m.group(1).equalsIgnoreCase("FORMAT") && args.size() == 2) {
				call = "FORMATDATETIME(" + rewriteCalls(args.get(0)) + "," + args.get(1) + ")";
			}
			out.append(sql, from, m.start()).append(call);
			from = end;
		}
		return out.append(sql.substring(from)).toString();
	}

	/** Adds the arguments from start to the closing parenthesis; returns the index after it, or -1. */
	private static int splitArgs(String sql, int start, List<String> args) {
		int depth = 0;
		boolean quoted = false;
		int argStart = start;
		for (int i = start; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			else if (quoted)
				continue;
			else if (c == '(')
				depth++;
			else if (c == ')' && depth > 0)
				depth--;
			else if ((c == ')' || c == ',') && depth == 0) {
				args.add(sql.substring(argStart, i));
				argStart = i + 1;
				if (c == ')')
					return i + 1;
			}
		}
		return -1;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
