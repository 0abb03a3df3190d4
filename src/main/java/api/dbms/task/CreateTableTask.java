/*
 * Creates a table from the columns added, or empties an existing one. execute first reads the
 * table's current columns through ListColumn.sql. If none are found, it generates CREATE TABLE
 * from colMap and keySet. If the table exists and forced is set, it closes the context's queries
 * on the table, deletes all rows, restarts identity columns and reruns those queries; otherwise it
 * only prints a message.
 */
package api.dbms.task;

import api.dbms.Column;
import api.dbms.DatabaseContext;
import api.dbms.Jvdb;
import api.dbms.Types;
import api.utl.TextUtil;

import com.google.common.base.Preconditions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.derby.catalog.TypeDescriptor;

public class CreateTableTask extends AbstractTableTask {

	private static final long serialVersionUID = -505226278290429951L;

	public CreateTableTask(String tbName) {
		super(tbName);
	}

	public CreateTableTask() {
		this(null);
	}

	public static void main(String[] args) {
		CreateTableTask task = new CreateTableTask();

		task.setForced(false);

		Jvdb.setDB("temp_db");
		Jvdb.setSC("app");
		task.setTable("tableAD");

		task.addColumn("fd_a", int.class, true, 1, 1);
		task.addColumn("fd_b", double.class, true, 0D, 0);
		task.addColumn("fd_c", String.class, true, "baba! aa", 32);
		task.addColumn("fd_d", boolean.class, true, true, 0);

		task.setKey("fd_a");

		Jvdb.run(task);
	}

	/**
	 * Keyed by lowercased name in insertion order, which fixes the column order in CREATE TABLE;
	 * adding a name again replaces the column but keeps its first position.
	 */
	protected LinkedHashMap<String, Column> colMap = new LinkedHashMap<String, Column>();

	/**
	 * For auto-increment types inc is the step and def the start value; for variable-length types
	 * inc is the declared length, 0 for the largest.
	 */
	public void addColumn(String cap, Class<?> cls, boolean nul, Object def,
			int inc) {

		if (cap == null || cap.trim().isEmpty()) {
			throw new NullPointerException("Must specify a valid field name.");
		}

		Column col = new Column();
		col.cap = cap;
		col.cls = cls;
		col.nul = nul;
		col.def = def;
		col.inc = inc;
		colMap.put(cap.toLowerCase(), col);
	}

	public void addColumn(String cap, Class<?> cls, boolean nul, Object def) {
		this.addColumn(cap, cls, nul, def, 0);
	}

	public void addColumn(String cap, Class<?> cls, boolean nul) {
		this.addColumn(cap, cls, nul, null, 0);
	}

	public void addCol(String cap, Class<?> cls) {
		this.addColumn(cap, cls, true, null, 0);
	}

	public void addCol(String cap) {
		this.addColumn(cap, String.class, true, null, 0);
	}

	/**
	 * The name must be lowercase to match the keys written by addColumn.
	 */
	public void rmvCol(String name) {
		this.colMap.remove(name);
	}

	private LinkedHashSet<String> keySet = new LinkedHashSet<String>();

	public String[] getKey() {
		return keySet.toArray(new String[0]);
	}

	/**
	 * Each name must equal a colMap key, that is the lowercased form given to addColumn. Unknown
	 * names are reported and dropped. A null array only clears the key.
	 */
	public void setKey(String... cols) {
		keySet.clear();

		if (cols == null) {
			return;
		}

		for (String col : cols) {
			if (!colMap.containsKey(col)) {
				System.err.format("'%s' is not a field of table '%s'.", col,
						this.getTable());
			} else {
				keySet.add(col);
			}
		}
	}

	private boolean forced = false;

