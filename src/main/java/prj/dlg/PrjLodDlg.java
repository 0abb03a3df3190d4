/*
 * Modal dialog for choosing an existing project by its path. The path field is read-only and
 * changes only through the browse button, the stored "path" property or code. On every insert or
 * removal, a document listener copies the parent part into the home field and the last part into
 * the name field. The help pane shows text loaded by TextUtil.load for the runtime class's simple
 * name plus ".help". The getters read the fields back.
 */
package prj.dlg;

import api.utl.Debug;
import api.utl.FileUtil;
import api.utl.TextUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import prj.Project;

/**
 * Load existing Project Dialog
 */
public class PrjLodDlg<P extends Project> extends BaseProjectDialog<P> {
	
	/**
	 * Runs the dialog without a project, so it has no owner; any exception goes to Debug.logExp.
	 */
	public static void main(String[] args) {
		try {
			PrjLodDlg<Project> dialog = new PrjLodDlg<Project>(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Debug.logExp(e);
		}
	}

	/**
	 * Attribute
	 */
	private JTextField tfPath;
	private JTextField tfHome;
	private JTextField tfName;
	
	/**
	 * Splits a full path straight into the home and name fields and leaves tfPath unchanged; a
	 * later change of the path field overwrites both.
	 */
	public void path(String path){
		tfHome.setText(FileUtil.nonName(path));
		tfName.setText(FileUtil.getName(path));
	}
	
	private void construct(){
		this.setTitle("Load existing project.");
		// Fixed bounds of 733x464 at 100,100; the constructor does not call pack, so these stay as
		// set.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setBounds(100, 100, 733, 464);
		this.getContentPane().setLayout(new BorderLayout());
		
		JPanel pnFoot = new JPanel();
		pnFoot.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(pnFoot,BorderLayout.SOUTH);
		
		JButton btAccept = new JButton("Accept");
		btAccept.setPreferredSize(new Dimension(100,25));
		btAccept.setAction(getAcceptAction());
		pnFoot.add(btAccept);
		getRootPane().setDefaultButton(btAccept);
		
		JButton btCancel = new JButton("Cancel");
		btCancel.setPreferredSize(new Dimension(100,25));
		btCancel.setAction(getCancelAction());
		pnFoot.add(btCancel);
		
		JPanel pnHead = new JPanel();
		getContentPane().add(pnHead,BorderLayout.NORTH);
		
		JLabel lblLoadProject = new JLabel("Load Project");
		lblLoadProject.setForeground(Color.RED);
		lblLoadProject.setFont(new Font("Tahoma", Font.PLAIN, 24));
		pnHead.add(lblLoadProject);
		
		JPanel pnMain = new JPanel();
		pnMain.setBorder(new LineBorder(Color.BLUE, 2));
		getContentPane().add(pnMain,BorderLayout.CENTER);
		pnMain.setLayout(new BoxLayout(pnMain,BoxLayout.PAGE_AXIS));
		
		JPanel pnProj = new JPanel();
		pnProj.setBorder(new EmptyBorder(5, 5, 5, 5));
		pnMain.add(pnProj);
		pnProj.setLayout(new BoxLayout(pnProj, BoxLayout.PAGE_AXIS));
		
		JPanel pnHome = new JPanel();
		pnProj.add(pnHome);
		pnHome.setLayout(new BoxLayout(pnHome, BoxLayout.LINE_AXIS));
		
		JLabel lbHome = new JLabel(" Project Home: ");
		lbHome.setHorizontalAlignment(SwingConstants.TRAILING);
		lbHome.setPreferredSize(new Dimension(120,25));
		lbHome.setFont(new Font("Arial", Font.BOLD, 14));
		pnHome.add(lbHome);
		
		tfHome = new JTextField();
		tfHome.setFont(new Font("Arial", Font.BOLD, 14));
		// Home and name are read-only for the user; they change only through the path listener or
		// the setters.
		tfHome.setEditable(false);
		tfHome.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		tfHome.setPreferredSize(new Dimension(6, 25));
		tfHome.setBorder(new LineBorder(Color.BLUE, 2));
		pnHome.add(tfHome);
		tfHome.setColumns(10);
		
		Component verticalStrut = Box.createVerticalStrut(20);
		verticalStrut.setPreferredSize(new Dimension(0, 5));
		pnProj.add(verticalStrut);
		
		JPanel pnName = new JPanel();
		pnProj.add(pnName);
		pnName.setLayout(new BoxLayout(pnName, BoxLayout.LINE_AXIS));
		
		JLabel lbName = new JLabel(" Project Name: ");
		lbName.setHorizontalAlignment(SwingConstants.TRAILING);
		lbName.setPreferredSize(new Dimension(120,25));
		lbName.setFont(new Font("Arial", Font.BOLD, 14));
		pnName.add(lbName);
		
		tfName = new JTextField();
		tfName.setFont(new Font("Arial", Font.BOLD, 14));
		tfName.setEditable(false);
		tfName.setPreferredSize(new Dimension(6, 25));
		tfName.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		tfName.setBorder(new LineBorder(Color.BLUE, 2));
		pnName.add(tfName);
		
		Component verticalStrut_1 = Box.createVerticalStrut(20);
		pnProj.add(verticalStrut_1);
		verticalStrut_1.setPreferredSize(new Dimension(0, 5));
		
		JPanel pnPath = new JPanel();
		pnProj.add(pnPath);
		pnPath.setLayout(new BoxLayout(pnPath, BoxLayout.LINE_AXIS));
		
		tfPath = new JTextField();
		tfPath.setBackground(Color.WHITE);
		tfPath.setFont(new Font("Arial", Font.BOLD, 14));
		pnPath.add(tfPath);
		tfPath.setEditable(false);
		tfPath.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		tfPath.setPreferredSize(new Dimension(6, 25));
		tfPath.setBorder(new LineBorder(Color.BLUE, 2));
		tfPath.setColumns(10);
		
		JButton btPath = new JButton("...");
		pnPath.add(btPath);
		// Replaces the path with the result of FileUtil.browse, which gets the current path and
		// "/"; the document listener then refreshes home and name.
		btPath.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tfPath.setText(FileUtil.browse(rootPane,tfPath.getText(),"/"));
			}
		});
		btPath.setPreferredSize(new Dimension(23, 23));
		
		JPanel pnHelp = new JPanel();
		pnHelp.setBorder(new EmptyBorder(0, 5, 5, 5));
		pnMain.add(pnHelp);
		pnHelp.setLayout(new BorderLayout(0, 0));
		
		JScrollPane pnHelpScroll = new JScrollPane();
		pnHelp.add(pnHelpScroll);
		pnHelpScroll.setBorder(new LineBorder(Color.BLUE, 2));
		
		JTextArea taHelp = new JTextArea();
		taHelp.setBorder(null);
		taHelp.setLineWrap(true);
		// The resource name uses getClass(), so a subclass looks for its own simple name plus
		// ".help".
		taHelp.setText(TextUtil.load(this.getClass(),this.getClass().getSimpleName()+".help"));
		pnHelpScroll.setViewportView(taHelp);
		
	}
		
	public PrjLodDlg(P project) {
		super(project);
		construct();
		// The listener is attached after construct because tfPath is created there.
		tfPath.getDocument().addDocumentListener(pathChangeListener);
	}
	
	/**
	 * Keeps home and name in step with the path field.
	 */
	DocumentListener pathChangeListener=new DocumentListener() { 
		public void insertUpdate(DocumentEvent e) {
			update();
		}
		public void removeUpdate(DocumentEvent e) {
			update();
		}
		// Text edits in a plain field arrive as insert and remove events; changedUpdate covers
		// attribute changes, which do not affect home or name.
		public void changedUpdate(DocumentEvent e) {}
		};

	/**
	 * Home is FileUtil.nonName of the path and name is FileUtil.getName of it; both are recomputed
	 * on every call from the current path text.
	 */
	private void update(){
		tfHome.setText(FileUtil.nonName(tfPath.getText()));
		tfName.setText(FileUtil.getName(tfPath.getText()));
	}
	
	public String name(){
		return tfName.getText();
	}
	
	public String home(){
		return tfHome.getText();
	}
	
	public String path(){
		return tfPath.getText();
	}
	
	/**
	 * Sets the name field alone; the path and home stay as they are until the next path change.
	 */
	public void name(String name){
		tfName.setText(name);
	}
	
	public void home(String home){
		tfHome.setText(home);
	}
	
	/*
	###########################
	# Base overridden method
	###########################
	*/
	
	/**
	 * Override method
	 */
	protected void useProperties(Properties properties){
		// Restores the saved path and recomputes home and name from it.
		tfPath.setText(properties.getProperty("path"));
		update();
	}
	
	/**
	 * Override method
	 */
	protected void genProperties(Properties properties){
		// Saves only the path; home and name are rebuilt from it when the properties are used
		// again.
		properties.setProperty("path", tfPath.getText());
	}
	
	/**
	 * Override method
	 */
	protected boolean accept(){
		// Both accept and cancel return true whatever the fields contain.
		return true;
	}
	
	/**
	 * Override method
	 */
	protected boolean cancel(){
		return true;
	}
}
