package api.view;

import javax.swing.JList;

/**
 * {@link TypeList} 专门适配 {@link Class} 的显示列表。<br>
 * 
 */
public class TypeList extends JList<Class<?>> {

	public TypeList(Class<?>[] classes) {
		super(classes);
		setFont(getFont().deriveFont(28f));
		setCellRenderer(new TypeRend());
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With HORIZONTAL_WRAP, -1 lets cells fill the width, wrapping as many per row as fit.
		setVisibleRowCount(-1);
	}

} // TypeList
