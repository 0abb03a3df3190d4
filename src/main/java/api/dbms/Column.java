/*
 * Holds the description of one database column in plain public fields.
 */
package api.dbms;

/**
 * Column.
 */
public class Column {
 
	public String cap;
	public Class<?> cls;
	public boolean nul;
	public Object def;
	public int inc;
 
	@Override
	public String toString(){
		return String.format("cap=%s, cls=%s, nul=%s, def=%s, inc=%s",cap,cls,nul,def,inc);
 
	}
}
