/*
 * A base project that stores its home, name, open flag and accessories on a tree node. The
 * constructor puts the ClassTip tool and a 24-pixel class icon into the node's values, and setName
 * mirrors the name as navigation_text. At initialization step 0, the ACT's actions are mounted
 * into the GUI. display and signify are forwarded to the topmost project, which shows the data
 * itself.
 */
package prj.bas;

import api.ano.ClassTip;
import api.tree.BaseTree;
import api.tree.Tree;
import api.tree.TreeUtil;
import api.utl.IconUtil;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import prj.Project;
import prj.inf.ACT;
import prj.inf.EXP;
import prj.inf.GUI;

public abstract class BasePrj extends BaseTree implements Project {
	private static final long serialVersionUID = -3582201151953642588L;
	protected String home = null;
	protected String name = null;
	protected boolean open = false;
	/**
	 * GUI and EXP are transient, so a deserialized project has neither until they are set again;
	 * ACT is serialized with the project.
	 */
	transient protected GUI<?> gui;
	protected ACT<?> act;
	transient protected EXP<?> exp;

	public BasePrj() {
		ClassTip ctip = this.getClass().isAnnotationPresent(ClassTip.class) ? this.getClass().getAnnotation(ClassTip.class) : null;
		set("navigation_tool", ctip != null ? ctip.tool() : null);
		set("navigation_icon", IconUtil.load(this.getClass(), 24));
	}

	@Override
	public GUI<? extends Project> getGui() {
		return gui;
	}

	@Override
	public ACT<? extends Project> getAct() {
		return act;
	}

	@Override
	public void setGui(GUI<? extends Project> gui) {
		this.gui = gui;
	}

	@Override
	public void setAct(ACT<? extends Project> act) {
		this.act = act;
	}

	@Override
	public Project root() {
		return TreeUtil.root(this, Project.class);
	}

	@Override
	public void initialize(int step) {
		switch (step) {
		case 0:// No logic there, just create the GUI
			getAct().appendGui(getGui());
			break;
		default:
			break;
		}
	}

	@Override
	public String getHome() {
		return home;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setHome(String home) {
		this.home = home;
	}

	@Override
	public void setName(String name) {
		this.set("navigation_text", name);
		this.name = name;
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public void setOpen(boolean open) {
		this.open = open;
	}

	@Override
	public Project getMom() {
		// The setMom overloads only let a Project or null be stored, which keeps this cast valid.
		return Project.class.cast(super.getMom());
	}

	@Override
	public void setMom(Project mom) {
		super.setMom(mom);
	}

	@Deprecated
	@Override
	public void setMom(Tree mom) {
		// A null mom is accepted and passed on, which detaches the project.
		if (mom != null && !(mom instanceof Project)) {
			throw new IllegalArgumentException("Project only accept another project as its mom.");
		} else {
			setMom((Project) mom);
		}
	}

	@Override
	public void display(Object data) {
		// Every project hands the data to its topmost Project ancestor, so only the root shows
		// anything.
		Project root = TreeUtil.root(this, Project.class);
		if (root != this) {
			root.display(data);
		} else {
			// With a GUI, the data's text is deployed as a label; without one, a message dialog
			// with no parent is shown.
			if (getGui() != null)
				getGui().deploy(new JLabel(data.toString()), null);
			else
				JOptionPane.showMessageDialog(getGui(), data, "A dummy displayer", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	public void signify(Object data) {
		Project root = TreeUtil.root(this, Project.class);
		if (root != this) {
			root.signify(data);
		} else {
			JOptionPane.showMessageDialog(getGui(), data, "A dummy signifier", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
