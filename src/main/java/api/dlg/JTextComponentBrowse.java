/*
 * Browse action that writes the chosen path into its owning text component after the file chooser
 * is approved. The base class runs the chooser and holds the option and path.
 */
package api.dlg;

import api.utl.FileUtil;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

public class JTextComponentBrowse extends FileUtil.BrowseAction
{
	public JTextComponentBrowse(JTextComponent owner, String path, String exts, String title, int mode) {
		super(owner, path, exts, title, mode);
	}
	public JTextComponentBrowse() {
	}
	public JTextComponentBrowse(JTextComponent owner, String path, String exts, String title) {
		super(owner, path, exts, title);
	}
	public JTextComponentBrowse(JTextComponent owner, String path, String exts) {
		super(owner, path, exts);
	}
	
	public JTextComponent getOwner() {
		// The cast relies on the owner being a text component, which the argument-taking
		// constructors guarantee.
		return (JTextComponent) super.getOwner();
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		super.actionPerformed(e);
		
		// Only an approved choice changes the field; cancelling leaves its text unchanged.
		if (super.getOption() == JFileChooser.APPROVE_OPTION)
			getOwner().setText(getPath());		
	}
}
