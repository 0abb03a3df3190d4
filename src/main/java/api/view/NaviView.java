/*
 * A JTree that shows a Tree through a NaviTree model with the root row hidden. Each row's text
 * comes from the node's "navigation_text" value, or from the node's toString when that value is
 * absent. The nested renderer picks an icon and tooltip for each node from its navigation
 * attributes, falling back to three shared default icons. Calling setTree swaps the whole model.
 */
package api.view;

import api.tree.NaviTree;
import api.tree.Tree;
import api.utl.IconUtil;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * {@link NaviView}<br>
 * 实现了规范的树形视图。
 * 
 */
public class NaviView extends JTree {

	/** 版本序列号，用于平台校验。 */
	private static final long serialVersionUID = -1897208447504916999L;

	// 默认图标大小。
	public static final int ICON_SIZE = 24;

	// 默认图标。
	private static final ImageIcon ICON_OPEN = IconUtil.load("NaviViewOpen.ico", ICON_SIZE);
	private static final ImageIcon ICON_SHUT = IconUtil.load("NaviViewShut.ico", ICON_SIZE);
	private static final ImageIcon ICON_LEAF = IconUtil.load("NaviViewLeaf.ico", ICON_SIZE);

	static {
		// This runs once at class load and changes the global UI default. Every tree created after
		// it, not only this one, indents child rows by 12 pixels.
		UIManager.getDefaults().put("Tree.leftChildIndent", 12);
	}

	/**
	 * This stays null when the view is built through the NaviTree constructor, because only
	 * setTree assigns it.
	 */
	private Tree tree;

	public Tree getTree() {
		return tree;
	}

	public void setTree(Tree tree) {
		if (tree != null) {
			// A new NaviTree wrapper is built on every call, so the model is replaced rather than
			// updated. A null tree clears the model.
			super.setModel(new NaviTree(tree));
		} else {
			super.setModel(null);
		}
		this.tree = tree;
	}

	/**
	 * 构造函数。
	 * 
	 * @param tree 源 {@link Tree} 对象。
	 */
	public NaviView(Tree tree) {
		setTree(tree);
		setCellRenderer(new NevigateeRenderer());
		// JTree shows renderer tooltips only after it is registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);
		super.setFont(new Font("Monospaced", Font.BOLD, 22));
		setRowHeight(26);
		setRootVisible(false);
		setName("Navigator");
	}

	public NaviView() {
		this((Tree) null);
	}

	/**
	 * 构造函数。
	 * 
	 * @param source 源 {@link NaviTree} 对象。
	 */
	public NaviView(NaviTree source) {
		super(source);
		setCellRenderer(new NevigateeRenderer());
		ToolTipManager.sharedInstance().registerComponent(this);
		super.setFont(new Font("Monospaced", Font.BOLD, 22));
		setRowHeight(26);
		setRootVisible(false);
		setName("Navigator");
	}

	@Override
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Values that are not NaviTree nodes fall through to JTree's default text.
		if (value instanceof NaviTree) {
			Tree tree = ((NaviTree) value).tree;
			return (String) tree.get("navigation_text", tree.toString());
		}
		return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
	}

	/**
	 * {@link NevigateeRenderer}<br>
	 * 树节点的图标与提示渲染器。
	 *
	 */
	public static class NevigateeRenderer extends DefaultTreeCellRenderer {

		/**
		 * 构造函数。
		 */
		public NevigateeRenderer() {
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// The super call applies selection colours and the text from convertValueToText. It
			// also sets default icons, which the lines below then overwrite.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// This cast assumes every node in the model is a NaviTree.
			Tree node = ((NaviTree) value).tree;

			Icon leafIcon = null, openIcon = null, shutIcon = null;

			// Each state resolves in three steps: its own key, then the shared "navigation_icon",
			// then the default. A node with only "navigation_icon" therefore shows that icon
			// whether it is a leaf, open or shut.
			if (node.own("navigation_leaf_icon")) {
				leafIcon = (Icon) node.get("navigation_leaf_icon");
			} else if (node.own("navigation_icon")) {
				leafIcon = (Icon) node.get("navigation_icon");
			} else {
				leafIcon = ICON_LEAF;
			}

			if (node.own("navigation_open_icon")) {
				openIcon = (Icon) node.get("navigation_open_icon");
			} else if (node.own("navigation_icon")) {
				openIcon = (Icon) node.get("navigation_icon");
			} else {
				openIcon = ICON_OPEN;
			}

			if (node.own("navigation_shut_icon")) {
				shutIcon = (Icon) node.get("navigation_shut_icon");
			} else if (node.own("navigation_icon")) {
				shutIcon = (Icon) node.get("navigation_icon");
			} else {
				shutIcon = ICON_SHUT;
			}

			// Leaf is checked first, so a leaf always gets the leaf icon whatever the expanded
			// flag says.
			if (leaf) {
				setIcon(leafIcon);
			} else if (expanded) {
				setIcon(openIcon);
			} else {
				setIcon(shutIcon);
			}

			if (node.own("navigation_tool")) {
				setToolTipText((String) node.get("navigation_tool"));
			} else {
				// One renderer instance draws every row, so the tooltip must be cleared here.
				// Without this, a node with no tooltip would show the previous row's text.
				setToolTipText(null);
			}

			return this;
		}

	} // NevigateeRenderer

} // NaviView
