package api.dbms;

import api.dbms.task.Query;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Iterates the values of one column of a query, 1-based as in JDBC. The values are copied when the
 * iterator is made, so tasks may run, and close or rerun the query, while it is in use. A closed
 * query gives no values.
 */
public class QueryColumnIterator<T> implements Iterator<T> {

	private final Iterator<T> values;

	public QueryColumnIterator(Query query, int column, Class<T> cls) {
		this(query, column, cls, 1, -1);
	}

	/** Takes the rows first to last, 1-based and inclusive; last -1 runs to the end. */
	QueryColumnIterator(Query query, int column, Class<T> cls, int first, int last) {
		LinkedList<T> list = new LinkedList<T>();
		synchronized (Jvdb.LOCK) {
			ResultSet rs = query.getRS();
			try {
				if (rs != null && !rs.isClosed() && rs.absolute(first)) {
					do {
						list.add(rs.getObject(column, cls));
					} while ((last < 0 || rs.getRow() < last) && rs.next());
				}
			} catch (SQLException e) {
				Jvdb.reportSQLExp(e);
			}
		}
		values = list.iterator();
	}

	@Override
	public boolean hasNext() {
		return values.hasNext();
	}

	@Override
	public T next() {
		return values.next();
	}
}
