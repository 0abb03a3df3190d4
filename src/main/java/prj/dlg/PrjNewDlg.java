/*
 * Modal Swing dialog for creating a project, where the user picks a type from a list and types a
 * name, with a wrapping help area filled from the "PrjNewDlg.help" resource. While the name is
 * typed, a NameVerify bound to the name field tints the field and turns the accept action on or
 * off. useProperties and genProperties carry the "name" and "type" keys, and the type is stored as
 * a fully qualified class name that is matched back against the list entries. With a null project,
 * the list shows designTimeClasses and names are checked against existing files instead.
 */
package prj.dlg;

import api.dlg.JTextComponentVerify;
import api.utl.FileUtil;
import api.utl.TextUtil;
import api.view.TypeList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import prj.Project;
import prj.rut.RootPrj;

@SuppressWarnings("serial")
public class PrjNewDlg extends BaseProjectDialog<RootPrj> {

	private JTextField tfName;
	/**
	 * Entries are Class objects, which is why getProjectType returns the selection as a Class.
	 */
	private TypeList   lsType;
	private JTextArea  taHelp;
	
	
	//-----------------------------------------------------------------
	// Other Public Methods
	
	public 	Class<?> getProjectType () {
		return lsType.getSelectedValue();
	}
	
	public 	void 	 setProjectType (Class<? extends Project> type) {
		
		lsType.setSelectedValue(type, true);
	}
	
	public 	void 	 setHelp (String help) {
		
		taHelp.setText(help);
	}
	
	/**
	 * Fills the type list only when the dialog is built without a project, as main does.
	 */
	private static final Class<?>[]	designTimeClasses = {Integer.class, String.class, Double.class, Boolean.class};
	
	//-----------------------------------------------------------------
	// Project Create Dialog and Sub-Classes
	
	private void	construct () {
		setTitle("Create new project.");
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 495, 591);
		getContentPane().setLayout(new BorderLayout());
		
		JPanel pnFoot = new JPanel();
		pnFoot.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(pnFoot, BorderLayout.SOUTH);
		
		JButton btAccept = new JButton("Accept");
		btAccept.setPreferredSize(new Dimension(125, 25));
		btAccept.setAction(getAcceptAction());
		pnFoot.add(btAccept);
		// Pressing Enter anywhere in the dialog fires the accept action.
		getRootPane().setDefaultButton(btAccept);
		
		JButton btCancel = new JButton("Cancel");
		btCancel.setPreferredSize(new Dimension(125, 25));
		btCancel.setAction(getCancelAction());
		pnFoot.add(btCancel);
		
		JPanel pnHead = new JPanel();
		getContentPane().add(pnHead, BorderLayout.NORTH);
		
		JLabel lblCreateProject = new JLabel("Create Project");
		lblCreateProject.setForeground(Color.RED);
		lblCreateProject.setFont(new Font("Tahoma", Font.PLAIN, 24));
		pnHead.add(lblCreateProject);
		
		JPanel pnMain = new JPanel();
		pnMain.setBorder(new LineBorder(Color.BLUE, 2));
		getContentPane().add(pnMain, BorderLayout.CENTER);
		pnMain.setLayout(new BoxLayout(pnMain, BoxLayout.PAGE_AXIS));
		
		JPanel pnType = new JPanel();
		pnType.setBorder(new EmptyBorder(5, 5, 5, 5));
		pnMain.add(pnType);
		pnType.setLayout(new BoxLayout(pnType, BoxLayout.LINE_AXIS));
		
		JLabel lbType = new JLabel("Project Type:");
		lbType.setPreferredSize(new Dimension(110, 25));
		lbType.setHorizontalAlignment(SwingConstants.TRAILING);
		lbType.setHorizontalTextPosition(SwingConstants.LEADING);
		lbType.setFont(new Font("Arial", Font.BOLD, 14));
		pnType.add(lbType);
		
		JScrollPane pnTypeScroll = new JScrollPane();
		pnTypeScroll.setBorder(new LineBorder(new Color(0, 0, 255), 2));
		pnType.add(pnTypeScroll);
		
		// Reads the project that super(project) stored, so this needs the base constructor to have
		// run first.
		lsType = new TypeList(project == null ? designTimeClasses : project.classes());
		pnTypeScroll.setViewportView(lsType);
		
		JPanel pnName = new JPanel();
		pnName.setBorder(new EmptyBorder(0, 5, 5, 5));
		pnMain.add(pnName);
		pnName.setLayout(new BoxLayout(pnName, BoxLayout.X_AXIS));
		
		JLabel lbName = new JLabel("Project Name:");
		pnName.add(lbName);
		lbName.setPreferredSize(new Dimension(110, 25));
		lbName.setHorizontalAlignment(SwingConstants.TRAILING);
		lbName.setHorizontalTextPosition(SwingConstants.LEADING);
		lbName.setFont(new Font("Arial", Font.BOLD, 14));
		
