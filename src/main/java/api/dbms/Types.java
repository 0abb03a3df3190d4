package api.dbms;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;

/** SQL Type Converter

 */
public class Types
{
	// convert JDBC types into Java data classes
	private static final HashMap<String, Class<?>> JDBC_JAVA = new HashMap<String, Class<?>>();
	// convert JDBC ID into Java data classes
	private static final HashMap<Integer, Class<?>> JDID_JAVA = new HashMap<Integer, Class<?>>();
	// convert Java data classes into JDBC types
	private static final HashMap<Class<?>, String> JAVA_JDBC = new HashMap<Class<?>, String>();
	// Java classes class for auto-increment/identity columns
	private static final HashSet<Class<?>> INC_CLS;
	// Java classes which can have variable length (e.g. text)
	private static final HashSet<Class<?>> VAR_LEN;
	
	/**
	 * The maps are not inverses. The forward ones use primitives, the reverse one also accepts
	 * boxed types, and several names share one class.
	 */
	static
	{
		// name to class
		JDBC_JAVA.put("CHAR", String.class);
		JDBC_JAVA.put("VARCHAR", String.class);
		JDBC_JAVA.put("LONG VARCHAR", String.class);
		
		JDBC_JAVA.put("NUMERIC", BigDecimal.class);
		JDBC_JAVA.put("DECIMAL", BigDecimal.class);
		
		JDBC_JAVA.put("BIT", boolean.class);
		JDBC_JAVA.put("BOOLEAN", boolean.class);
		JDBC_JAVA.put("TINYINT", byte.class);
		JDBC_JAVA.put("SMALLINT", short.class);
		JDBC_JAVA.put("INTEGER", int.class);
		JDBC_JAVA.put("BIGINT", long.class);		
		JDBC_JAVA.put("REAL", float.class);
		// JDBC FLOAT is double precision, so it maps to double, not float.
		JDBC_JAVA.put("FLOAT", double.class);
		JDBC_JAVA.put("DOUBLE", double.class);
		
		JDBC_JAVA.put("BINARY", byte[].class);
		JDBC_JAVA.put("VARBINARY", byte[].class);
		JDBC_JAVA.put("LONG VARBINARY", byte[].class);
		
		JDBC_JAVA.put("DATE", java.sql.Date.class);
		JDBC_JAVA.put("TIME", java.sql.Time.class);
		JDBC_JAVA.put("TIMESTAMP", java.sql.Timestamp.class);
		
		// handy when using Database meta and result meta
		JDID_JAVA.put(java.sql.Types.CHAR, String.class);
		JDID_JAVA.put(java.sql.Types.VARCHAR, String.class);
		JDID_JAVA.put(java.sql.Types.LONGVARCHAR, String.class);
		
		JDID_JAVA.put(java.sql.Types.NUMERIC, BigDecimal.class);
		JDID_JAVA.put(java.sql.Types.DECIMAL, BigDecimal.class);
		
		JDID_JAVA.put(java.sql.Types.BIT, boolean.class);
		JDID_JAVA.put(java.sql.Types.BOOLEAN, boolean.class);
		JDID_JAVA.put(java.sql.Types.TINYINT, byte.class);
		JDID_JAVA.put(java.sql.Types.SMALLINT, short.class);
		JDID_JAVA.put(java.sql.Types.INTEGER, int.class);
		JDID_JAVA.put(java.sql.Types.BIGINT, long.class);		
		JDID_JAVA.put(java.sql.Types.REAL, float.class);
		JDID_JAVA.put(java.sql.Types.FLOAT, double.class);
		JDID_JAVA.put(java.sql.Types.DOUBLE, double.class);
		
		JDID_JAVA.put(java.sql.Types.BINARY, byte[].class);
		JDID_JAVA.put(java.sql.Types.VARBINARY, byte[].class);
		JDID_JAVA.put(java.sql.Types.LONGVARBINARY, byte[].class);
		
		JDID_JAVA.put(java.sql.Types.DATE, java.sql.Date.class);
		JDID_JAVA.put(java.sql.Types.TIME, java.sql.Time.class);
		JDID_JAVA.put(java.sql.Types.TIMESTAMP, java.sql.Timestamp.class);
		
		// class to name
		// strings
		JAVA_JDBC.put(String.class, "VARCHAR");
		// exact numeric
		JAVA_JDBC.put(BigDecimal.class, "NUMERIC");
		
		// class types - easier to check for null
		JAVA_JDBC.put(Boolean.class, "BOOLEAN");
		JAVA_JDBC.put(Byte.class, "TINYINT");
		JAVA_JDBC.put(Short.class, "SMALLINT");
		JAVA_JDBC.put(Integer.class, "INTEGER");
		JAVA_JDBC.put(Long.class, "BIGINT");		
		JAVA_JDBC.put(Float.class, "REAL");
		// Double goes to DOUBLE, so cast(cast("FLOAT")) gives "DOUBLE".
		JAVA_JDBC.put(Double.class, "DOUBLE");

		// Boxed and primitive byte arrays both map to VARBINARY, but the forward maps only produce
		// byte[].
		JAVA_JDBC.put(Byte[].class, "VARBINARY");
		JAVA_JDBC.put(java.sql.Date.class, "DATE");
		JAVA_JDBC.put(java.sql.Time.class, "TIME");
		JAVA_JDBC.put(java.sql.Timestamp.class, "TIMESTAMP");
		
		// primitives
		JAVA_JDBC.put(boolean.class, "BOOLEAN");
		JAVA_JDBC.put(byte.class, "TINYINT");
		JAVA_JDBC.put(short.class, "SMALLINT");
		JAVA_JDBC.put(int.class, "INTEGER");
		JAVA_JDBC.put(long.class, "BIGINT");		
		JAVA_JDBC.put(float.class, "REAL");
		JAVA_JDBC.put(double.class, "DOUBLE");

		JAVA_JDBC.put(byte[].class, "VARBINARY");
		
		// get auto-increment class
		INC_CLS = new HashSet<Class<?>>();
		// Only integer types, boxed and primitive; BigDecimal is not included.
		INC_CLS.add(Integer.class);
		INC_CLS.add(Long.class);
		INC_CLS.add(Short.class);
		INC_CLS.add(Byte.class);
		INC_CLS.add(int.class);
		INC_CLS.add(long.class);
		INC_CLS.add(short.class);
		INC_CLS.add(byte.class);
		
		// mark variable length class
		VAR_LEN = new HashSet<Class<?>>();
		VAR_LEN.add(byte[].class);
		VAR_LEN.add(Byte[].class);
		VAR_LEN.add(String.class);
	}
	
