/*
 * Converts text to typed values: single strings, rows, and whole grids whose column types can be
 * inferred. Parsers come from two static tables built once at class load: the wrapper
 * valueOf(String) methods, keyed by wrapper and by primitive class, and File's String constructor.
 * A failure inside a parser is logged and turned into null. Column inference walks each column
 * forward from Boolean through Integer and Double to String, which accepts any text.
 */
package api.utl;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TypeUtil {

    /**
     * Candidate column types from narrowest to widest. Inference only moves a column forward
     * through this order, and String ends it because parse returns any text unchanged for String.
     */
    private static final Class<?>[] TYPES = new Class<?>[]{Boolean.class, Integer.class, Double.class, String.class, };
    
    private static final Map<Class<?>, Method> PMAP;
    private static final Map<Class<?>, Constructor<?>> CMAP;
    
    static {
	PMAP = new HashMap<Class<?>, Method>();
	CMAP = new HashMap<Class<?>, Constructor<?>>();
	try {
	    // Each primitive maps to its wrapper's valueOf, so an int column yields Integer objects.
	    PMAP.put(Boolean.class, Boolean.class.getMethod("valueOf", String.class));
		PMAP.put(Byte.class   , Byte.class.getMethod("valueOf"   , String.class));
		PMAP.put(Short.class  , Short.class.getMethod("valueOf"  , String.class));
		PMAP.put(Integer.class, Integer.class.getMethod("valueOf", String.class));
		PMAP.put(Long.class   , Long.class.getMethod("valueOf"   , String.class));
		PMAP.put(Float.class  , Float.class.getMethod("valueOf"  , String.class));
		PMAP.put(Double.class , Double.class.getMethod("valueOf" , String.class));
	    PMAP.put(boolean.class, Boolean.class.getMethod("valueOf", String.class));
		PMAP.put(byte.class   , Byte.class.getMethod("valueOf"   , String.class));
		PMAP.put(short.class  , Short.class.getMethod("valueOf"  , String.class));
		PMAP.put(int.class    , Integer.class.getMethod("valueOf", String.class));
		PMAP.put(long.class   , Long.class.getMethod("valueOf"   , String.class));
		PMAP.put(float.class  , Float.class.getMethod("valueOf"  , String.class));
		PMAP.put(double.class , Double.class.getMethod("valueOf" , String.class));
	    CMAP.put(File.class   , File.class.getConstructor(String.class));
	} catch (NoSuchMethodException e) {
	    e.printStackTrace();
	} catch (SecurityException e) {
	    e.printStackTrace();
	}
    }
    
    /**
     * Returns null for null text, for a type with no parser, or when parsing throws; Boolean takes
     * only true or false, ignoring case.
     */
    public static final Object parse(String text, Class<?> type) {
	if (text == null) {
	    return null;
	}
	// True for String and for its supertypes such as Object, so those types get the text
	// unchanged.
	if (type.isAssignableFrom(String.class)) {
	    return text;
	}
	if (type == Boolean.class && !text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
	    return null; // Boolean.valueOf would read any other text as false
	}
	Method m = PMAP.get(type);
	if (m != null) {
	    try {
		// A parse error comes back as an InvocationTargetException, caught and logged here; the
		// type then falls to the constructor table and, when not found there, to null.
		return m.invoke(null, text);
	    } catch (Exception e) {
		Debug.logExp(e);
	    }
	}
	Constructor<?> c = CMAP.get(type);
	if (c != null) {
	    try {
		return c.newInstance(text);
	    } catch (Exception e) {
		Debug.logExp(e);
		return null;
	    }
	}
	return null;
    }
    
    /**
     * types must have at least as many entries as texts; element i is parsed with types[i], and a
     * null text gives null.
     */
    public static final Object[] parse(String[] texts, Class<?>[] types) {
	Object[] objects = new Object[texts.length];
	for (int i = 0; i < texts.length; i++) {
	    objects[i] = parse(texts[i], types[i]);
	}
	return objects;
    }
    
    /**
     * Writes the chosen types into the given array and returns it. With null types it starts every
     * column as Boolean, sized by the first row, so grid must then have a row. Example column "1",
     * "2.5", null: "1" is neither true nor false, so Integer; "2.5" fails Integer, so Double; null
     * is skipped; the result is Double.
     */
    public static final Class<?>[] guess(String[][] grid, Class<?>[] types) {
	if (types == null) {
	    types = new Class<?>[grid[0].length];
	    for (int i = 0; i < types.length; i++) {
		types[i] = TYPES[0];
	    }
	}
	for (int j = 0; j < types.length; j++) {
	    int candidate = 0;
	    int i = 0;
	    for (; candidate < TYPES.length && TYPES[candidate] != types[j]; candidate++) {
	    }
	    if (candidate == TYPES.length) { // a type that is no candidate stays as given
		continue;
	    }
	    // widen the candidate type until every cell of the column parses; a missing cell fits any
	    while (i < grid.length) {
		if (j < grid[i].length && grid[i][j] != null && parse(grid[i][j], TYPES[candidate]) == null) {
		    candidate++;
		    continue;
		}
		i++;
	    }
	    types[j] = TYPES[candidate];
	}
	return types;
    }
    
    /**
     * Chooses the types as guess does, then gives each row an array of types.length values; a row
     * shorter than that keeps nulls at its end.
     */
    public static final Object[][] parse(String[][] grid, Class<?>[] types) {
	if (types == null) {
	    types = new Class<?>[grid[0].length];
	    for (int i = 0; i < types.length; i++) {
		types[i] = TYPES[0];
	    }
	}
	for (int j = 0; j < types.length; j++) {
	    int candidate = 0;
	    int i = 0;
	    for (; candidate < TYPES.length && TYPES[candidate] != types[j]; candidate++) {
	    }
	    if (candidate == TYPES.length) { // a type that is no candidate stays as given
		continue;
	    }
	    // widen the candidate type until every cell of the column parses; a missing cell fits any
	    while (i < grid.length) {
		if (j < grid[i].length && grid[i][j] != null && parse(grid[i][j], TYPES[candidate]) == null) {
		    candidate++;
		    continue;
		}
		i++;
	    }
	    types[j] = TYPES[candidate];
	}
	Object[][] objects = new Object[grid.length][];
	for (int i = 0; i < grid.length; i++) {
	    objects[i] = new Object[types.length];
	    for (int j = 0; j < grid[i].length; j++) {
		objects[i][j] = parse(grid[i][j], types[j]);
	    }
	}
	return objects;
    }
    
    public static final Object[][] parse(String[][] words) {
	return parse(words, null);
    }
    
}
