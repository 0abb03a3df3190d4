/*
 * Stores string-keyed attributes for a master object in a lazily created Hashtable and reports
 * changes as PropertyChangeEvents with the master as source, sent only once a
 * PropertyChangeSupport is attached. The table exists only while it holds entries: setters create
 * it on the first non-null value and reset it to null when it empties. A null value removes its
 * key, so stored values are never null.
 */
package api.spt;

import api.acs.BaseAccessory;
import api.utl.DynamicProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Map;

/**
 * DynamicPropertiesSupport is the support class for classes that
 * implement the DynamicProperties interface.
 * 
 * <p>DynamicProperties can be supported with dynamic attributes.
 * <p>For the case that it needs to be notified of property changes,
 * a java.beans.PropertyChangeSupport must be attached to this 
 * support instance.
 */

public class DynamicPropertiesSupport extends BaseAccessory<DynamicProperties> 
implements Support<DynamicProperties>, DynamicProperties {
	
	private Hashtable<String, Object> table = null;
	private PropertyChangeSupport pcs = null;
	
	public void attach(PropertyChangeSupport pcs) {
		this.pcs = pcs;
	}
	
	public DynamicPropertiesSupport(DynamicProperties master) {
		super(master);
	}

	@Override
	public boolean own(String key) {
		if (table != null && table.containsKey(key))
			return true;
		return false;
	}

	@Override
	public Object get(String key, Object value) {
		if (table == null) return value;
		Object object = table.get(key);
		// Stored values are never null, so null here means the key is absent and the default
		// applies.
		if (object == null) 
			return value; 
		return object;
	}

	@Override
	public Object get(String key) {
		return table == null ? null : table.get(key);
	}

	@Override
	public void set(String key, Object val) {
		Object old = null;
		if (table == null) {
			if (val != null) {
				table = new Hashtable<String, Object>();
				table.put(key, val);
			}
		}
		else if (val == null) {
			old = table.remove(key);
		}
		else {
			old = table.put(key, val);
		}
		// Only a differing old reference yields an event; removing an absent key compares null
		// with null and fires nothing.
		if (old != val) {
			PropertyChangeEvent event = 
				new PropertyChangeEvent(master, key, old, val);
			if (pcs != null) {
				pcs.firePropertyChange(event);
			}
		}
		// Resetting an empty table keeps own and get on their no-table paths.
		if (table != null)
			if (table.isEmpty())
				table = null;
	}

	@Override
	public Map<String, Object> get() {
		return table != null ? new Hashtable<String, Object>(table) :
			new Hashtable<String, Object>();
	}

	@Override
	public void set(Map<String, Object> pmap) {
		// A null or empty map fires no events.
		if (pmap == null || pmap.isEmpty()) return;
		for (Map.Entry<String, Object> entry : pmap.entrySet()) {
			Object old = null;
			Object val = entry.getValue();
			String key = entry.getKey();
			if (table == null) {
				if (val != null) {
					table = new Hashtable<String, Object>();
					table.put(key, val);
				}
			}
			else if (val == null) {
				old = table.remove(key);
			}
			else {
				old = table.put(key, val);
			}
			if (old != val) {
				PropertyChangeEvent event = 
					new PropertyChangeEvent(master, key, old, val);
				if (pcs != null) {
					pcs.firePropertyChange(event);
				}
			}
		}
		if (table != null)
			if (table.isEmpty())
				table = null;
	}
}
