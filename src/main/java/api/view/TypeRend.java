/*
 * Renders each Class in a list as one reused label. The label shows a 40-pixel icon loaded for
 * that class, plus text and a tooltip read from the class's own static TYPE_TEXT and TYPE_TOOL
 * fields. When a field is absent, the class's simple name is used instead. Selected cells get a
 * blue border and a light cyan background.
 */
package api.view;

import api.utl.IconUtil;
import api.utl.JClrUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Field;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * {@link TypeRend} 类型显示器。<br>
 * 
 */
class TypeRend extends JLabel implements ListCellRenderer<Class<?>> {

	private static Border shineBorder = BorderFactory.createLineBorder(Color.blue, 3);
	/**
	 * The transparent border is the same 3 pixels wide, so unselected cells keep the selected size
	 * and their content does not shift.
	 */
	private static Border dummyBorder = BorderFactory.createLineBorder(new Color(0, 0, 0, 0), 3);

	private static Color shineBackground = JClrUtil.opacity(Color.cyan.brighter(), 0.2f);
	private static Color dummyBackground = Color.white;

	public TypeRend() {
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends Class<?>> list, Class<?> value, int index, boolean isSelected, boolean cellHasFocus) {

		// A fixed 150x40 size keeps every cell the same, which gives an even grid in TypeList's
		// horizontal-wrap layout.
		setPreferredSize(new Dimension(150, 40));

		setOpaque(true);
		if (isSelected) {
			setBackground(shineBackground);
			setForeground(Color.blue);
			setBorder(shineBorder);
			setOpaque(true);
		} else {
			setBackground(dummyBackground);
			setForeground(Color.black);
			setBorder(dummyBorder);
			// Unselected cells become non-opaque, so the white background is not painted and the
			// list's own background shows through.
			setOpaque(false);
		}

		final Icon icon = IconUtil.load(value, 40);

		final HashMap<String, String> fieldMap = new HashMap<String, String>();

		final String[] fieldNames = { "TYPE_TEXT", "TYPE_TOOL", "TYPE_DESC" };
		final String[] fieldStrings = new String[3];
		for (int i = 0; i < 3; i++) {

			String fieldName = fieldNames[i];

			try {
				// getDeclaredField sees only fields declared on this exact class. A subclass that
				// merely inherits TYPE_TEXT therefore falls back to its simple name.
				Field f = value.getDeclaredField(fieldName);
				fieldStrings[i] = (String) f.get(null);
				fieldMap.put(fieldName, (String) f.get(null));
			} catch (NoSuchFieldException e) {
				fieldMap.put(fieldName, value.getSimpleName());
			} catch (SecurityException e) {
				// After an access failure no map entry exists for that field, so the matching
				// label text or tooltip below is set to null.
				System.err.println(String.format("%s: Cannot access %s's static field \"%s\"", e.getMessage(), value.getSimpleName(), fieldName));
			} catch (IllegalArgumentException e) {
				System.err.println(String.format("%s: Cannot access %s's static field \"%s\"", e.getMessage(), value.getSimpleName(), fieldName));
			} catch (IllegalAccessException e) {
				System.err.println(String.format("%s: Cannot access %s's static field \"%s\"", e.getMessage(), value.getSimpleName(), fieldName));
			}

		}

		setIcon(icon);
		setText(fieldMap.get("TYPE_TEXT"));
		setToolTipText(fieldMap.get("TYPE_TOOL"));

		// Copying the list's font lets TypeList's enlarged font reach each cell.
		setFont(list.getFont());

		return this;
	}

} // TypeRend
