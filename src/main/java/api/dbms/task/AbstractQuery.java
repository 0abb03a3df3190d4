/*
 * Runs a stored SQL statement on a DatabaseContext and keeps its result set, row count and update
 * count in transient fields. execute fills them and registers the query with the context, while
 * close releases the result set and resets the counts. A lazily created ResultSetTableModel is
 * given the current result set after each execute and close, so a view built from getTableModel
 * follows the query's state.
 */
package api.dbms.task;

import api.dbms.DatabaseContext;
import api.dbms.Jvdb;
import api.dbms.ResultSetTableModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.TableModel;

public class AbstractQuery extends AbstractTask implements Query {

	private static final long serialVersionUID = -4211034985593785063L;

	private String sql = null;

	public String getSQL() {
		return sql;
	}

	public void setSQL(String sql) {
		this.sql = sql;
	}

	public AbstractQuery(String sql, String dbName, String schema) {
		super(dbName, schema);
		this.setSQL(sql);
	}

	public AbstractQuery(String sql, String dbName) {
		this(sql, dbName, null);
	}

	public AbstractQuery(String sql) {
		this(sql, null, null);
	}

	public AbstractQuery() {
		this(null, null, null);
	}

	@Override
	public void execute(DatabaseContext dc) throws SQLException{

		String sql = this.getSQL();
		// The driver gets Jvdb.resolveProperties' output for this query, while the stored SQL text
		// stays as set, so later runs resolve it again.
		sql = Jvdb.resolveProperties(sql, this);
		System.out.println(sql);

		// The cursor is scroll-sensitive so that rs.last() below can count rows and callers can
		// move freely afterwards.
		PreparedStatement st = dc.getCN().prepareStatement(sql,
				ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
		st.execute();

		rs = st.getResultSet();
		// rc stays 0 for an empty set or a statement without rows. The cursor is left on the last
		// row, so readers must reposition before iterating.
		if (rs != null && rs.last()) {
			rc = rs.getRow();
		}
		// Per JDBC this is -1 when the statement produced a result set rather than an update
		// count.
		uc = st.getUpdateCount();

		if (rsTableModel != null) {
			rsTableModel.setRS(rs);
		}

		dc.regQry(this);
	}

	protected transient ResultSet rs;

	@Override
	public ResultSet getRS() {
		return rs;
	}

	protected transient int rc = 0;

	@Override
	public int getRC() {
		return rc;
	}

	protected transient long uc;

	@Override
	public long getUC() {
		return uc;
	}

	@Override
	public boolean isClosed() {
		// Only the held result set decides, so a query that was never executed or was already
		// closed reports closed.
		if (rs == null) {
			return true;
		}
		return false;
	}

	@Override
	public void close() {

		if (rs != null) {

			try {
				if (!rs.isClosed()) {
					rs.close();
				}
			} catch (SQLException e) {
				Jvdb.reportSQLExp(e);
			} finally {
				rs = null;
				uc = 0;
				rc = 0;
				System.out.format("Close query: DB = %s, SC = %s, SQ= %s\n",
						this.getDB(), this.getSC(), this.getSQL());
			}
		}

		if (rsTableModel != null) {
			rsTableModel.setRS(rs);
		}
	}
	
	protected transient ResultSetTableModel rsTableModel = null;
	
	@Override
	public TableModel getTableModel(){
		if (rsTableModel == null) {
			rsTableModel = new ResultSetTableModel(this.rs);
		}
		return rsTableModel;
	}
	
	@Override
	public String toString() {
		String rsReport ;
		if(this.isClosed()){
			rsReport = "closed";
		} else {
			rsReport = "active";
		}
		return String.format("SQL=\"%s\", Update Count=%d, Result set=%s", 
				getSQL(), getUC(), rsReport);
	}
	
	private void readObject(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		in.defaultReadObject();
		// The result fields are transient, so after deserialization the query is handed to
		// Jvdb.run to produce them again.
		Jvdb.run(this);
	}

}
