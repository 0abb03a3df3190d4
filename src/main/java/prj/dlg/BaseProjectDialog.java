/*
 * Base for dialogs tied to a project: keeps the project, sets a path from the class and project
 * through PropUtil, and can pick its owner window from the project chain.
 */
package prj.dlg;

import api.dlg.BaseDialog;
import api.utl.PropUtil;

import java.awt.Window;

import prj.Project;

/**
* Base Project Embedded Dialog.
*/
public abstract class BaseProjectDialog<P extends Project> extends
BaseDialog {
	/**
	* Attribute
	*/
	protected P project;
	
	/**
	 * Walks from the project up through getMom, keeping the first visible GUI found; if none is
	 * visible, the last ancestor's GUI, possibly null, is returned.
	 */
	static private Window getProjectWindow(Project project){
		Window win = null;
		Project p = project;
		while(p != null){
			if(win==null || !win.isVisible()){
				win = p.getGui();
			}
			p = p.getMom();
		}
		return win;
	}
	
	public P project(){
		return project;
	}
	
	public BaseProjectDialog(P project,Window owner) {
		super(owner);
		setPath(PropUtil.path(this.getClass(),project));
		this.project = project;
	}
	
	public BaseProjectDialog(P project) {
		super(project!=null?getProjectWindow(project):null);
		setPath(PropUtil.path(this.getClass(),project));
		this.project = project;
	}

}
