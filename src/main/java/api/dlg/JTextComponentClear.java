/*
 * Action that empties a target text component, shown as an eraser icon or, if the icon cannot be
 * loaded, as a "Cleanup" label.
 */
package api.dlg;

import api.utl.IconUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.text.JTextComponent;

public class JTextComponentClear extends AbstractAction
{
	protected JTextComponent target;
	
	public JTextComponentClear()
	{
		this.putValue(ACTION_COMMAND_KEY, "clr");
		// The name is set only when no icon loads, so a button shows either the icon or the text,
		// never both.
		Icon icon = IconUtil.load("Eraser.ico", 24);
		if (icon == null) {
			this.putValue(NAME, "Cleanup");
		} else {
			this.putValue(SMALL_ICON, icon);
		}
	}
	
	public JTextComponentClear(JTextComponent target)
	{
		this.putValue(ACTION_COMMAND_KEY, "clr");
		Icon icon = IconUtil.load("Eraser.ico", 24);
		if (icon == null) {
			this.putValue(NAME, "Cleanup");
		} else {
			this.putValue(SMALL_ICON, icon);
		}
		setTarget(target);
	}
	
	public JTextComponent getTarget() {
		return target;
	}

	public void setTarget(JTextComponent target) {
		this.target = target;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) 
	{
		// With no target the action does nothing. JTextComponent.setText(null) deletes the
		// existing text.
		if (target == null) return; target.setText(null);
	}
}
