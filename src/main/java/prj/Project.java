/*
 * A project is a tree node that can also be navigated and initialized; it holds a GUI and an ACT
 * typed to projects, a home, a name and an open flag, and its parent is narrowed to another
 * Project.
 */
package prj;

import api.dat.inf.Naviable;
import api.tree.Initializer;
import api.tree.Tree;

import prj.inf.ACT;
import prj.inf.GUI;

public interface Project extends Tree, Naviable, Initializer {
	public GUI<? extends Project> getGui();

	public ACT<? extends Project> getAct();

	public void setGui(GUI<? extends Project> gui);

	public void setAct(ACT<? extends Project> act);

	/**
	 * Get the root ancestor project.
	 */
	public Project root();

	public String getHome();

	public void setHome(String home);

	public String getName();

	public void setName(String name);

	public boolean isOpen();

	public void setOpen(boolean open);

	/** Re-declared with a narrower return type */
	public Project getMom();

	public void setMom(Project mom);

	/**
	 * Deprecated in favour of the Project-typed overload above, which callers are expected to use
	 * instead.
	 */
	@Override
	@Deprecated
	public void setMom(Tree mom);

	public void display(Object data);

	public void signify(Object data);
}
