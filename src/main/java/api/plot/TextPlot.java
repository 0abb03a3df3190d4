/*
 * Draws a single string inside the plot's own width and height, placing the string's bounding box
 * by two fractions between 0 and 1 that default to 0.5, so the text is centred unless told
 * otherwise. Text and font come from the fields at draw time, and a null font falls back to
 * whatever font the graphics context holds when plot() runs. The main method lays five such labels
 * around a centre with BondLayout as a demonstration.
 */
package api.plot;

import api.plot.layout.BondLayout;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class TextPlot extends Plot1
{
    private static final long serialVersionUID = -5468626669483710247L;

    private Font font;
    
    private String text;
    
    private float alignX;
    
    private float alignY;
    
    public Font getFont()
    {
        return font;
    }
    
    public void setFont(Font font)
    {
        this.font = font;
    }
    
    public String getText()
    {
        return text;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public float getAlignX()
    {
        return alignX;
    }
    
    public void setAlignX(float alignX)
    {
        this.alignX = alignX;
    }
    
    public float getAlignY()
    {
        return alignY;
    }
    
    public void setAlignY(float alignY)
    {
        this.alignY = alignY;
    }
    
    /**
     * NaN for either alignment means "not given" and becomes 0.5; alignX is a boxed Float, so it
     * is unboxed for the NaN check.
     */
    public TextPlot(final String text, final Font font, final Float alignX, final float alignY)
    {
        setText(text);
        setFont(font);
        this.alignX = Float.isNaN(alignX) ? 0.5f : alignX;
        this.alignY = Float.isNaN(alignY) ? 0.5f : alignY;
    }
    
    public TextPlot(final String text, final Font font)
    {
        this(text, font, Float.NaN, Float.NaN);
    }
    
    public TextPlot(final String text)
    {
        this(text, null, Float.NaN, Float.NaN);
    }
    
    @Override
    public void plot(final Graphics2D g)
    {
        super.plot(g);
        // The font is resolved on each call rather than stored, so a null font keeps following
        // whatever font the context currently has.
        final Font f = getFont() == null ? g.getFont() : getFont();
        final Rectangle bond = g.getFontMetrics(f).getStringBounds(getText(), g).getBounds();
        final int pw = getW();
        final int ph = getH();
        final int sw = bond.width;
        final int sh = bond.height;
        float ax = getAlignX();
        float ay = getAlignY();
        {
            // The alignment is clamped to [0, 1]; a NaN passed through a setter passes through the
            // clamp unchanged and becomes an offset of 0 after the int cast.
            ax = Math.min(1.0F, ax);
            ax = Math.max(0.0F, ax);
            ay = Math.min(1.0F, ay);
            ay = Math.max(0.0F, ay);
        }
        // Offset of the text box's left edge: with a plot width of 200, a text width of 60 and ax
        // 0.5, the result is (200 - 60) * 0.5 = 70; text wider than the plot gives a negative
        // offset.
        final int sx = (int) ((pw - sw) * ax);
        final int sy = (int) ((ph - sh) * ay);
        // String bounds are measured from the baseline, and their y is usually negative (the
        // ascent); shifting by -x and -y makes sx and sy the box's top-left corner instead of the
        // baseline point.
        g.translate(-bond.x, -bond.y);
        if (Plots.DEBUG)
        {
            Plots.use(g, Plots.stroke(0.5f));
            // Adding bond.x and bond.y back cancels the translation, so the outline frames exactly
            // the box the text occupies.
            g.drawRect(sx + bond.x, sy + bond.y, bond.width, bond.height);
            Plots.old(g);
        }
        // Both the font and the translation are restored afterwards, so later drawing on the same
        // context is unaffected.
        final Font oldFont = g.getFont();
        g.setFont(f);
        g.drawString(getText(), sx, sy);
        g.setFont(oldFont);
        g.translate(bond.x, bond.y);
    }
    
    /**
     * Demo: a centre label plus four edge labels with width and height limits, each added with its
     * BondLayout slot constant, then handed to Plots.debug.
     */
    public static void main(final String[] args)
    {
        final Plot1 plotM = new Plot1();
        plotM.setLayout(new BondLayout());
        final TextPlot plotT = new TextPlot("Top");
        final TextPlot plotL = new TextPlot("Left");
        final TextPlot plotB = new TextPlot("Bottom");
        final TextPlot plotR = new TextPlot("Right");
        final TextPlot plotC = new TextPlot("Center");
        plotT.setMaxW(500);
        plotT.setMaxH(100);
        plotT.setMinW(0);
        plotT.setMinH(50);
        plotL.setMaxW(60);
        plotL.setMaxH(500);
        plotL.setMinW(30);
        plotL.setMinH(0);
        plotB.setMaxW(500);
        plotB.setMaxH(140);
        plotB.setMinW(0);
        plotB.setMinH(70);
        plotR.setMaxW(60);
        plotR.setMaxH(500);
        plotR.setMinW(30);
        plotR.setMinH(0);
        plotM.add(plotC, BondLayout.C);
        plotM.add(plotT, BondLayout.T);
        plotM.add(plotL, BondLayout.L);
        plotM.add(plotB, BondLayout.B);
        plotM.add(plotR, BondLayout.R);
        Plots.debug(plotM);
    }
}
