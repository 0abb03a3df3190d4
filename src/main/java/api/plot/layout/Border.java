/*
 * Holds one thickness per edge plus a colour, and draws them as lines along the edges of a
 * width-by-height box whose top-left corner is the origin. plot() saves the context's stroke and
 * colour, draws each edge with a stroke as thick as that edge's value, and then restores both.
 */
package api.plot.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.Serializable;

public class Border implements Serializable
{
    private static final long serialVersionUID = -1761635005721085568L;
    
    protected int t = 0;
    
    protected int l = 0;
    
    protected int b = 0;
    
    protected int r = 0;
    
    /**
     * Default colour; the five-argument constructor overwrites it with whatever it is passed.
     */
    protected Color c = Color.black;
    
    public Border(final int top, final int left, final int bottom, final int right, final Color color)
    {
        t = top;
        l = left;
        b = bottom;
        r = right;
        c = color;
    }
    
    public Border(final int top, final int left, final int bottom, final int right)
    {
        this(top, left, bottom, right, Color.black);
    }
    
    /**
     * Top and bottom take the first value, and left and right take the second.
     */
    public Border(final int vertical, final int horizontal)
    {
        this(vertical, horizontal, vertical, horizontal, Color.black);
    }
    
    public Border(final int weight)
    {
        this(weight, weight, weight, weight, Color.black);
    }
    
    public Border(final int weight, final Color color)
    {
        this(weight, weight, weight, weight, color);
    }
    
    public Border()
    {
        this(0, 0, 0, 0, Color.black);
    }
    
    public int getT()
    {
        return t;
    }
    
    public void setT(final int top)
    {
        this.t = top;
    }
    
    public int getL()
    {
        return l;
    }
    
    public void setL(final int left)
    {
        this.l = left;
    }
    
    public int getB()
    {
        return b;
    }
    
    public void setB(final int bottom)
    {
        this.b = bottom;
    }
    
    public int getR()
    {
        return r;
    }
    
    public void setR(final int right)
    {
        this.r = right;
    }
    
    public Color getC()
    {
        return c;
    }
    
    public void setC(final Color c)
    {
        this.c = c;
    }
    
    /**
     * This casts, so the Graphics passed in must be a Graphics2D.
     */
    public final void plot(final Graphics g, final int w, final int h)
    {
        plot((Graphics2D) g, w, h);
    }
    
    public void plot(final Graphics2D g, final int w, final int h)
    {
        final Stroke oldStroke = g.getStroke();
        final Color oldColor = g.getColor();
        g.setColor(getC());
        // Edges of zero or less are skipped; a BasicStroke is centred on its line, so half of each
        // edge's thickness falls outside the box.
        if (t > 0)
        {
            g.setStroke(new BasicStroke(t));
            g.drawLine(0, 0, w, 0);
        }
        if (l > 0)
        {
            g.setStroke(new BasicStroke(l));
            g.drawLine(0, 0, 0, h);
        }
        if (b > 0)
        {
            g.setStroke(new BasicStroke(b));
            g.drawLine(0, h, w, h);
        }
        if (r > 0)
        {
            g.setStroke(new BasicStroke(r));
            g.drawLine(w, 0, w, h);
        }
        // Restoring the stroke and colour keeps the border's settings from leaking into later
        // drawing.
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }
}