		tfName = new JTextField();
		pnName.add(tfName);
		// A tiny preferred and minimum width with an unbounded maximum width lets the row's
		// BoxLayout stretch the field across the row, while its height stays at 25.
		tfName.setPreferredSize(new Dimension(6, 25));
		tfName.setMinimumSize(new Dimension(6, 25));
		tfName.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		tfName.setBorder(new LineBorder(new Color(0, 0, 255), 2));
		
		JPanel pnHelp = new JPanel();
		pnHelp.setBorder(new EmptyBorder(0, 5, 5, 5));
		pnMain.add(pnHelp);
		pnHelp.setLayout(new BorderLayout(0, 0));
		
		JScrollPane pnHelpScroll = new JScrollPane();
		pnHelp.add(pnHelpScroll);
		pnHelpScroll.setBorder(new LineBorder(Color.BLUE, 2));
		
		taHelp = new JTextArea("");
		taHelp.setBorder(null);
		taHelp.setLineWrap(true);
		pnHelpScroll.setViewportView(taHelp);
	}
	
	public 	PrjNewDlg (RootPrj project) {
		super(project);
		// Called after super so that project is already set when the type list is filled.
		construct();
		
		// Load help text
		setHelp(TextUtil.load(PrjNewDlg.class, "PrjNewDlg.help"));
		
		// Set-up name verify
		NameVerify   verify = new NameVerify();
		// Binding happens after construct, once tfName exists.
		verify.setTarget(tfName);
	}

	/** Gets the project name, or null if it is blank. */
	public 	String	getProjectName () {
		// Trims before testing, so "  demo " gives "demo" and "   " gives null.
		return tfName.getText().trim().isEmpty() ? null : tfName.getText().trim();
	}
	
	/** Sets the project name. */
	public 	void	setProjectName (String name) {
		tfName.setText(name);
	}

	@Override
	protected void useProperties (Properties properties) {
		// Set name
		tfName.setText(properties.getProperty("name", ""));
		
		// Select type
		lsType.setSelectedIndex(lsType.getModel().getSize() > 0 ? 0 : -1);
		
		Class<?> clazz = null;
		
		try {
			// Load class
			String   className = properties.getProperty("type");

			// Resolve class
			if (className != null && !className.isEmpty()) {
				// An unresolvable name is caught below and treated like an absent type.
				clazz = Class.forName(className);
			}
		} catch (ClassNotFoundException e)	{
			clazz = null;
		}

		if (clazz != null) {
			for (int i = 0; i < lsType.getModel().getSize(); i ++) {
				// Compares by identity, so only the same Class object held by the list is
				// selected.
				if (lsType.getModel().getElementAt(i) == clazz) {
					lsType.setSelectedIndex(i);
					return;
				}
			}
			return;
		}
	}

	/**
	 * The name is stored trimmed and the type as its fully qualified class name, or empty when
	 * none is selected, the form useProperties reads back.
	 */
	@Override
	protected void genProperties (Properties properties) {
	    // Store name
		properties.setProperty("name", tfName.getText().trim());

		// Store type
		properties.setProperty("type", getProjectType() == null ? "" : getProjectType().getName());
	}

	@Override
	protected boolean accept () {
		// Closing is not blocked here; the name check acts earlier by enabling or disabling the
		// accept action.
		return true;
	}

	@Override
	protected boolean cancel () {
		return true;
	}

	//-----------------------------------------------------------------
	// Validation Methods
	
	class NameVerify extends JTextComponentVerify {
		private Color error = new Color(255, 192, 192);
		private Color empty = new Color(255, 255, 255);
		private Color valid = new Color(192, 255, 192);

		@Override
		protected boolean pass (String text) {
			// With a project, a name passes when find returns null for it; without one, it passes
			// when no file exists at that path.
			return project != null ? project.find(text) == null : !FileUtil.exists(text);
		}

		@Override
		protected void update () {
			if (isPass()) {
				// Passing empty text gets a plain white background and leaves Accept enabled,
				// while passing non-empty text turns green.
				if (super.getText().isEmpty()) getTarget().setBackground(empty);
				else 						   getTarget().setBackground(valid);
				getAcceptAction().setEnabled(true);
			} else {
				// A failing name turns the field pink and disables Accept until the text passes
				// again.
				getTarget().setBackground(error);
				getAcceptAction().setEnabled(false);
			}
		}

		@Override
		protected boolean lock (Component graber) {
			// Returns false for every component.
			return false;
		}
	}
	
	public static void main (String args[])	{

		// Built with a null project, so the design-time classes and the file-existence check
		// apply.
		PrjNewDlg	dlg = new PrjNewDlg(null);

		dlg.setVisible(true);
	}
}
