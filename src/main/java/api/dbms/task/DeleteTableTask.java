/*
 * Drops one table with DROP TABLE on the context's connection. It uses the name as normalized by
 * setTable, unqualified, so it resolves against the connection's current schema. One specific SQL
 * state is printed and reported as handled, and any other one propagates.
 */
package api.dbms.task;

import api.dbms.DatabaseContext;
import api.dbms.Jvdb;

import java.sql.SQLException;
import java.sql.Statement;

public class DeleteTableTask extends AbstractTableTask {

	private static final long serialVersionUID = -8998012570869906352L;

	public DeleteTableTask(String tbName) {
		super(tbName);
	}

	public DeleteTableTask(){
		super();
	}
	
	@Override
	public void execute(DatabaseContext dc) throws SQLException {
		String table = this.getTable(); 
		if (table == null){
			throw new NullPointerException("Target table unspecified.");
		} 
		
		Statement st = dc.getCN().createStatement();
		
		// For example, setTable("tableA") yields DROP TABLE TABLEA.
		String script = String.format("DROP TABLE %s", this.getTable());
		System.out.println(script);
		st.execute(script);
		st.close();
	}

	@Override
	public boolean handleSQLException(SQLException e) {
		if (e.getSQLState().equals("42Y55")) {
			System.err.format("%s\n", e.getMessage());
			return true;
		} else {
			return false;	
		}
	}
	
	public static void main(String[] args){
		DeleteTableTask task = new DeleteTableTask();
		
		Jvdb.setDB("test_db");
		Jvdb.setSC("zju");
		task.setTable("tableA");
		
		Jvdb.run(task);
	}

}