	public boolean isForced() {
		return forced;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	/**
	 * Loaded once per class; execute binds the schema as parameter 1 and the table as parameter 2.
	 */
	private static String colSql = TextUtil.load(CreateTableTask.class,
			"ListColumn.sql");

	@Override
	public void execute(DatabaseContext dc) throws SQLException {
		Preconditions.checkNotNull(dc, "Must specify a valid database context");
		Preconditions.checkState(!colMap.isEmpty(),
				"No column was added, table creation script will not be generated.");
		String tb = Preconditions.checkNotNull(getTable(),
				"Must specify a valid table name via setTable(...)");
		ResultSet rs = null;

		Connection cn = dc.getCN();
		
		LinkedList<Column> lsCol = new LinkedList<Column>();
		LinkedList<String> lsAlt = new LinkedList<String>();
		
		PreparedStatement check = cn.prepareStatement(colSql);
		// The connection's current schema, not getSC, decides where the existing table is looked
		// for.
		check.setString(1, cn.getSchema());
		check.setString(2, tb);
		check.execute();
		rs = check.getResultSet();
		while (rs.next()) {
			Column c = new Column();
			c.cap = rs.getString("CAP");
			TypeDescriptor desc = (TypeDescriptor) rs.getObject("CLS");
			c.nul = desc.isNullable();
			c.cls = Types.cast(desc.getJDBCTypeId());
			c.def = rs.getObject("DEF");
			if (c.cls == String.class) {
				c.inc = desc.getMaximumWidth();
			} else {
				c.inc = rs.getInt("INC");
			}
			lsCol.add(c);
			// Identity columns of the existing table are queued to restart at their stored
			// default, or 0 when it is null; only the forced path uses the queue.
			if(c.inc > 0 && Types.isAutInc(c.cls)) {
				lsAlt.add(String.format("ALTER TABLE %s ALTER COLUMN %s RESTART WITH %d", 
						this.getTable(), c.cap, c.def == null ? 0 : c.def));
			}
		}
		rs.close();
		check.close();

		if (lsCol.isEmpty()) {
			StringBuilder script = new StringBuilder();
			script.append("CREATE TABLE " + tb + "\n");

			script.append("(");
			for (Column col : colMap.values()) {
				script.append("\n\t" + col.cap);

				script.append(" " + Types.cast(col.cls));

				// With def 1 and inc 1 this yields GENERATED ALWAYS AS IDENTITY (START WITH 1,
				// INCREMENT BY 1), so def acts as the start value and no DEFAULT clause is
				// written.
				if (Types.isAutInc(col.cls) && col.inc > 0) {
					String format = " GENERATED ALWAYS AS IDENTITY (START WITH %s, INCREMENT BY %d)";
					script.append(String.format(format,
							col.def != null ? col.def: "0", col.inc));
				} else {
					// A length of 0, as the overloads without one give, takes Derby's largest, 32672.
					if (Types.isVarLen(col.cls)) {
						script.append(String.format("(%d)", col.inc > 0 ? col.inc : 32672));
					}

					if (col.def != null) {
						// String defaults are single-quoted as given, and other values use their
						// toString, so true becomes DEFAULT true.
						if (col.cls == String.class) {
							script.append(String.format(" DEFAULT '%s'", col.def));			
						}else{
							script.append(String.format(" DEFAULT %s", col.def));		 
						}

					}
				}
				if (!col.nul) {
					script.append(" NOT NULL");
				}
				script.append(",");
			}
			// With key fd_a the loop writes "fd_a, " and the two-character delete removes the
			// trailing ", ", giving PRIMARY KEY (fd_a). Without a key, the last column's trailing
			// comma is dropped instead.
			if (this.getKey() != null && this.getKey().length > 0) {
				script.append("\n\tPRIMARY KEY (");
				for (String key : this.getKey()){
					script.append(key + ", ");
				}
				script.delete(script.length() - 2, script.length());
				script.append(")");
			} else {
				script.deleteCharAt(script.length() - 1);
			}
			script.append("\n)");


			System.out.println(script);

			Statement create = cn.createStatement();
			create.execute(script.toString());
			create.close();
			
		} else if (this.isForced()){
			
			// The queries the context returns for this table are closed first and rerun at the
			// end, so their results reflect the emptied table.
			Set<Query> queries = dc.getQryRef(tb);
			for (Query qy : queries) {
				qy.close();
			}
			
			// Rows are deleted but the table is not dropped, so the existing definition stays and
			// the added columns are ignored.
			String delSql = String.format("DELETE FROM %s", getTable());
			Statement del = cn.createStatement();
			System.out.format("%s (Forced  Cleanup)\n", delSql);
			del.execute(delSql);
			del.close();
			
			for(String altSql: lsAlt){
				Statement alt = cn.createStatement();
				System.out.format("%s (Forced reset of auto increment field)\n", altSql);
				alt.execute(altSql);
				alt.close();
			}
			
			for (Query qy : queries) {
				Jvdb.run(qy);
			}
			
		} else {

			System.err.format("Table '%s.%s' alreay exists.\n",
					cn.getSchema(), tb);
		}
	}

	@Override
	public boolean handleSQLException(SQLException e) {
		if (e.getSQLState().equals("X0Y32")) {
			System.err.format("%s\n", e.getMessage());
			return true;
		} else {
			return false;	
		}
	}
}
