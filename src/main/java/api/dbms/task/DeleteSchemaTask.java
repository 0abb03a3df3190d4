/*
 * Drops a whole schema. Each table that ListTable.sql lists for it is dropped after the context's
 * queries on that table are closed, then the schema itself is dropped with RESTRICT. After that
 * the global schema setting is cleared through Jvdb.setSC(null). A null target fails before any
 * SQL runs, and one specific SQL state is printed and treated as handled.
 */
package api.dbms.task;

import api.dbms.DatabaseContext;
import api.dbms.Jvdb;
import api.utl.TextUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class DeleteSchemaTask extends AbstractTask {

	private static final long serialVersionUID = 3106444416458452252L;

	public static void main(String[] args) {
		DeleteSchemaTask task = new DeleteSchemaTask();
		
		Jvdb.setDB("test_db");
		Jvdb.setSC("zju");
		task.setTarget("zju");
		
		Jvdb.run(task);
	}

	private String target = null;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = (target == null) ? null: target.toUpperCase();
	}

	public DeleteSchemaTask(String target) {
		this.setTarget(target);
	}

	public DeleteSchemaTask() {
		this(null);
	}

	private static String lsTbSql = TextUtil.load(DeleteSchemaTask.class, "ListTable.sql");
	
	@Override
	public void execute(DatabaseContext dc) throws SQLException {

		String target = this.getTarget();
		if (target == null) {
			throw new RuntimeException("Target schema unspecified, forgot to call 'setTarget(...)'?");
		}

		Connection cn = dc.getCN();
		PreparedStatement lsTBSt = cn.prepareStatement(lsTbSql);

		lsTBSt.setString(1, target);
		
		// All names are collected before any DROP, so the listing result set is closed before the
		// catalog changes.
		HashSet<String> tables = new HashSet<String>();
		
		if (lsTBSt.execute()) {
			
			ResultSet lsTBRs = lsTBSt.getResultSet();
			while (lsTBRs.next()) {
				tables.add(lsTBRs.getString("TABLENAME"));
			}
			lsTBRs.close();
		}
		lsTBSt.close();
		
		for(String table: tables){
			
			for (Query qy : dc.getQryRef(table)) {
				qy.close();
			}
			
			// The name is qualified with the target schema, so tables are dropped there whatever
			// the connection's current schema is.
			String rmTBSql = String.format("DROP TABLE %s.%s", target, table);
			System.out.println(rmTBSql);
			Statement rmTBSt = cn.createStatement();
			rmTBSt.execute(rmTBSql);
			rmTBSt.close();
		}
		
		// RESTRICT requires the schema to be empty, which is why all its tables are dropped first.
		String rmSCSql = String.format("DROP SCHEMA %s RESTRICT", target);
		System.out.println(rmSCSql);
		Statement rmSCSt = cn.createStatement();
		rmSCSt.execute(rmSCSql);
		rmSCSt.close();
		
		Jvdb.setSC(null);
	}

	@Override
	public boolean handleSQLException(SQLException sqlException) {
		if ("42Y07".equals(sqlException.getSQLState())) {
			System.err.println(sqlException.getMessage());
			return true;
		} else {
			return false;
		}
	}

}
