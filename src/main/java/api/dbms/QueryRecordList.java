package api.dbms;

import api.dbms.task.Query;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The rows of a query copied into records, which serialize with the list. A closed query gives an
 * empty list.
 */
public class QueryRecordList extends ArrayList<QueryRecord> {

	private static final long serialVersionUID = 2940156273208313526L;

	public QueryRecordList(Query query) {
		synchronized (Jvdb.LOCK) {
			ResultSet rs = query.getRS();
			try {
				if (rs != null && !rs.isClosed()) {
					ResultSetMetaData meta = rs.getMetaData();
					rs.beforeFirst();
					while (rs.next()) {
						LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
						for (int i = 1; i <= meta.getColumnCount(); i++) {
							values.put(QueryRecord.fold(meta.getColumnLabel(i)), rs.getObject(i));
						}
						add(new QueryRecord(size(), values));
					}
				}
			} catch (SQLException e) {
				Jvdb.reportSQLExp(e);
			}
		}
	}
}
