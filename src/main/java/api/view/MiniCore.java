/*
 * Draws a scaled-down copy of another component, with a rectangle marking the part its enclosing
 * JViewport shows, and scrolls that viewport when the user presses or drags in the minimap. It
 * listens to the core's resizes and parent changes, to its own resizes and to the viewport's
 * changes. A resize recomputes the scale so the whole core fits, then shrinks the minimap to the
 * core's proportions, while a viewport change recomputes the rectangle. Mouse dragging works only
 * while the core's parent is a JViewport.
 */
package api.view;

import api.utl.JClrUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;

public class MiniCore
        extends Component
        implements ComponentListener, ChangeListener, MouseInputListener,
        HierarchyListener {
    
    /**
     * Minimap pixels per core pixel; 1 until a size is known.
     */
    private double scale = 1;
    /**
     * The viewport's visible area in minimap coordinates.
     */
    private Rectangle miniPort = new Rectangle(0, 0, 0, 0);
    private Component realCore = null;
    private JViewport realPort = null;

    public MiniCore(Component component) {
        if (component != null) {
            realCore = component;
            realCore.addComponentListener(this);
            realCore.addHierarchyListener(this);
            addComponentListener(this);
            // Attaches to the viewport the core is already in, since no hierarchy event has
            // arrived yet.
            hierarchyChanged(new HierarchyEvent(realCore, HierarchyEvent.PARENT_CHANGED, realCore, realCore.getParent()));
        } else {
            throw new IllegalArgumentException("Cannot create Mini view core for null Component.");
        }      
    }
    public void paint(Graphics context) {
        if (!realCore.isShowing()) {
            return;
        }
        Graphics2D context2D = (Graphics2D)context;
        AffineTransform save = context2D.getTransform();
        context2D.scale(scale, scale);
        // The core paints itself under the scale transform; restoring the transform afterwards
        // makes the rectangle, already in minimap coordinates, draw unscaled.
        realCore.paint(context);
        context2D.setTransform(save);
        if (miniPort != null) {
            context2D.setColor(Color.blue.darker());
            context2D.setStroke(new BasicStroke(4));
            context2D.draw(miniPort);
            context2D.setColor(JClrUtil.opacity(Color.blue.darker(), 0.25f));
            context2D.fill(miniPort);
        }
    }
     /**
      * Reacts only when the core itself changed, such as moving to another parent. Listeners on
      * the old viewport and the mouse listeners are removed first so none is added twice.
      */
     public void hierarchyChanged(HierarchyEvent e) {
         if (e.getComponent() == realCore && e.getChanged() == realCore) {
             System.out.println(e.getID() + "," + e.getChangeFlags());
             if (realPort != null) {
                 realPort.removeChangeListener(this);
                 removeMouseListener(this);
                 removeMouseMotionListener(this);
             }
             if (realCore.getParent() instanceof JViewport) {
                 realPort = (JViewport)realCore.getParent();
             } else {
                 realPort = null;
             }
             if (realPort == null) {
                 System.out.println(String.format("[%s] Warnning: Core Component [%s] is not in a JViewport, port dragging unavailable.", getClass().getName(), realCore.getClass().getName()));
             } else {
                 realPort.addChangeListener(this);
                 addMouseListener(this);
                 addMouseMotionListener(this);
                 miniPortUpdate();
                 repaint();
             }
         }
     }

    public void componentResized(ComponentEvent e) {
        if (e.getComponent() == realCore) {
            realCoreSizeChanged();
        } else if (e.getComponent() == this) {
            miniCoreSizeChanged();
        }
    }
    
    public void stateChanged(ChangeEvent e) {
        // During a drag, mouseDragged has already placed the rectangle, so viewport changes caused
        // by the drag are not fed back into it.
        if (e.getSource() == realPort && !portDrag) {
            miniPortUpdate();
            repaint();
        }
    }
    protected void realPortChanged() {}
    
    /**
     * Set just before the minimap resizes itself, so the componentResized event that follows is
     * taken as its own and skipped.
     */
    private boolean miniCoreSizeGood = false;
    /**
     * The size last given to the minimap from outside, before it shrank itself to the core's
     * shape. Null until one is given.
     */
    private Dimension room = null;
    protected void realCoreSizeChanged() {
        scaleUpdate();
        miniPortUpdate();

        miniCoreSizeGood = true;
        // Example: room 200x100 and core 1000x400 give scale 0.2, so the minimap becomes 200x80.
        setSize((int)(realCore.getWidth() * scale), (int)(realCore.getHeight() * scale));
    }
    protected void miniCoreSizeChanged() {
        if (miniCoreSizeGood) {
            miniCoreSizeGood = false;
        } else {
            // A resize from outside: the new size becomes the room to fit the core into.
            room = getSize();
            scaleUpdate();
            miniPortUpdate();
            
            miniCoreSizeGood = true;
            setSize((int)(realCore.getWidth() * scale), (int)(realCore.getHeight() * scale));
        }
    }
    private void scaleUpdate() {
        if (realCore.getWidth() > 0 && realCore.getHeight() > 0) {
            // The scale fits the whole core inside the room given to the minimap, or inside its
            // own size before any was given. For example, a 200x100 room and a 1000x400 core give
            // min(0.2, 0.25) = 0.2. A zero-sized core falls back to 1 to avoid dividing by zero.
            Dimension box = room != null ? room : getSize();
            scale = Math.min((double)box.width / realCore.getWidth(), (double)box.height / realCore.getHeight());
        } else {
            scale = 1d;
        }
    }
    private void miniPortUpdate() {
        if (realPort == null) {
            return;
        }
        // Example: a view rectangle at x 500 with scale 0.2 starts at x 100 in the minimap.
        miniPort.x = (int)(realPort.getViewRect().x * scale);
        miniPort.y = (int)(realPort.getViewRect().y * scale);
        miniPort.width = (int)(realPort.getViewRect().width * scale);
        miniPort.height = (int)(realPort.getViewRect().height * scale);
    }
    
    public void componentMoved(ComponentEvent e) {
    }
    public void componentShown(ComponentEvent e) {
    }
    public void componentHidden(ComponentEvent e) {
    }
    
    private boolean portDrag = false;
    public void mouseClicked(MouseEvent e) {
    }
    /**
     * A press moves the viewport to the mouse at once, and dragging continues from there.
     */
    public void mousePressed(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            portDrag = true;
            mouseDragged(e);
        }
    }
    public void mouseReleased(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            portDrag = false;
        }
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mouseDragged(MouseEvent e) {
        // Centers the rectangle on the mouse, keeps it inside the minimap, then maps its corner
        // back to core coordinates. Example: scale 0.2, rectangle 40 wide, mouse x 120 gives x 100
        // and view x 500.
        miniPort.setLocation(e.getX() - miniPort.width / 2, e.getY() - miniPort.height / 2);
        if (miniPort.x < 0) {
            miniPort.x = 0;
        } else if (miniPort.x + miniPort.width > getWidth()) {
            miniPort.x = getWidth() - miniPort.width;
        }
        if (miniPort.y < 0) {
            miniPort.y = 0;
        } else if (miniPort.y + miniPort.height > getHeight()) {
            miniPort.y = getHeight() - miniPort.height;
        }
        repaint();
        realPort.setViewPosition(new Point((int)(miniPort.x / scale), (int)(miniPort.y / scale)));
    }
    public void mouseMoved(MouseEvent e) {
    }
}
