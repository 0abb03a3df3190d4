package api.dbms;

import api.dbms.task.AbstractQuery;
import api.dbms.task.Query;
import api.dbms.task.Task;
import api.utl.Debug;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs tasks on embedded Derby databases. A database name is resolved by Derby under
 * derby.system.home, else the working directory, and is created on first use. Database and schema
 * names are folded to upper case as Derby does for unquoted identifiers. One lock guards every
 * run, so the event thread, the main thread, runner threads and tasks run by tasks take turns.
 */
public class Jvdb {

	/** Held while a task runs and while a reader copies a result set. Reentrant for nested runs. */
	static final Object LOCK = new Object();

	private static final Map<String, Context> contexts = new HashMap<String, Context>();
	private static volatile String db = null;
	private static volatile String sc = null;

	private static String fold(String name) {
		return name == null ? null : name.trim().toUpperCase(Locale.ENGLISH);
	}

	public static void newDB(String name) {
		getDC(name);
	}

	public static void setDB(String name) {
		db = fold(name);
	}

	/** Selects the schema of the tasks that name none; null selects the database's default. */
	public static void setSC(String schema) {
		sc = fold(schema);
	}

	/** Returns the context of the database, connecting to it and creating it when missing. */
	public static DatabaseContext getDC(String name) {
		String key = fold(name);
		synchronized (LOCK) {
			Context dc = contexts.get(key);
			if (dc == null && key != null) {
				try {
					dc = new Context(key, DriverManager.getConnection("jdbc:derby:" + key + ";create=true"));
					contexts.put(key, dc);
				} catch (SQLException e) {
					reportSQLExp(e);
				}
			}
			return dc;
		}
	}

	public static void run(Task task) {
		synchronized (LOCK) {
			String name = task.getDB() != null ? task.getDB() : db;
			String schema = task.getSC() != null ? fold(task.getSC()) : sc;
			Context dc = (Context) getDC(name);
			if (dc == null) {
				System.err.format("No database to run %s\n", task);
				return;
			}
			try {
				dc.getCN().setSchema(schema != null ? schema : dc.home);
				task.execute(dc);
			} catch (SQLException e) {
				if (!task.handleSQLException(e)) {
					reportSQLExp(e);
				}
			}
		}
	}

	public static Query query(String sql) {
		Query query = new AbstractQuery(sql);
		run(query);
		return query;
	}

	private static final Pattern PROPERTY = Pattern.compile("\\$\\{([^}]+)\\}");

	/** Replaces each ${key} that the query holds a property for by the property's value. */
	public static String resolveProperties(String sql, AbstractQuery query) {
		if (sql == null) {
			return null;
		}
		Matcher m = PROPERTY.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String key = m.group(1);
			m.appendReplacement(sb, Matcher.quoteReplacement(
					query.own(key) ? String.valueOf(query.get(key)) : m.group()));
		}
		return m.appendTail(sb).toString();
	}

	public static void reportSQLExp(SQLException e) {
		Debug.logExp(e);
	}

	/** Tables named after FROM or JOIN, or after a comma in such a list; their schema is dropped. */
	private static final Pattern TABLES = Pattern.compile(
			"(?i)\\b(?:FROM|JOIN)\\s+([\\w.]+(?:\\s+\\w+)?(?:\\s*,\\s*[\\w.]+(?:\\s+\\w+)?)*)");

	/** One connection per database and the open queries by the tables they read. */
	private static class Context implements DatabaseContext {

		private final String name;
		private final Connection cn;
		/** The schema the connection starts in, used when no schema is selected. */
		private final String home;
		private final Map<Query, Set<String>> refs = new HashMap<Query, Set<String>>();

		Context(String name, Connection cn) throws SQLException {
			this.name = name;
			this.cn = cn;
			this.home = cn.getSchema();
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Connection getCN() {
			return cn;
		}

		@Override
		public synchronized Set<Query> getQryRef(String table) {
			String tb = fold(table.substring(table.lastIndexOf('.') + 1));
			Set<Query> set = new LinkedHashSet<Query>();
			for (Query qry : getQryRef()) {
				if (refs.get(qry).contains(tb)) {
					set.add(qry);
				}
			}
			return set;
		}

		@Override
		public synchronized Set<String> getTabRef(Query qry) {
			Set<String> set = refs.get(qry);
			return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(set);
		}

		/** Returns the registered queries that are still open; closed ones are dropped. */
		@Override
		public synchronized Set<Query> getQryRef() {
			refs.keySet().removeIf(Query::isClosed);
			return new LinkedHashSet<Query>(refs.keySet());
		}

		@Override
		public synchronized Set<String> getTabRef() {
			Set<String> set = new LinkedHashSet<String>();
			for (Query qry : getQryRef()) {
				set.addAll(refs.get(qry));
			}
			return set;
		}

		/**
		 * Records an open query by the tables it reads and binds it to this database and its
		 * current schema, so a rerun, as after a forced create or reading the query back with a
		 * project, reads the same tables.
		 */
		@Override
		public synchronized void regQry(Query qry) throws SQLException {
			refs.remove(qry);
			if (qry.isClosed()) {
				return;
			}
			if (qry.getDB() == null) {
				qry.setDB(name);
			}
			if (qry.getSC() == null) {
				qry.setSC(cn.getSchema());
			}
			Set<String> tables = new LinkedHashSet<String>();
			Matcher m = TABLES.matcher(qry.getSQL());
			while (m.find()) {
				for (String item : m.group(1).split(",")) {
					String table = item.trim().split("\\s+")[0];
					tables.add(fold(table.substring(table.lastIndexOf('.') + 1)));
				}
			}
			refs.put(qry, tables);
		}
	}
}
