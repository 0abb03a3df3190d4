package api.dlg;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * {@link JTextComponentVerify} validates input of given {@link JTextComponent};<br>
 */
public class JTextComponentVerify {
	
	private JTextComponent target = null;
	
	private String last = null; // the last text have been verified
	private String text = null; // the latest text being verified
	private boolean pass = false; // whether the latest text pass verify
	
	private InnerListener listener = new InnerListener();
	
	class InnerListener implements DocumentListener, FocusListener{
		/**
		 * Runs one check pass. The check reads the current text, then pass(), then update(). The
		 * listener is off the document during pass() and update(), so neither call is re-entered
		 * by edits of its own.
		 */
		private void handleEveryThing() {
			// The previous value of text becomes last before text is re-read. Two calls with no
			// edit between them leave last equal to text.
			last = text;
			text = target.getText();
			target.getDocument().removeDocumentListener(this);
			pass = pass(text);
			update();
			// text may be updated in "update()",
			// that will lead an endless recursion of document listening,
			// so update "text" field and add listener again;
			text = target.getText();
			target.getDocument().addDocumentListener(this);
		}
		@Override
		public void insertUpdate(DocumentEvent e) {
			handleEveryThing();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			handleEveryThing();
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			// never used in plain document;
		}
		@Override
		public void focusGained(FocusEvent e) {
			// nothing to do;
		}
		@Override
		public void focusLost(FocusEvent e) {
			// LOST target first,
			// then, "text" must be handled "before" "focusLost",
			handleEveryThing();
			// lock() gets the component that is about to take focus. When the text fails the check
			// and lock() allows it, focus is pulled back to the target.
			if(!pass && lock(e.getOppositeComponent())){
				// if target is invalid, force target grab focus again;
				e.getOppositeComponent().setEnabled(false);
				target.grabFocus();
				// !!FOCUS will not be gained immediately!!,
				// must re-enable it after that;
				e.getOppositeComponent().setEnabled(true);
			}
		}
	}
	
	// for testing;
	@SuppressWarnings("serial")
	public static void main(String[] args) {
		
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JTextField f1 = new JTextField(" F1 ",30);
		JTextField f2 = new JTextField(" F2 ",30);
		JButton bb = new JButton(" BB ");
		
		bb.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("I'm pressed!");
			}
		});
		
		frame.setLayout(new FlowLayout());
		frame.add(f1);
		frame.add(f2);
		frame.add(bb);

		f1.setName("F1");
		f2.setName("F2");
		
		frame.pack();
		frame.setVisible(true);
		
		JTextComponentVerify verify = new JTextComponentVerify();
		verify.setTarget(f2);
		
	}

	public boolean isPass() {
		return pass;
	}

	public String getText() {
		return text;
	}

	public String getLast() {
		return last;
	}

	public JTextComponent getTarget() {
		return target;
	}

	/**
	 * A new target takes over the listener. The old target's document and focus listeners are
	 * removed first, so only one component is watched.
	 */
	public void setTarget(JTextComponent target) {
		if(target==null)throw new NullPointerException("Must specify valid"
				+" [JTextComponent] target to a [TextFieldValidator].");
		JTextComponent old = getTarget();
		if(old != null){
			old.getDocument().removeDocumentListener(listener);
			old.removeFocusListener(listener);
		}
		this.target = target;
		this.target.getDocument().addDocumentListener(listener);
		this.target.addFocusListener(listener);
		// Checks the initial content right away. isPass() and getText() then hold values before
		// the first edit.
		listener.handleEveryThing();
	}

	/**
	 * Override to validate. The default accepts everything, so focus is never held.
	 */
	protected boolean pass(String text){
		return true;
	}
	/**
	 * Runs after every check, with the document listener detached.
	 */
	protected void update(){
		// do nothing when not override;
	}
	protected boolean lock(Component graber){
		return true;
	}

	@Override
	public String toString() {
		return String.format("text=%s(%s)",text,pass?"accept":"reject");
	}
	
}
