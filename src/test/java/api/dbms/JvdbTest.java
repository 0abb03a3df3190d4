/*
 * Runs schema, table, insertion and query tasks against the embedded database test_db through
 * Jvdb, then reads results back through QueryColumnIterator, QueryRecordList and table models.
 * Each test creates its own schema and deletes it at the end, so the tests share the database but
 * not their tables.
 */
package api.dbms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.dbms.task.CreateSchemaTask;
import api.dbms.task.CreateTableTask;
import api.dbms.task.DeleteSchemaTask;
import api.dbms.task.InsertionTask;
import api.dbms.task.Query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.Test;

public class JvdbTest {

	/**
	 * Forced create of items: seq is the identity column, which the later asserts show starts at 0
	 * and steps by 1; name is a 32-character key; dim is a short.
	 */
	private static CreateTableTask items() {
		CreateTableTask task = new CreateTableTask("items");
		task.setForced(true);
		task.addColumn("seq", int.class, true, 0, 1);
		task.addColumn("name", String.class, false, null, 32);
		task.addColumn("dim", short.class, false, null);
		task.setKey("name");
		return task;
	}

	private static List<String> names(Query query) {
		List<String> list = new ArrayList<String>();
		// Column 2 of the query is name; the iterator copies the values when it is made, so the
		// list is a snapshot.
		new QueryColumnIterator<String>(query, 2, String.class).forEachRemaining(list::add);
		return list;
	}

	@Test
	public void schemaTableRowsQueryRecreateDelete() throws Exception {
		Jvdb.setDB("test_db");
		Jvdb.run(new CreateSchemaTask("jt"));
		Jvdb.setSC("jt");
		Jvdb.run(items());

		InsertionTask insert = new InsertionTask("items");
		insert.setFields("seq", "name", "dim");
		insert.addValues(9, "b", 2);
		insert.addValues(9, "a", 1);
		insert.addValues(9, "a", 5); // duplicate key, skipped
		Jvdb.run(insert);

		Query query = Jvdb.query("SELECT seq, name, dim FROM items ORDER BY name");
		assertEquals(List.of("a", "b"), names(query));
		QueryRecordList records = new QueryRecordList(query);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Round-trips the records through Java serialization, showing they keep their values apart
		// from the result set.
		new ObjectOutputStream(bytes).writeObject(records);
		records = (QueryRecordList) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(2, records.size());
		assertEquals(1, records.get(1).getRow());
		// Labels match regardless of case, so "Dim" finds DIM; the short column reads back as an
		// Integer.
		assertEquals(Integer.valueOf(2), records.get(1).get("Dim", Integer.class));
		assertEquals(Integer.valueOf(1), records.get(0).get("SEQ")); // identity, not the 9 given

		// The query keeps its schema when it is run again, as when a project is read back.
		Jvdb.setSC(null);
		// With no schema selected, a rerun would fall back to the connection's home schema, where
		// items does not exist; the query still counts 2 rows because regQry bound it to JT.
		query.close();
		Jvdb.run(query);
		assertEquals(2, query.getRC());
		Jvdb.setSC("jt");

		// A forced create empties the table and restarts its identity; the open query is rerun.
		Jvdb.run(items());
		assertFalse(query.isClosed());
		assertEquals(List.of(), names(query));
		insert.addValues(9, "c", 3);
		Jvdb.run(insert);
		Query seq = Jvdb.query("SELECT seq FROM items");
		// After the recreate the identity restarts, so c, the first new row, gets seq 0 even
		// though two rows existed before.
		assertEquals(Integer.valueOf(0), new QueryRecordList(seq).get(0).get("seq"));

		Jvdb.run(new DeleteSchemaTask("jt"));
		// Deleting the schema closes both queries that read its table.
		assertTrue(query.isClosed() && seq.isClosed());
		// Derby stores the unquoted schema name folded to upper case, hence 'JT' in the lookup.
		assertEquals(0, Jvdb.query("SELECT * FROM SYS.SYSSCHEMAS WHERE SCHEMANAME = 'JT'").getRC());
	}

	@Test
	public void textColumnWithoutLengthIsCreatedAndEditable() {
		Jvdb.setDB("test_db");
		Jvdb.run(new CreateSchemaTask("jn"));
		Jvdb.setSC("jn");
		CreateTableTask notes = new CreateTableTask("notes");
		notes.setForced(true);
		notes.addColumn("seq", int.class, true, 0, 1);
		// addCol gives note no length; the test shows the column is still created and accepts a
		// string.
		notes.addCol("note");
		Jvdb.run(notes);
		InsertionTask insert = new InsertionTask("notes");
		insert.setFields("note");
		insert.addValues("hello");
		Jvdb.run(insert);

		Query query = Jvdb.query("SELECT seq, note FROM notes");
		assertEquals(1, query.getRC());
		// Both the query's own table model and one built directly on its result set must mark the
		// identity column read-only and the text column editable.
		for (TableModel model : new TableModel[] {query.getTableModel(), new QueryTableModel(query.getRS())}) {
			assertFalse(model.isCellEditable(0, 0)); // identity
			assertTrue(model.isCellEditable(0, 1));
		}
		Jvdb.run(new DeleteSchemaTask("jn"));
	}

	@Test
	public void creatingAnExistingSchemaIsHandled() {
		// TEST_DB folds to the same key as test_db, so this reuses the same database context.
		Jvdb.setDB("TEST_DB");
		Jvdb.run(new CreateSchemaTask("twice"));
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// stderr is swapped for a buffer so the second create's output can be inspected, and it is
		// restored in finally even if the run throws.
		System.setErr(new PrintStream(log, true));
		try {
			Jvdb.run(new CreateSchemaTask("twice"));
		} finally {
			System.setErr(err);
		}
		// The duplicate must show Derby's "already exists" message for TWICE, and the log must not
		// carry the "SQLException Caught" text.
		assertTrue(log.toString(), log.toString().contains("'TWICE' already exists"));
		assertFalse(log.toString(), log.toString().contains("SQLException Caught"));
		Jvdb.run(new DeleteSchemaTask("twice"));
	}
}
