/*
 * Issues CREATE SCHEMA for a target name, which is uppercased when set, through the context's
 * connection. A null target is rejected with NullPointerException before any SQL is built. One
 * particular SQL state from the statement is printed and reported as handled instead of
 * propagating.
 */
package api.dbms.task;

import api.dbms.DatabaseContext;
import api.dbms.Jvdb;

import java.sql.SQLException;
import java.sql.Statement;

public class CreateSchemaTask extends AbstractTask {

	private static final long serialVersionUID = -5969485993570535495L;

	public static void main(String[] args) {
		CreateSchemaTask task = new CreateSchemaTask();

		Jvdb.setDB("test_db");
		Jvdb.setSC("zju");
		// The target, not the task's schema setting, names the schema that is created, and it is
		// stored as ABC.
		task.setTarget("abc");

		Jvdb.run(task);
	}
	
	private String target = null;

	public String getTarget() {
		return target;
	}

	public void setTarget(String schemaName) {
		target = (schemaName == null) ? null: schemaName.toUpperCase();
	}

	public CreateSchemaTask(String target) {
		this.setTarget(target);
	}

	public CreateSchemaTask() {
		this(null);
	}

	@Override
	public void execute(DatabaseContext dc) throws SQLException {
		if (this.getTarget() == null) {
			throw new NullPointerException(
					"Cannot generate SQL with null target schema name.");
		}
		String sql = String.format("CREATE SCHEMA %s", this.getTarget());
		Statement st = dc.getCN().createStatement();
		st.execute(sql);
		st.close();
	}

	@Override
	public boolean handleSQLException(SQLException e) {
		if (e.getSQLState().equals("X0Y68")) {
			System.err.format("%s\n", e.getMessage());
			return true;
		} else {
			return false;	
		}
	}

}
