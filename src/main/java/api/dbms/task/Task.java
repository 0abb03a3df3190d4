package api.dbms.task;

import api.dbms.DatabaseContext;
import api.tree.Tree;

import java.sql.SQLException;

/**
 * A unit of database work. execute runs against a context, and handleSQLException says whether a
 * failure was absorbed.
 */
public interface Task extends Tree{
	
	// Properties
	
	public String getDB();
	public void setDB(String dbName);
	
	public String getSC();
	public void setSC(String schema);
	
	// Callbacks
	
	public void execute(DatabaseContext dc) throws SQLException;	

	/**
	 * @param sqlException
	 * @return 'true' if this task handled the exception
	 */
	public boolean handleSQLException(SQLException sqlException);
	
}
