/*
 * Stores four spacing values (top, left, bottom, right) that BondLayout and GridLayout subtract
 * from the master's size before placing children, and add back when sizing the master from its
 * children.
 */
package api.plot.layout;

import java.io.Serializable;

public class Margin implements Serializable
{
    
    private static final long serialVersionUID = 7325474416744161078L;
    
    protected int t = 0;
    
    protected int l = 0;
    
    protected int b = 0;
    
    protected int r = 0;
    
    /**
     * Arguments run top, left, bottom, right, the same order as in Border.
     */
    public Margin(final int top, final int left, final int bottom, final int right)
    {
        t = top;
        l = left;
        b = bottom;
        r = right;
    }
    
    /**
     * Top and bottom take the first value, and left and right take the second, matching Border's
     * two-value constructor.
     */
    public Margin(final int vertical, final int horizontal)
    {
        this(vertical, horizontal, vertical, horizontal);
    }
    
    public Margin(final int margin)
    {
        this(margin, margin, margin, margin);
    }
    
    public Margin()
    {
        this(0, 0, 0, 0);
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
    
}
