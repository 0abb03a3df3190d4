/*
 * Builds the project's main window and places views into one of three tabbed areas. The
 * constructor puts a toolbar above a horizontal split. The split has the prop tabs on the left
 * and, on the right, a vertical split of edit tabs over info tabs. It then packs the frame to the
 * preferred sizes it set. Each deploy overload leads into deploy(Component, Map), which appends a
 * tab. remove clears all three tab areas, while menu and tool stay in place.
 */
package prj.def;

import api.view.LTabbedCore;
import api.view.ViewUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import prj.Project;
import prj.inf.GUI;

/**
* Default Display Graphics User Interface for Project Class.<br>
*/
public class VoidGUI<P extends Project> extends GUI<P> {
	/**
	 * frozen class version uid, make different view of other version.
	 */
	private static final long serialVersionUID = -5912701156637723515L;
	private JMenuBar menu;
	private JPanel base;
	private JToolBar tool;
	private JSplitPane work;
	private JSplitPane rest;
	private LTabbedCore prop;
	private LTabbedCore edit;
	private LTabbedCore info;

	public VoidGUI(P project) {
		super(project);
		/*------Here can be seen default platform view of GUI-------*/
		/* ###################################################### */

		menu = new JMenuBar();
		menu.setFont(menu.getFont().deriveFont(24f));
		setJMenuBar(menu);

		base = new JPanel();
		base.setPreferredSize(new Dimension(1100,900));
		base.setLayout(new BorderLayout());
		setContentPane(base);

		tool = new JToolBar();
		base.add(tool, BorderLayout.PAGE_START);
		
		work = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,false);
		work.setBorder(null);
		base.add(work,BorderLayout.CENTER);
		
		prop = new LTabbedCore();
		prop.setPreferredSize(new Dimension(300,900));
		work.add(prop,JSplitPane.LEFT);
		
		rest = new JSplitPane(JSplitPane.VERTICAL_SPLIT,false);
		rest.setBorder(null);
		rest.setPreferredSize(new Dimension(600,900));
		work.add(rest,JSplitPane.RIGHT);
		
		edit = new LTabbedCore();
		edit.setPreferredSize(new Dimension(400,600));
		rest.add(edit,JSplitPane.TOP);
		
		info = new LTabbedCore();
		rest.add(info,JSplitPane.BOTTOM);

		// The title comes from the project's "navigation_text" value; the cast throws if that
		// value is set but is not a String.
		setTitle((String)project.get("navigation_text"));

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		pack(); // auto fit the size of frame to content.
		/* ###################################################### */
	}
	
	/**
	 * Wrapper method
	 */
	public void deploy(Component view,Integer site,String text,Icon icon,String desc){
		// Puts the separate arguments under the same keys the map overload reads; no "view_scrl"
		// entry is added, so these views always go through ViewUtil.scroll.
		Map<Object,Object> property = new HashMap<Object, Object>();
		property.put("view_text", text);
		property.put("view_site", site);
		property.put("view_icon", icon);
		property.put("view_desc", desc);
		deploy(view,property);
	}

	/**
	 * Override method
	 */
	@Override
	public void deploy(Component view, Map<?,?> property) {
		String text = null;
		String desc = null;
		Integer site = null;
		Icon icon = null;
		Boolean scrl = null;
		
		if(property != null){
			text = (String)property.get("view_text");
			site = (Integer)property.get("view_site");
			desc = (String)property.get("view_desc");
			icon = (Icon)property.get("view_icon");
			scrl = (Boolean)property.get("view_scrl");
		}
		// Tab text falls back from the "view_text" entry to the component's name and then to its
		// class's simple name, so the title never ends up null.
		if(text == null){
			text = view.getName();
		}
		if(text == null){
			text = view.getClass().getSimpleName();
		}
		// A missing site becomes -1 so the Integer comparisons below unbox a value, not null; -1
		// and any number other than 1 or 2 land in the edit area.
		if(site == null){
			site = -1;
		}
		LTabbedCore l = null;
		if(site == 1){
			l = info;
		}else if(site == 2){
			l = prop;
		}else{
			l = edit;
		}
		// The view passes through ViewUtil.scroll unless "view_scrl" is explicitly false; the tab
		// is inserted at the current tab count, so it goes after all existing tabs.
		if(scrl == null || scrl){
		l.insertTab(text, icon, ViewUtil.scroll(view), desc, l.getTabCount());
		}else{
			l.insertTab(text, icon, view, desc, l.getTabCount());	
		}
	}

	/**
	 * Wrapper method
	 */
	public void deploy(Component view) {
		deploy(view,null);
	}
	
	/**
	 * Override method
	 */
	@Override
	public void remove(){
		edit.removeAll();
		info.removeAll();
		prop.removeAll();
	}
	
	/**
	 * Override method
	 */
	@Override
	public JMenuBar menu(){
		return this.menu;
	}
	
	/**
	 * Override method
	 */
	@Override
	public JToolBar tool(){
		return this.tool;
	}
}
