/*
 * Appends text to a monospaced green-on-black area and moves the caret to the document's end after
 * each append, so the view follows the newest output.
 */
package api.view;

import api.utl.FontUtil;

import java.awt.Color;

import javax.swing.JTextArea;

public class LogView<S extends Viewable> extends JTextArea {
    private static final long serialVersionUID = 688158027248073583L;
    
    public LogView (S source) {
		setFont(FontUtil.MONO.deriveFont(14f));
		setBackground(new Color(0, 0, 0));
		setForeground(new Color(0, 255, 0));
    }

    public void out (String out) {
	append(out);
	setCaretPosition(getDocument().getLength());
    }


    
}
