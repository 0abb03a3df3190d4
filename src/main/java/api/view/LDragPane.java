package api.view;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * A pane the user drags with the mouse: inside a scroll pane, dragging moves the visible part
 * the way the pointer moves.
 */
public class LDragPane extends JPanel {

	private static final long serialVersionUID = 4424516092547813315L;

	private Point from;

	public LDragPane() {
		MouseAdapter drag = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				from = e.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				Rectangle view = getVisibleRect();
				view.translate(from.x - e.getX(), from.y - e.getY());
				scrollRectToVisible(view);
			}
		};
		addMouseListener(drag);
		addMouseMotionListener(drag);
	}
}