	/** Convert JDBC table description to Java class type
	 * <p>Unknown JDBC types are treated as string</p>
	 *  @param jdbcType Column type in JDBC format
	 *  @return Returns a class which can be used to create a Java Object
	 */
	public static Class<?> cast(String jdbcType)
	{
		// The lookup is case-sensitive. "integer" is not found and falls back to String, as does a
		// null name.
		Class<?> javaType = JDBC_JAVA.get(jdbcType);
		return javaType == null ? String.class : javaType;
	}

	/** Convert JDBC type ID into Java class type
	 * <p>Unknown JDBC type IDs are treated as string</p>
	 *  @param jdbcTypeID JDBC type ID like ResultSetMetaData.getColumnType(columnIndex)
	 *  @return Returns a class which can be used to create a Java Object
	 */
	public static Class<?> cast(int jdbcTypeID)
	{
		// The int is boxed for the lookup; an absent type such as java.sql.Types.CLOB yields
		// String.
		Class<?> javaType = JDID_JAVA.get(jdbcTypeID);
		return javaType == null ? String.class : javaType;
	}
	
	/** Convert Java class type to JDBC column types
	 *  @param javaType Java class
	 *  @return Returns a type specific for JDBC package
	 */
	public static String cast(Class<?> javaType)
	{
		String jdbcType = JAVA_JDBC.get(javaType);
		// Any unmapped class, such as java.util.Date, becomes LONG VARCHAR, which cast(String)
		// turns back into String.
		return jdbcType == null ? "LONG VARCHAR" : jdbcType;
	}
	
	/** Check if a class type can be auto-incrementing
	 * @param type Java class type
	 */
	public static boolean isAutInc(Class<?> type)
	{
		return INC_CLS.contains(type);
	}
	
	/** Check if a class can have variable length (e.g. text)
	 * @param type Java class
	 * 
	 */
	public static boolean isVarLen(Class<?> type)
	{
		return VAR_LEN.contains(type);
	}
}
