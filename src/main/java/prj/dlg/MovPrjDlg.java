/*
 * Modal dialog that asks for a project name and checks it as the user types. The constructor
 * builds the header, a single name field and Accept/Cancel buttons, packs, then attaches a
 * NameVerify to the field. The verifier colours the field and enables Accept only while the name
 * passes. The name is saved under the "name" property and restored only into an empty field.
 */
package prj.dlg;

import api.dlg.JTextComponentVerify;
import api.utl.FileUtil;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import prj.rut.RootPrj;

/**
 * Save Project As Dialog
 *
 */
public class MovPrjDlg extends BaseProjectDialog<RootPrj> {
	
	/**
	 * Opens the dialog with no project, so it has no owner and names are checked against the file
	 * system instead of a project.
	 */
	public static void main(String[] args) {
		try {
			MovPrjDlg dialog = new MovPrjDlg(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Attribute
	 */
	private JTextField tfName;

	public String getProjectName(){
		return tfName.getText();
	}

	public void setProjectName(String name){
		tfName.setText(name);
	}

	private void construct(){
		this.setTitle("Save Project");
		this.getContentPane().setLayout(new BorderLayout());
		
		JPanel pnFoot = new JPanel();
		pnFoot.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(pnFoot,BorderLayout.SOUTH);
		
		JButton btAccept = new JButton("Accept");
		btAccept.setPreferredSize(new Dimension(125,25));
		btAccept.setAction(getAcceptAction());
		pnFoot.add(btAccept);
		// Accept is the root pane's default button, so Enter fires the accept action while it is
		// enabled.
		getRootPane().setDefaultButton(btAccept);
		
		JButton btCancel = new JButton("Cancel");
		btCancel.setPreferredSize(new Dimension(125,25));
		btCancel.setAction(getCancelAction());
		pnFoot.add(btCancel);
		
		JPanel pnHead = new JPanel();
		getContentPane().add(pnHead,BorderLayout.NORTH);
		
		JLabel lblSaveProject = new JLabel("Save Project");
		lblSaveProject.setForeground(Color.RED);
		lblSaveProject.setFont(new Font("Tahoma", Font.PLAIN, 24));
		pnHead.add(lblSaveProject);
		
		JPanel pnMain = new JPanel();
		pnMain.setPreferredSize(new Dimension(400, 25));
		getContentPane().add(pnMain,BorderLayout.CENTER);
		pnMain.setLayout(new BoxLayout(pnMain,BoxLayout.PAGE_AXIS));
		
		JPanel pnName = new JPanel();
		pnMain.add(pnName);
		pnName.setLayout(new BoxLayout(pnName, BoxLayout.LINE_AXIS));
		
		JLabel lbName = new JLabel("Name:");
		lbName.setHorizontalTextPosition(SwingConstants.RIGHT);
		lbName.setHorizontalAlignment(SwingConstants.TRAILING);
		lbName.setFont(new Font("Arial", Font.BOLD, 14));
		pnName.add(lbName);
		
		tfName = new JTextField();
		tfName.setFont(new Font("Tahoma", Font.PLAIN, 14));
		tfName.setBorder(new LineBorder(new Color(0, 0, 255), 2));
		pnName.add(tfName);
		
	}

	public MovPrjDlg(RootPrj project) {
		super(project);
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// construct must run before the verifier is set up, because tfName is created there; pack
		// then sizes the dialog from the preferred sizes set in construct.
		construct();
		pack();
		NameVerify verify = new NameVerify();
		verify.setTarget(tfName);
	}
	
	/**
	* A simple name duplicated verify tool
	*/
	class NameVerify extends JTextComponentVerify{
		private Color error = new Color(255,192,192);
		private Color valid = new Color(192,255,192);
		@Override
		protected boolean pass(String text) {
			// Blank or whitespace-only text never passes. With a project, a name passes only if
			// project.find returns null for it; without one, only if FileUtil.exists is false,
			// e.g. an existing "out" rejects "out".
			if(text.trim().isEmpty()){
				return false;
			}
			return (project != null) ? (project.find(text)==null):(!FileUtil.exists(text));
		}

		/**
		 * Override method
		 */
		@Override
		protected void update() {
			// A pass gives a green background and enabled Accept; a failure gives light red and
			// disabled Accept.
			if(isPass()){
				getTarget().setBackground(valid);
				getAcceptAction().setEnabled(true);
			}else{
				getTarget().setBackground(error);
				getAcceptAction().setEnabled(false);
			}
		}
		
		/**
		 * Override method
		 */
		@Override
		protected boolean lock(Component graber){
			return false;
		}
	}
	
	/*############################
	 * Base class override method
	 *############################
	 */
		
	/**
	 * Override method
	 */
	protected void useProperties(Properties properties){
		// A stored name is applied only when the field is still empty, so a name already in the
		// field is not overwritten.
		if(tfName.getText().isEmpty()){
			tfName.setText(properties.getProperty("name"));
		}
	}
	
	/**
	 * Override method
	 */
	protected void genProperties(Properties properties){
		properties.setProperty("name", tfName.getText());
	}
	
	/**
	 * Override method
	 */
	protected boolean accept(){
		return true;
	}
	
	/**
	 * Override method
	 */
	protected boolean cancel(){
		return true;
	}
	
}
