/*
 * A Swing Action for projects that keeps its values in its own map and holds the owning project
 * and a path. The constructor sets the command key to the class's simple name and loads a tool
 * icon for the class; failures there are only logged. Listener support is created on the first
 * listener, so changes made before then notify no one.
 */
package prj.bas;

import api.utl.Debug;
import api.utl.IconUtil;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.event.SwingPropertyChangeSupport;

import prj.Project;
import prj.inf.ProjectAction;

public abstract class BasPrjAct<P extends Project> implements ProjectAction<P> {
	private static final long serialVersionUID = -5181490000226048119L;

	/** The master is the VERY project to which it belongs */
	protected P project = null;

	/** The path of the action */
	protected String path;

	/** The stored action values */
	protected HashMap<String, Object> values = new HashMap<String, Object>();

	public BasPrjAct(P project) {
		super();
		this.project = project;
		try {
			Class<?> clazz = this.getClass();
			putValue(Action.ACTION_COMMAND_KEY, clazz.getSimpleName());
			putValue(Action.SELECTED_KEY, null);
			putValue(Action.SMALL_ICON, IconUtil.load(clazz, TOOL_ICON_SIZE));
		} catch (Exception e) {
			Debug.logExp(e);
		}
	}

	/**
	 * Does nothing here; the About and Help actions override it.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public P getMaster() {
		return project;
	}

	@Override
	public void setMaster(P master) {
		project = master;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public Object getValue(String key) {
		return values.get(key);
	}

	@Override
	public void putValue(String key, Object newValue) {
		Object oldValue = values.put(key, newValue);
		firePropertyChange(key, oldValue, newValue);
	}

	@Override
	public void setEnabled(boolean newValue) {
		boolean oldValue = isEnabled();
		// Stored under the same "enabled" key that isEnabled reads.
		values.put("enabled", newValue);
		firePropertyChange("enabled", oldValue, newValue);
	}

	@Override
	public boolean isEnabled() {
		// An absent or null value counts as enabled, so a fresh action reports true; any other
		// non-TRUE value disables it.
		Object value = getValue("enabled");
		if (value != null && !value.equals(Boolean.TRUE))
			return false;
		return true;
	}

	/**
	 * Transient, so a deserialized action has no listeners until one is added again.
	 */
	transient protected SwingPropertyChangeSupport pcs = null;

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (pcs == null)
			return;
		// Equal non-null values raise no event; a change involving null is still passed on to pcs.
		if (oldValue != null && newValue != null && oldValue.equals(newValue))
			return;
		pcs.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (pcs == null) {
			pcs = new SwingPropertyChangeSupport(this);
		}
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
}
