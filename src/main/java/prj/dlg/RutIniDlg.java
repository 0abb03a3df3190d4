/*
 * Modal dialog that asks for the root directory of all projects, with a "don't ask me again" box.
 * The home field is paired with a browse action limited to directories. A RootHomeVerify colours
 * the field as it changes: green for an existing directory, white for empty text with Accept
 * disabled, and yellow for any other text with Accept still enabled. The "home" and "skip"
 * properties round-trip through useProperties and genProperties, and the home value is trimmed on
 * both read and write.
 */
package prj.dlg;

import api.dlg.JTextComponentBrowse;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import prj.rut.RootPrj;

@SuppressWarnings("serial")
public class RutIniDlg extends BaseProjectDialog<RootPrj> {

	private	final JPanel 				pnMain    			 = new JPanel();
	private 		JTextField 			tfHome     			 = new JTextField();
	/**
	 * A checked box means the prompt should be skipped, as isSkip returns it directly.
	 */
	private 		JCheckBox  			ckShow     			 = new JCheckBox("don't ask me again");
	private final JTextComponentBrowse  homeBrowse 			 = new JTextComponentBrowse();
	
	
	//-----------------------------------------------------------------
	// Other Public Methods
	
	/** Get home directory. */
	public 	String 	getRootHome () {
		return tfHome.getText().trim();
	}
	
	/** Set home directory. */
	public 	void 	setRootHome (String home) {
		// A null home becomes empty text, and surrounding spaces are dropped.
		tfHome.setText(home == null ? "" : home.trim());
	}
	
	/** Whether the "don't ask me again" box is checked. */
	public boolean 	isSkip () {
		return ckShow.isSelected();
	}

	/** Sets the "don't ask me again" box. */
	public 	void	setSkip (boolean skip) {
		ckShow.setSelected(skip);
	}

	//-----------------------------------------------------------------
	// MAIN TEST ROUTINE
	
	public static void main (String args[]) {
		try {
			RutIniDlg   dialog = new RutIniDlg(null);

			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//-----------------------------------------------------------------
	// Root Directory Dialog

	/** Construct dialog window. */
	public 	RutIniDlg (RootPrj project) {
		super(project);

		// The browse action fills tfHome with the chosen directory, and the chooser allows only
		// directories.
		homeBrowse.setOwner(tfHome);
		homeBrowse.setPath("");
		homeBrowse.setExts("/");
		homeBrowse.setTitle("Choose home directory");
		homeBrowse.setMode(JFileChooser.DIRECTORIES_ONLY);
		// "ActionCommandKey" and "Name" are the string values of Action.ACTION_COMMAND_KEY and
		// Action.NAME, so the button built from this action shows "...".
		homeBrowse.putValue("ActionCommandKey", "home");
		homeBrowse.putValue("Name", "...");

		setResizable(false);
		setTitle("Select root directory for all projects.");
		getContentPane().setLayout(new BorderLayout());

		pnMain.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(pnMain, BorderLayout.CENTER);
		pnMain.setLayout(new BoxLayout(pnMain, BoxLayout.Y_AXIS));

		JPanel pnHome = new JPanel();
		// Each row keeps a fixed 25-pixel height but may stretch in width inside the vertical
		// BoxLayout.
		pnHome.setPreferredSize(new Dimension(750, 25));
		pnHome.setMaximumSize(new Dimension(32767, 25));
		pnHome.setMinimumSize(new Dimension(10, 25));
		pnMain.add(pnHome);
		pnHome.setLayout(new BoxLayout(pnHome, BoxLayout.X_AXIS));

		JLabel lbHome = new JLabel("Root Directory:");
		lbHome.setFont(new Font("Dialog", Font.BOLD, 14));
		pnHome.add(lbHome);
		tfHome.setBorder(new LineBorder(new Color(0, 0, 255), 2));
		tfHome.setFont(new Font("Dialog", Font.PLAIN, 14));
		pnHome.add(tfHome);
		tfHome.setColumns(10);

		JButton btHome = new JButton("...");
		btHome.setAction(homeBrowse);
		btHome.setPreferredSize(new Dimension(25, 25));
		pnHome.add(btHome);

		JPanel pnShow = new JPanel();
		pnShow.setPreferredSize(new Dimension(750, 25));
		pnShow.setMaximumSize(new Dimension(32767, 25));
		pnShow.setMinimumSize(new Dimension(10, 25));
		pnMain.add(pnShow);
		pnShow.setLayout(new BoxLayout(pnShow, BoxLayout.X_AXIS));

		pnShow.add(Box.createHorizontalGlue());
		pnShow.add(ckShow);

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(panel, BorderLayout.SOUTH);

		JButton btAcc = new JButton(getAcceptAction());
		btAcc.setPreferredSize(new Dimension(125, 25));
		panel.add(btAcc);
		getRootPane().setDefaultButton(btAcc);

		JButton btCcl = new JButton(getCancelAction());
		btCcl.setPreferredSize(new Dimension(125, 25));
		panel.add(btCcl);

		// Sizes the window from the preferred sizes, so the rows' preferred width of 750 sets the
		// dialog width; it runs after every component has been added.
		pack();

		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

	    // Created last, after tfHome is in its panel, so colouring and the accept state follow
	    // from the current text.
	    RootHomeVerify   verify = new RootHomeVerify();
	    verify.setTarget(tfHome);
	}

	@Override
	protected void useProperties (Properties properties) {
		// Set root directory
		setRootHome(properties.getProperty("home", ""));
		
		// Set skip flag
		setSkip(Boolean.valueOf(properties.getProperty("skip")));
	}

	@Override
	protected void genProperties (Properties properties) {
	    // Store root home directory
		properties.setProperty("home", getRootHome());

		// Store skip flag
		properties.setProperty("skip", String.valueOf(isSkip()));
	}

	@Override
	protected boolean accept () {
		return true;
	}

	@Override
	protected boolean cancel () {
		return true;
	}

	//-----------------------------------------------------------------
	// Validation Methods
	
	class RootHomeVerify extends JTextComponentVerify {
		private Color error = new Color(255, 255, 128);
		private Color empty = Color.white;
		private Color valid = new Color(192, 255, 192);

		@Override
		protected boolean pass (String text) {
			// Both tests must hold, so an existing plain file fails.
			if (FileUtil.exists(text) && FileUtil.isDir(text))
				return true;
			else 
			    return false;
		}

		@Override
		protected void update () {
			if (isPass()) {
				getTarget().setBackground(valid);
				getAcceptAction().setEnabled(true);
			} else
				if (getTarget().getText().trim().isEmpty()) {
					// Empty text is shown white and blocks Accept, so a blank home can't be
					// accepted.
					getTarget().setBackground(empty);
					getAcceptAction().setEnabled(false);
				} else { 
					getTarget().setBackground(error);
					// Non-empty text that is not an existing directory is marked yellow, yet
					// Accept stays enabled, so such a path can still be accepted.
					getAcceptAction().setEnabled(true);
				}
		}

		@Override
		protected boolean lock (Component graber) {
			// Returns false for every component.
			return false;
		}
	}
}
