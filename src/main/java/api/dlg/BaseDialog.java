/*
 * Base class for a dialog whose settings are loaded from a properties file before each showing and
 * saved only when it closes through an accepted action. show() loads the file, hands the values to
 * useProperties and useComments, and resets the result. acceptAction and cancelAction record which
 * one fired, then call setVisible(false), which reaches hide(). hide() lets accept() or cancel()
 * decide whether the dialog actually closes.
 */
package api.dlg;

import api.utl.IconUtil;
import api.utl.PropUtil;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class BaseDialog extends JDialog 
{
	static public void main(String[] args) 
	{
		JFrame frame = new JFrame();
		
		// Both hooks return false, so neither action nor the window frame can close this demo
		// dialog.
		BaseDialog dlg = new BaseDialog(frame) 
		{
			@Override protected void useProperties(Properties properties) {}
			@Override protected void genProperties(Properties properties) {}
			@Override protected boolean accept() { return false; }
			@Override protected boolean cancel() { return false; }			
		};

		JButton bt = new JButton("pop dlg");
		frame.add(bt);
		bt.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				dlg.setVisible(true);
			}
		});
		
		frame.pack();
		frame.setVisible(true);
	}

	public BaseDialog() 
	{
		this(null);
	}
	
	public BaseDialog(Window owner) 
	{
		super(owner);
	}
	
	abstract protected void useProperties(Properties properties);
	abstract protected void genProperties(Properties properties);

	private Properties properties = new Properties();	
	/**
	 * Evaluated per instance from the runtime subclass, so each concrete dialog gets its own
	 * default file path.
	 */
	protected String path = PropUtil.path(getClass());
	
	public String getPath() { return path; }	
	public void setPath(String path) { this.path = path; }
	
	abstract protected boolean accept();
	abstract protected boolean cancel();
	
	/**
	 * Filled by PropUtil.load together with the properties, then handed to useComments on every
	 * show.
	 */
	protected LinkedHashMap<Object, String> comments = new LinkedHashMap<Object, String>();
	protected void useComments(Map<Object, String> comments) {};
	
	private boolean accepted = false;
	public boolean accepted() {
		return accepted;
	}
	
	private static final int ACC = 0;
	private static final int CCL = 1;

	@Override
	public void show() 
	{
		// A second show while open is ignored, so properties are not reloaded over values the user
		// is editing.
		if (isVisible()) {
			return;
		}
		
		// Skips reading the file inside a GUI builder; the hooks still run with whatever the
		// properties hold.
		if (!Beans.isDesignTime()) {
			PropUtil.load(getPath(), properties, comments);
		}
		useProperties(properties);
		useComments(comments);
		
		accepted = false;		
		// Starts as cancel, so closing through the frame without pressing a button goes to
		// cancel().
		action = CCL;
		super.show();
	}

	/**
	 * The dialog closes only if accept() or cancel() returns true. Returning false keeps it open.
	 * Properties are generated and saved only on the accept path. A refused accept resets the
	 * action to CCL, so a later close through the window frame counts as a cancel.
	 */
	@Override
	public void hide() 
	{
		if (!isVisible()) {
			return;
		}
		
		if (action == ACC && accept()) {
			genProperties(properties);
			PropUtil.save(getPath(), properties);
			accepted = true;
			super.hide();
		} 
		else if (action == ACC) {
			action = CCL;
		}
		else if (cancel()) {
			super.hide();
		}
	}
	
	/**
	 * Replaced by show() before the dialog can be seen; the actions overwrite it just before
	 * hiding.
	 */
	private int action = -1;
	
	final public Action acceptAction = new AbstractAction() 
	{
		{
			putValue(ACTION_COMMAND_KEY, "acc");
			putValue(NAME, "Accept");
			putValue(SMALL_ICON, IconUtil.load("Accept.ico", 24));
		}
		
		@Override
		public void actionPerformed(ActionEvent evt) {
			// The mode is set first because setVisible(false) routes into hide(), which reads it.
			action = ACC;
			BaseDialog.this.setVisible(false);
		}
	};		
	final public Action cancelAction = new AbstractAction() 
	{
		{
			putValue(ACTION_COMMAND_KEY, "ccl");
			putValue(NAME, "Cancel");
			putValue(SMALL_ICON, IconUtil.load("Cancel.ico", 24));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			action = CCL;
			BaseDialog.this.setVisible(false);
		}
	};
	
	protected Action getAcceptAction() {
		return acceptAction;
	}
	protected Action getCancelAction() {
		return cancelAction;
	}
	
}
