/*
 * Keeps a project's actions keyed by dotted menu paths and mounts them into a GUI's menu bar and
 * tool bar. addAction builds each action by reflection from the project type in this class's
 * generic superclass, then wraps it in an ActPath. appendGui visits entries in the order they were
 * added, so that order decides where menus, items and buttons appear. dependGui takes them out
 * again and drops menus left empty. Each ActPath remembers the components it added, so repeated
 * appends do nothing until it is depended.
 */
package prj.bas;

import api.acs.BaseAccessory;

import java.awt.Component;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import prj.Project;
import prj.inf.ACT;
import prj.inf.GUI;
import prj.inf.ProjectAction;

public abstract class BasACT<P extends Project> extends BaseAccessory<P> implements ACT<P>, Serializable {
	private static final long serialVersionUID = 6399239120757913139L;

	public BasACT(P master) {
		super(master);
	}

	/**
	 * Putting an existing path again replaces its entry but keeps that entry's original position.
	 */
	private LinkedHashMap<String, ActPath<P>> map = new LinkedHashMap<String, ActPath<P>>();

	@Override
	public void appendGui(GUI<?> gui) {
		for (ActPath<P> path : map.values())
			path.appendGui(gui.menu(), gui.tool());
	}

	@Override
	public void dependGui() {
		for (ActPath<P> path : map.values())
			path.dependGui();
	}

	@Override
	public void addAction(String path, Class<? extends ProjectAction<P>> clazz, boolean tool) {
		ProjectAction<P> action = null;
		// A null class still adds an entry with no action; it becomes a separator when the last
		// path node starts with "-" (menu) or "|" (tool bar).
		if (clazz != null) {
			try {
				// find the project class from the first parameterized superclass
				Class<?> type = this.getClass();
				Type subclass = null;
				Class<?> generic = null;
				// Walks up to the first superclass declared with type arguments; for class MyAct
				// extends BasACT<MyPrj>, generic is MyPrj, so the action class needs a public
				// constructor taking a MyPrj.
				while (type != null && type != Object.class) {
					subclass = type.getGenericSuperclass();
					if (subclass instanceof ParameterizedType) {
						generic = (Class<?>) ((ParameterizedType) subclass).getActualTypeArguments()[0];
						break;
					}
					type = type.getSuperclass();
				}
				// The new action receives master, the project that owns this ACT.
				action = clazz.getConstructor(generic).newInstance(master);
			} catch (Exception e) {
				e.printStackTrace();
				return;// nothing is added if the action cannot be created
			}
		}
		map.put(path, new ActPath<P>(action, path, tool));// maybe a separator
	}

	@Override
	public Action getAction(String path) {
		return map.get(path).action;
	}

	/**
	 * One registered entry. For "File.Recent.Open", File and Recent are menus and the item text
	 * comes from the action; the last node itself is read only to detect separators.
	 */
	static class ActPath<Q extends Project> implements Serializable {
		private static final long serialVersionUID = -8454122778877391921L;

		public ActPath(ProjectAction<Q> action, String path, boolean fast) {
			this.action = action;
			// The dot is escaped because split takes a regular expression.
			nodes = path.split("\\.");
			this.fast = fast;
		}

		/** Which can be null for a separator */
		private ProjectAction<Q> action;
		/** Whether the entry is also put on the tool bar */
		private boolean fast;
		private String[] nodes;

		/* Live components, not serialized */
		transient private Component item = null;
		transient private Component tool = null;
		transient private JMenu[] menus = null;
		transient private JMenuBar menuBar = null;
		transient private JToolBar toolBar = null;

		private JMenuItem findMenuItem(JMenu root, String text) {
			for (int i = 0; i < root.getItemCount(); i++)
				if (root.getItem(i) != null && text.equals(root.getItem(i).getText()))
					return root.getItem(i);
			return null;
		}

		public void appendMenu(JMenuBar menuBar) {
			// Paths with fewer than two nodes get no menu entry, and a non-null menus array means
			// this entry is already mounted.
			if (nodes.length < 2 || menus != null)
				return;

			this.menuBar = menuBar;

			menus = new JMenu[nodes.length - 1];

			JMenu menu = null;
			// The loop does not stop at the first match, so if several top menus share the text,
			// the last one is used.
			for (int i = 0; i < menuBar.getMenuCount(); i++)
				if (menuBar.getMenu(i).getText().equals(nodes[0]))
					menu = menuBar.getMenu(i);
			if (menu == null) {
				menu = menuBar.add(new JMenu(nodes[0]));
				menu.setFont(menu.getFont().deriveFont(16.0f));
			}

			menus[0] = menu;

			// Middle nodes become nested submenus, and an existing item with the same text is
			// reused; for "File.Recent.Open" only i = 1 runs, which finds or creates Recent under
			// File.
			for (int i = 1; i < nodes.length - 1; i++) {
				JMenu next = (JMenu) findMenuItem(menu, nodes[i]);
				if (next == null) {
					menu = (JMenu) menu.add(new JMenu(nodes[i]));
					menu.setFont(menu.getFont().deriveFont(16.0f));
				} else {
					menu = next;
				}
				menus[i] = menu;
			}

			// The last menu receives the action, a separator for a "-" node, or nothing.
			if (action != null) {
				item = menu.add(action);
				item.setFont(menu.getFont().deriveFont(16.0f));
			} else if (nodes[nodes.length - 1].startsWith("-")) {
				item = menu.add(new JSeparator());
			} else {
				item = null;
			}
		}

		/**
		 * Removes the item, then prunes empty menus from the deepest upward, so menus still shared
		 * by other entries stay. Finally it resets the fields so appendMenu can mount the entry
		 * again.
		 */
		public void dependMenu() {
			if (menuBar == null)
				return;
			if (item != null)
				menus[menus.length - 1].remove(item);
			// With menus [File, Recent], Recent is removed from File only if it is now empty; File
			// itself is checked below.
			for (int i = menus.length - 1; i > 0; i--) {
				if (menus[i].getMenuComponentCount() > 0)
					break;
				menus[i - 1].remove(menus[i]);
			}
			if (menus[0].getMenuComponentCount() == 0) {
				menuBar.remove(menus[0]);
				menuBar.repaint();
			}
			menuBar = null;
			item = null;
			menus = null;
		}

		public void appendTool(JToolBar toolbar) {
			// Only entries flagged for the tool bar go on it, and a recorded toolBar means this
			// entry is already there.
			if (!fast || this.toolBar != null)
				return;

			this.toolBar = toolbar;

			if (action != null) {
				tool = toolbar.add(action);
			} else if (nodes[nodes.length - 1].startsWith("|")) {
				tool = toolbar.add(new JToolBar.Separator());
			} else {
				tool = null;
			}
		}

		public void dependTool() {
			if (!fast)
				return;
			if (toolBar == null)
				return;
			if (tool != null)
				toolBar.remove(tool);
			// validate and repaint lay the bar out again without the removed button.
			toolBar.validate();
			toolBar.repaint();
			toolBar = null;
			tool = null;
		}

		public void appendGui(JMenuBar jmb, JToolBar jtb) {
			appendMenu(jmb);
			appendTool(jtb);
		}

		public void dependGui() {
			dependMenu();
			dependTool();
		}
	}
}
