package com.prireren.eclipse.xmleditor.preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * A preference store laid over another one for a preference page: the keys it covers are edited
 * in a local copy (load, loadDefaults) and written to the parent store only by propagate. Keys it
 * does not cover are read from and written to the parent store directly. Between start and stop,
 * changes made to a covered key in the parent store are copied into the local one.
 */
public class OverlayPreferenceStore implements IPreferenceStore {

	/**
	 * The type of a covered key, which decides how its value is copied between the stores.
	 */
	public static final class TypeDescriptor {
		private final String name;

		private TypeDescriptor(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	public static final TypeDescriptor BOOLEAN = new TypeDescriptor("boolean");
	public static final TypeDescriptor DOUBLE = new TypeDescriptor("double");
	public static final TypeDescriptor FLOAT = new TypeDescriptor("float");
	public static final TypeDescriptor INT = new TypeDescriptor("int");
	public static final TypeDescriptor LONG = new TypeDescriptor("long");
	public static final TypeDescriptor STRING = new TypeDescriptor("string");

	public static class OverlayKey {
		TypeDescriptor type;
		String key;

		public OverlayKey(TypeDescriptor type, String key) {
			this.type = type;
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	public static OverlayKey createBooleanKey(String key) {
		return new OverlayKey(BOOLEAN, key);
	}

	public static OverlayKey createIntKey(String key) {
		return new OverlayKey(INT, key);
	}

	public static OverlayKey createStringKey(String key) {
		return new OverlayKey(STRING, key);
	}

	/**
	 * The type follows the value class: Boolean, Integer, Long, Float, Double; any other class
	 * gives a string key.
	 */
	public static OverlayKey createKey(String key, Class valueClass) {
		if (valueClass == Boolean.class)
			return new OverlayKey(BOOLEAN, key);
		if (valueClass == Integer.class)
			return new OverlayKey(INT, key);
		if (valueClass == Long.class)
			return new OverlayKey(LONG, key);
		if (valueClass == Float.class)
			return new OverlayKey(FLOAT, key);
		if (valueClass == Double.class)
			return new OverlayKey(DOUBLE, key);
		return new OverlayKey(STRING, key);
	}

	/**
	 * @param keys a list of OverlayKey objects or key names
	 * @return the key names, in list order
	 */
	public static String[] toKeyArray(List keys) {
		String[] result = new String[keys.size()];
		for (int i = 0; i < result.length; i++) {
			Object o = keys.get(i);
			result[i] = (o instanceof OverlayKey) ? ((OverlayKey) o).key : String.valueOf(o);
		}
		return result;
	}

	private IPreferenceStore parent;
	private IPreferenceStore store;
	private List overlayKeys;
	private IPropertyChangeListener parentListener;

	public OverlayPreferenceStore(IPreferenceStore parent, OverlayKey[] overlayKeys) {
		this.parent = parent;
		this.overlayKeys = new ArrayList(Arrays.asList(overlayKeys));
		this.store = new PreferenceStore();
	}

	/**
	 * Covers more keys, as string keys, and loads their values from the parent store.
	 */
	public void appendKeys(String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			if (findOverlayKey(keys[i]) == null) {
				OverlayKey key = createStringKey(keys[i]);
				overlayKeys.add(key);
				loadProperty(parent, key, store);
			}
		}
	}

	private OverlayKey findOverlayKey(String key) {
		for (int i = 0; i < overlayKeys.size(); i++) {
			OverlayKey k = (OverlayKey) overlayKeys.get(i);
			if (k.key.equals(key))
				return k;
		}
		return null;
	}

	private boolean covers(String key) {
		return findOverlayKey(key) != null;
	}

	private IPreferenceStore storeFor(String key) {
		return covers(key) ? store : parent;
	}

	/**
	 * Copies the default, then the value, of one key from source to target.
	 */
	private void loadProperty(IPreferenceStore source, OverlayKey key, IPreferenceStore target) {
		TypeDescriptor d = key.type;
		String k = key.key;
		if (BOOLEAN == d) {
			target.setDefault(k, source.getDefaultBoolean(k));
			target.setValue(k, source.getBoolean(k));
		} else if (DOUBLE == d) {
			target.setDefault(k, source.getDefaultDouble(k));
			target.setValue(k, source.getDouble(k));
		} else if (FLOAT == d) {
			target.setDefault(k, source.getDefaultFloat(k));
			target.setValue(k, source.getFloat(k));
		} else if (INT == d) {
			target.setDefault(k, source.getDefaultInt(k));
			target.setValue(k, source.getInt(k));
		} else if (LONG == d) {
			target.setDefault(k, source.getDefaultLong(k));
			target.setValue(k, source.getLong(k));
		} else {
			target.setDefault(k, source.getDefaultString(k));
			target.setValue(k, source.getString(k));
		}
	}

	/**
	 * Writes the value of one key to target when it differs there; a value equal to the default
	 * resets the key in target to its default.
	 */
	private void propagateProperty(IPreferenceStore source, OverlayKey key, IPreferenceStore target) {
		String k = key.key;
		if (source.isDefault(k)) {
			if (!target.isDefault(k))
				target.setToDefault(k);
			return;
		}
		TypeDescriptor d = key.type;
		if (BOOLEAN == d) {
			if (source.getBoolean(k) != target.getBoolean(k))
				target.setValue(k, source.getBoolean(k));
		} else if (DOUBLE == d) {
			if (source.getDouble(k) != target.getDouble(k))
				target.setValue(k, source.getDouble(k));
		} else if (FLOAT == d) {
			if (source.getFloat(k) != target.getFloat(k))
				target.setValue(k, source.getFloat(k));
		} else if (INT == d) {
			if (source.getInt(k) != target.getInt(k))
				target.setValue(k, source.getInt(k));
		} else if (LONG == d) {
			if (source.getLong(k) != target.getLong(k))
				target.setValue(k, source.getLong(k));
		} else {
			if (!source.getString(k).equals(target.getString(k)))
				target.setValue(k, source.getString(k));
		}
	}

	/**
	 * Writes every covered key to the parent store.
	 */
	public void propagate() {
		for (int i = 0; i < overlayKeys.size(); i++)
			propagateProperty(store, (OverlayKey) overlayKeys.get(i), parent);
	}

	/**
	 * Reads every covered key, value and default, from the parent store.
	 */
	public void load() {
		for (int i = 0; i < overlayKeys.size(); i++)
			loadProperty(parent, (OverlayKey) overlayKeys.get(i), store);
	}

	/**
	 * Sets every covered key to its default in the local store.
	 */
	public void loadDefaults() {
		for (int i = 0; i < overlayKeys.size(); i++)
			setToDefault(((OverlayKey) overlayKeys.get(i)).key);
	}

	/**
	 * Starts copying the parent store's changes of covered keys into the local store.
	 */
	public void start() {
		if (parentListener == null) {
			parentListener = new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					OverlayKey key = findOverlayKey(event.getProperty());
					if (key != null)
						loadProperty(parent, key, store);
				}
			};
			parent.addPropertyChangeListener(parentListener);
		}
	}

