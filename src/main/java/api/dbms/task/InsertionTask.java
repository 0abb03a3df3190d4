/*
 * Inserts buffered rows into one table through one reused PreparedStatement. setFields picks the
 * column names and addValues queues one row per call. execute reads the table's columns once,
 * builds the INSERT from chosen names that exist and are not identity columns, then drains the
 * buffer. Changing the table drops the cached columns and statement, and changing the fields drops
 * the statement, so each is rebuilt on the next execute.
 */
package api.dbms.task;

import api.dbms.Column;
import api.dbms.DatabaseContext;
import api.dbms.Jvdb;
import api.dbms.Types;
import api.utl.TextUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;

import org.apache.derby.catalog.TypeDescriptor;

public class InsertionTask extends AbstractTableTask {

	private static final long serialVersionUID = -1384190290526500087L;

	public InsertionTask(String tbName) {
		super(tbName);
	}

	public InsertionTask() {
		super();
	}

	public static void main(String[] args) {

		InsertionTask task = new InsertionTask();

		Jvdb.setDB("test_db");
		Jvdb.setSC("ZJU");
		
		Jvdb.query("DELETE FROM tableAB");

		task.setTable("tableAB");
		task.setFields("fd_b", "fd_d");

		for (int i = 0; i < 1000; i++) {
			task.addValues(i + 1, i % 2);
			Jvdb.run(task);
		}
	}

	private LinkedHashSet<String> colUse = new LinkedHashSet<String>();

	public void setFields(String... cols) {
		colUse.clear();
		for (String cap : cols) {
			// Names are uppercased before lookup in colMap, and their order here fixes which index
			// of each values array feeds each column.
			colUse.add(cap.toUpperCase());
		}
		valIdc = null;
		
		insSql = null;
	}

	private LinkedList<Object[]> valBuf = new LinkedList<Object[]>();

	/**
	 * Each call adds one row, indexed by the order given to setFields, and rows stay queued until
	 * execute.
	 */
	public void addValues(Object... values) {
		valBuf.add(values);
	}

	@Override
	public void setTable(String name) {
		super.setTable(name);
		try {
			// A statement prepared for the old table is closed and any close error is ignored,
			// since a new statement is built on the next execute.
			if(insSql != null){
				insSql.close();
			}
		} catch (SQLException e) {
			
		}
		
		colMap = null;
		valIdc = null;
		insSql = null;
	}

	private static String colSql = TextUtil.load(InsertionTask.class,
			"ListColumn.sql");
	private PreparedStatement insSql = null;
	private Map<String, Column> colMap = null;
	private LinkedHashSet<Integer> valIdc = null;

	@Override
	public void execute(DatabaseContext dc) throws SQLException {

		String tb = getTable();
		if (tb == null) {
			throw new NullPointerException("Must specify a valid table name.");
		}

		Connection cn = dc.getCN();

		if (colMap == null) {
			colMap = new LinkedHashMap<String, Column>();

			PreparedStatement st = cn.prepareStatement(colSql);
			st.setString(1, cn.getSchema());
			st.setString(2, tb);

			st.execute();
			ResultSet rs = st.getResultSet();
			while (rs.next()) {
				Column c = new Column();
				c.cap = rs.getString("CAP");
				TypeDescriptor desc = (TypeDescriptor) rs
						.getObject("CLS");
				c.nul = desc.isNullable();
				c.cls = Types.cast(desc.getJDBCTypeId());
				c.def = rs.getObject("DEF");
				if (c.cls == String.class) {
					c.inc = desc.getMaximumWidth();
				} else {
					c.inc = rs.getInt("INC");
				}

				colMap.put(c.cap, c);
			}
			rs.close();

			st.close();
		}

		if (valIdc == null || insSql == null) {
			StringBuilder sqlBuilder = new StringBuilder();

			sqlBuilder.append(String.format("INSERT INTO %s ", tb));
			String sc = "";
			String sv = "";
			valIdc = new LinkedHashSet<Integer>();

			// valIdx counts every chosen name, skipped or not, so valIdc keeps positions in the
			// caller's values array. For example, fields (A, B, C) with B missing give the column
			// list (A, C) and valIdc {0, 2}.
			int valIdx = -1;
			for (String cap : colUse) {
				valIdx++;
				Column col = colMap.get(cap);
				if (col == null) {
					System.err
							.format("Warning: Column \"%s\" not found in table %s\n",
									cap, this.tb);
					continue;
				}

				// Identity columns are left out because the database generates their values.
				if (col.inc > 0 && Types.isAutInc(col.cls)) {
					continue;
				}

				sc += String.format("%s, ", cap);
				sv += "?, ";
				valIdc.add(valIdx);
			}

			if (valIdc.isEmpty()) {
				throw new SQLException(String.format("No column of table %s to insert into", tb));
			}
			sqlBuilder.append("(");
			// Dropping the last two characters strips the trailing ", " from each list.
			sqlBuilder.append(sc, 0, sc.length() - 2);
			sqlBuilder.append(") VALUES (");
			sqlBuilder.append(sv, 0, sv.length() - 2);
			sqlBuilder.append(")");

			System.out.println(sqlBuilder);

			insSql = cn.prepareStatement(sqlBuilder.toString());
		}
		
		Object[] values = null;
		// pollFirst removes each row as it is inserted, so a later execute inserts only rows added
		// since. If a SQL error other than a duplicate key is rethrown, the rows after the failing
		// one stay queued.
		while ((values = valBuf.pollFirst()) != null) {
			int parIdx = 1;
			
			for(Integer valIdx: valIdc){
				insSql.setObject(parIdx, values[valIdx]);
				parIdx++;
			}
			
			try {
				insSql.execute();				
			} catch (SQLException e) {
				// duplicate key rows are skipped
				if(!e.getSQLState().equals("23505")){
					throw e;		
				}
			}
		}

	}

}
