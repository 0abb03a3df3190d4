/*
 * Holds the database and schema names shared by tasks, each stored as given with null allowed. Its
 * handleSQLException declines every exception; the shown subclasses override it to claim only
 * specific SQL states.
 */
package api.dbms.task;

import api.tree.BaseTree;

import java.sql.SQLException;

public abstract class AbstractTask extends BaseTree implements Task {

	private static final long serialVersionUID = -3166631217185721173L;

	private String db; 
	private String sc;

	public AbstractTask(String dbName, String schema) {
		this.setDB(dbName);
		this.setSC(schema);
	}

	public AbstractTask(String dbName) {
		this(dbName, null);
	}

	public AbstractTask() {
		this(null, null);
	}

	@Override
	public String getDB() {
		return db;
	}

	@Override
	public void setDB(String dbName) {
		this.db = dbName;
	}

	@Override
	public String getSC() {
		return sc;
	}

	@Override
	public void setSC(String schema) {
		this.sc = schema;
	}

	@Override
	public boolean handleSQLException(SQLException sqlException) {
		return false;
	}

}
