/*
 * Base for tasks aimed at one table; the name is kept trimmed and uppercased, and a null name
 * becomes the empty string.
 */
package api.dbms.task;

public abstract class AbstractTableTask extends AbstractTask {

	private static final long serialVersionUID = -595438122126983902L;

	protected String tb = null;

	public String getTable() {
		return tb;
	}

	public void setTable(String tbName) {
		tb = (tbName == null ? "" : tbName.trim()).toUpperCase();
	}

	public AbstractTableTask(String tbName) {
		this.setTable(tbName);
	}

	public AbstractTableTask() {
		this.setTable(null);
	}
	
}
