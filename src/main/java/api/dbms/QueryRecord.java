package api.dbms;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * One row of a QueryRecordList: its values by column label, matched without regard to case, and
 * its 0-based position in the list.
 */
public class QueryRecord implements Serializable {

	private static final long serialVersionUID = -6181705521707420771L;

	private final int row;
	private final LinkedHashMap<String, Object> values;

	QueryRecord(int row, LinkedHashMap<String, Object> values) {
		this.row = row;
		this.values = values;
	}

	static String fold(String label) {
		return label.toUpperCase(Locale.ENGLISH);
	}

	public Object get(String label) {
		return values.get(fold(label));
	}

	public <T> T get(String label, Class<T> cls) {
		return cls.cast(get(label));
	}

	public int getRow() {
		return row;
	}
}