	public void stop() {
		if (parentListener != null) {
			parent.removePropertyChangeListener(parentListener);
			parentListener = null;
		}
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		store.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		store.removePropertyChangeListener(listener);
	}

	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		store.firePropertyChangeEvent(name, oldValue, newValue);
	}

	public boolean contains(String name) {
		return storeFor(name).contains(name);
	}

	public boolean getBoolean(String name) {
		return storeFor(name).getBoolean(name);
	}

	public boolean getDefaultBoolean(String name) {
		return storeFor(name).getDefaultBoolean(name);
	}

	public double getDefaultDouble(String name) {
		return storeFor(name).getDefaultDouble(name);
	}

	public float getDefaultFloat(String name) {
		return storeFor(name).getDefaultFloat(name);
	}

	public int getDefaultInt(String name) {
		return storeFor(name).getDefaultInt(name);
	}

	public long getDefaultLong(String name) {
		return storeFor(name).getDefaultLong(name);
	}

	public String getDefaultString(String name) {
		return storeFor(name).getDefaultString(name);
	}

	public double getDouble(String name) {
		return storeFor(name).getDouble(name);
	}

	public float getFloat(String name) {
		return storeFor(name).getFloat(name);
	}

	public int getInt(String name) {
		return storeFor(name).getInt(name);
	}

	public long getLong(String name) {
		return storeFor(name).getLong(name);
	}

	public String getString(String name) {
		return storeFor(name).getString(name);
	}

	public boolean isDefault(String name) {
		return storeFor(name).isDefault(name);
	}

	public boolean needsSaving() {
		return store.needsSaving() || parent.needsSaving();
	}

	public void putValue(String name, String value) {
		storeFor(name).putValue(name, value);
	}

	public void setDefault(String name, double value) {
		storeFor(name).setDefault(name, value);
	}

	public void setDefault(String name, float value) {
		storeFor(name).setDefault(name, value);
	}

	public void setDefault(String name, int value) {
		storeFor(name).setDefault(name, value);
	}

	public void setDefault(String name, long value) {
		storeFor(name).setDefault(name, value);
	}

	public void setDefault(String name, String defaultObject) {
		storeFor(name).setDefault(name, defaultObject);
	}

	public void setDefault(String name, boolean value) {
		storeFor(name).setDefault(name, value);
	}

	public void setToDefault(String name) {
		storeFor(name).setToDefault(name);
	}

	public void setValue(String name, double value) {
		storeFor(name).setValue(name, value);
	}

	public void setValue(String name, float value) {
		storeFor(name).setValue(name, value);
	}

	public void setValue(String name, int value) {
		storeFor(name).setValue(name, value);
	}

	public void setValue(String name, long value) {
		storeFor(name).setValue(name, value);
	}

	public void setValue(String name, String value) {
		storeFor(name).setValue(name, value);
	}

	public void setValue(String name, boolean value) {
		storeFor(name).setValue(name, value);
	}
}
