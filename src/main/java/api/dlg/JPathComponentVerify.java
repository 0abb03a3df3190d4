/*
 * Colors a path field green when its text names an existing regular file, white when it is blank,
 * and pink otherwise. pass() makes the check and update() paints from isPass().
 */
package api.dlg;

import api.utl.FileUtil;

import java.awt.Color;
import java.awt.Component;

public class JPathComponentVerify extends JTextComponentVerify 
{
	private Color error = new Color(255, 192, 192);
	private Color empty = Color.white;
	private Color valid = new Color(192, 255, 192);

	public JPathComponentVerify() { }

	@Override
	protected boolean pass(String text)
	{
		// A directory path exists but fails isFile, so it is treated as invalid.
		if (FileUtil.exists(text) && FileUtil.isFile(text)) {
			return true;
		}
		return false;
	}

	@Override
	protected void update()
	{
		if (isPass()) {
			getTarget().setBackground(valid);
		} 
		else if (getTarget().getText().trim().isEmpty()) {
			getTarget().setBackground(empty);
		}
		else {
			getTarget().setBackground(error);
		}
	}

	@Override
	protected boolean lock(Component graber)
	{
		return false;
	}
}
