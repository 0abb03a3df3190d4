package api.dbms;

import api.dbms.task.Query;

import java.util.Iterator;

/**
 * The values of one column of a query in the rows first to last, 1-based and inclusive; last -1
 * runs to the end. Each iteration reads the query's current result; the query is not closed.
 */
public class QueryColumnList<T> implements Iterable<T> {

	private final Query query;
	private final int column;
	private final Class<T> cls;
	private final int first;
	private final int last;

	public QueryColumnList(Query query, int column, Class<T> cls, int first, int last) {
		this.query = query;
		this.column = column;
		this.cls = cls;
		this.first = first;
		this.last = last;
	}

	@Override
	public Iterator<T> iterator() {
		return new QueryColumnIterator<T>(query, column, cls, first, last);
	}
}
