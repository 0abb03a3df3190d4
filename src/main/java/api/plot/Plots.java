package api.plot;

import api.plot.layout.Border;
import api.plot.layout.Margin;
import api.tree.TreeUtil;
import api.utl.Debug;
import api.utl.FileUtil;
import api.utl.FontUtil;
import api.utl.TextUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.EPSDocumentGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * The <header><code>Plots</code></header> class is an util class with the
 * static helper methods of the plot package.
 */
public class Plots {

    // ===== Debug =====

    /**
     * The debug mode.
     */
    public static boolean DEBUG = false;
    /**
     * The debug border, can be assign to plot borders in the debug mode.
     * default is line with translucent black color and 1 width.
     */
    public static final Border DEBUG_BORDER = new Border(1);

    static {
        DEBUG_BORDER.setC(new Color(0x00, 0x00, 0x00, 0x40));
    }

    // ===== String Bond =====

    private static boolean showStringBond = false;

    /**
     * Set show the bond of strings or not, will only work in the debug mode.
     *
     * @param show show string bond when plot strings
     */
    public static void setShowStringBond(boolean show) {
        showStringBond = show;
    }

    // ===== Context =====

    private static class Context {

        /**
         * The plot.
         */
        public final Plot1 plot;
        /**
         * The base transform, contain the sum of the parent plots' bonds.
         */
        public final AffineTransform base;
        /**
         * The clip, the intersection of clips of all parent plots.
         */
        public final Shape clip;

        private Context(Plot1 plot, AffineTransform base, Shape clip) {
            this.plot = plot;
            this.base = base;
            this.clip = clip;
        }

        /**
         * Make a plot context.
         *
         * @param p plot
         * @param t base transform
         * @param c clip
         * @return the context
         */
        public static Context mk(Plot1 p, AffineTransform t, Shape c) {
            return new Context(p, t, c);
        }

        public static Context mk(Plot1 p, Graphics2D g) {
            return new Context(p, g.getTransform(), g.getClip());
        }
    }

    // ===== Clip =====

    private static Shape clip = null;

    /**
     * Set a new clip of the graphics, save the old clip in the temp var.
     *
     * @param g the graphics
     */
    public static void newClip(Graphics g) {
        // Only records the current clip for oldClip. One static slot is shared, so a second call
        // overwrites the first saved clip.
        clip = g.getClip();
    }

    /**
     * Set a empty clip of the graphics, save the old clip in the temp var.
     *
     * @param g the graphics
     */
    public static void disClip(Graphics g) {
        clip = g.getClip();
        // A null clip removes clipping entirely.
        g.setClip(null);
    }

    /**
     * Set the clip to previous value.
     *
     * @param g the graphics
     */
    public static void oldClip(Graphics g) {
        g.setClip(clip);
    }

    // ===== Transform =====

    private static AffineTransform transform = null;

    /**
     * Set a new transform of the graphics, save the old transform in the temp
     * var.
     *
     * @param g the graphics
     */
    public static void newTransform(Graphics2D g) {
        // One static slot; a later call overwrites the saved transform.
        transform = g.getTransform();
    }

    /**
     * Set the transform to previous value.
     *
     * @param g the graphics
     */
    public static void oldTransform(Graphics2D g) {
        g.setTransform(transform);
    }

    // ===== Stroke =====

    /**
     * The <header><code>CAP_BUTT</code></header> static variable represents a
     * <code>BasicStroke</code> cap of the end of the stroke(without decoration).
     */
    public static final int CAP_BUTT = BasicStroke.CAP_BUTT;
    /**
     * The <header><code>CAP_ROUND</code></header> static variable represents a
     * <code>BasicStroke</code> cap of the end of the stroke(use round).
     */
    public static final int CAP_ROUND = BasicStroke.CAP_ROUND;
    /**
     * The <header><code>CAP_SQUARE</code></header> static variable represents a
     * <code>BasicStroke</code> cap of the end of the stroke(use square).
     */
    public static final int CAP_SQUARE = BasicStroke.CAP_SQUARE;
    /**
     * The <header><code>JOIN_MITER</code></header> static variable represents a
     * <code>BasicStroke</code> join of the end of the stroke(extend outside the
     * corner to miter).
     */
    public static final int JOIN_MITER = BasicStroke.JOIN_MITER;
    /**
     * The <header><code>JOIN_ROUND</code></header> static variable represents a
     * <code>BasicStroke</code> join of the end of the stroke(extend outside the
     * corner to round arc).
     */
    public static final int JOIN_ROUND = BasicStroke.JOIN_ROUND;
    /**
     * The <header><code>JOIN_BEVEL</code></header> static variable represents a
     * <code>BasicStroke</code> join of the end of the stroke(extend outside the
     * corner to bevel).
     */
    public static final int JOIN_BEVEL = BasicStroke.JOIN_BEVEL;

    /**
     * Create a {@link BasicStroke}.
     *
     * @param wid the width
     * @param cap the cap method
     * @param join the join method
     * @return the basic stroke
     * @see BasicStroke
     */
    public static Stroke stroke(float wid, int cap, int join) {
        // Cap and join go straight to BasicStroke, so the CAP_ and JOIN_ constants must keep
        // BasicStroke's values. Out-of-range values or a negative width throw
        // IllegalArgumentException.
        return new BasicStroke(wid, cap, join);
    }

    /**
     * Create a {@link BasicStroke}.
     *
     * @param wid the width
     * @return the basic stroke
     * @see BasicStroke
     */
    public static Stroke stroke(float wid) {
        return new BasicStroke(wid);
    }

    // ===== Use =====

    private static Stroke oldStroke = null;
    private static Color oldColor = null;
    private static Font oldFont = null;
    private static AffineTransform oldTransform = null;

    public static Stroke use(Graphics2D g, Stroke s) {
        // The first use of each attribute stores the original and later calls keep it, so each
        // call returns that stored original, not the previous value. The slots are static and
        // shared by all graphics until old() clears them.
        if (oldStroke == null) {
            oldStroke = g.getStroke();
        }
        g.setStroke(s);
        return oldStroke;
    }

    public static Color use(Graphics2D g, Color c) {
        if (oldColor == null) {
            oldColor = g.getColor();
        }
        g.setColor(c);
        return oldColor;
    }

    public static Font use(Graphics2D g, Font f) {
        if (oldFont == null) {
            oldFont = g.getFont();
        }
        g.setFont(f);
        return oldFont;
    }

    public static AffineTransform use(Graphics2D g, AffineTransform t) {
        if (oldTransform == null) {
            oldTransform = g.getTransform();
        }
        g.setTransform(t);
        return oldTransform;
    }

    /**
     * Restores each attribute to the value saved by its first use(), then clears the slot so the
     * next use() saves again.
     */
    public static void old(Graphics2D g) {
        if (oldStroke != null) {
            g.setStroke(oldStroke);
            oldStroke = null;
        }
        if (oldColor != null) {
            g.setColor(oldColor);
            oldColor = null;
        }
        if (oldFont != null) {
            g.setFont(oldFont);
            oldFont = null;
        }
        if (oldTransform != null) {
            g.setTransform(oldTransform);
            oldTransform = null;
        }
    }

    // ===== Plot =====

    /**
     * Plot a {@link Plot1}.
     *
     * @param p the plot
     * @param g the graphics
     */
    public static void plot(Plot1 p, Graphics g) {
        plot(p, (Graphics2D) g);
    }

    /**
     * Plot a {@link Plot1}.
     *
     * @param p the plot
     * @param g the graphics
     */
    public static void plot(Plot1 p, Graphics2D g) {
        // Draws the tree depth first with an explicit stack instead of recursion. Each Context
        // stores the transform and clip its plot must start from, so popping a context fully
        // resets the graphics state left by the previous plot.
        Stack<Context> trace = new Stack<>();
        LinkedList<Context> record = new LinkedList<>();

        trace.push(Context.mk(p, g));
        while (!trace.isEmpty()) {
            Context context = trace.pop();

            // An invisible plot is skipped with its whole subtree. It is also never recorded, so
            // its border is not drawn.
            if (!context.plot.isVisible()) {
                continue;
            }

            // set graphics

            g.setTransform(context.base);
            g.setClip(context.clip);

            // calculate context

            final int x = context.plot.getX();
            final int y = context.plot.getY();
            final int w = context.plot.getW();
            final int h = context.plot.getH();

            final Margin margin = context.plot.getMargin();
            final int mt = margin.getT();
            final int ml = margin.getL();
            final int mb = margin.getB();
            final int mr = margin.getR();

            // set graphics then plot

            g.translate(x + ml, y + mt);
            // A NaN factor means "not set". If only one axis is set, the other uses 1; if both are
            // NaN no scaling happens. For example sx 2 and sy NaN gives scale(2, 1).
            double sx = context.plot.getSX();
            double sy = context.plot.getSY();
            boolean scale = true;
            if (Double.isNaN(sx)) {
                if (Double.isNaN(sy)) {
                    scale = false;
                } else {
                    sx = 1.;
                }
            } else if (Double.isNaN(sy)) {
                sy = 1.;
            }
            if (scale) {
                g.scale(sx, sy);
            }

            // The translate above already includes the margin, so (-ml, -mt) is the plot's outer
            // corner and the cross spans the full w by h.
            if (DEBUG) {
                Color oldColor = g.getColor();
                if (context.plot.isRoot()) {
                    g.setColor(Color.red);
                } else {
                    g.setColor(Color.green);
                }
                g.setStroke(new BasicStroke(1.f));
                // cross
                g.drawLine(-ml, -mt, w - ml, h - mt);
                g.drawLine(-ml, h - mt, w - ml, -mt);
                g.setColor(oldColor);
            }

            // Stroke and color are restored after the plot draws, so the clip debug rectangles
            // below use the parent's values. Font and transform are not restored here; the
            // transform is reset when the next context is popped.
            Stroke stroke = g.getStroke();
            Color color = g.getColor();

            context.plot.plot(g);

            g.setStroke(stroke);
            g.setColor(color);

            // sub plots

            for (Plot1 plot : TreeUtil.kids(context.plot, Plot1.class,
                    -1)) {

                // calculate clip

                Border border = plot.getBorder();

                // Top and left take the floor of half the border width, bottom and right the
                // ceiling. For a border of 3 the top half is 1 and the bottom half is 2, so
                // together they cover the whole width. The clip grows outward by these halves so a
                // border drawn on the edge is not cut off.
                final int btHalf = border.getT() >> 1;
                final int blHalf = border.getL() >> 1;
                final int bbHalf = (border.getB() >> 1) + (border.getB() & 1);
                final int brHalf = (border.getR() >> 1) + (border.getR() & 1);

                // The kid's clip is clamped to the parent's content area, which is the size minus
                // the margins, in the parent's translated and scaled space.
                final int cl = Math.max(plot.getX(), 0) - blHalf;
                final int ct = Math.max(plot.getY(), 0) - btHalf;
                final int cb = Math.min(plot.getY() + plot.getH(),
                        h - mt - mb) + bbHalf;
                final int cr = Math.min(plot.getX() + plot.getW(),
                        w - ml - mr) + brHalf;

                Rectangle clip = new Rectangle(cl, ct, cr - cl, cb - ct);

                // getClipBounds gives a bounding rectangle, so every nested clip stays a rectangle
                // even if the original clip was not.
                if (g.getClipBounds() != null) {
                    clip = clip.intersection(g.getClipBounds());
                }

                // debug clip

                if (plot.isShowClip()) {
                    Color oldColor = g.getColor();
                    Stroke oldStroke = g.getStroke();
                    g.setColor(Color.magenta);
                    g.setStroke(new BasicStroke(1.f));
                    g.drawRect(clip.x, clip.y, clip.width, clip.height);
                    g.setStroke(oldStroke);
                    g.setColor(oldColor);
                }

                // Kids are pushed in order, so the one pushed last is popped and drawn first. The
                // transform captured here includes this plot's translate and scale.
                trace.push(Context.mk(plot, g.getTransform(), clip));
            }

            // record trace
            record.addLast(context);
        }

        // plot borders

        ListIterator<Context> iterator = record.listIterator(record.size());
        // Borders are drawn only after every plot's content, so content never paints over them.
        // The record is walked backwards, so the root's border is drawn last, on top.
        while (iterator.hasPrevious()) {
            Context context = iterator.previous();
            Plot1 plot = context.plot;

            g.setTransform(context.base);
            g.setClip(context.clip);

            // Borders use the plot's position without margin or scale, so they frame the full w by
            // h box in the parent's space.
            g.translate(plot.getX(), plot.getY());

            plot.getBorder().plot(g, plot.getW(), plot.getH());

            if (plot.isShowSize()) {
                int w = plot.getW();
                int h = plot.getH();
                String str = String.format("%d, %d", w, h);
                Rectangle bond = stringBond(plot, g, str, .5f, .5f, null);
                drawString(plot, g, str, .5f, .5f, null);
                // Ticks are 10 px long and centred on each edge. The guide lines stop 1 px short
                // of the label box. For example h 100 gives ticks from y 45 to 55.
                g.drawLine(0, (h - 10) >> 1, 0, (h + 10) >> 1);
                g.drawLine(w, (h - 10) >> 1, w, (h + 10) >> 1);
                g.drawLine(0, h >> 1, bond.x - 1, h >> 1);
                g.drawLine(bond.x + bond.width + 1, h >> 1, w, h >> 1);
                g.drawLine((w - 10) >> 1, 0, (w + 10) >> 1, 0);
                g.drawLine((w - 10) >> 1, h, (w + 10) >> 1, h);
                g.drawLine(w >> 1, 0, w >> 1, bond.y - 1);
                g.drawLine(w >> 1, bond.y + bond.height - 1, w >> 1, h);
            }
        }
    }

    /**
     * Draw a clip bond on clip if exist.
     *
     * @param g the graphics
     * @param c the color
     * @param wid the width
     */
    public static void drawClipBond(Graphics2D g, Color c, int wid) {

        // Does nothing without a clip. A null color becomes magenta and a negative width becomes
        // 1; a width of 0 is kept.
        if (g.getClip() == null) {
            return;
        }

        if (c == null) {
            c = Color.magenta;
        }
        if (wid < 0) {
            wid = 1;
        }

        Color cl = g.getColor();
        Stroke s = g.getStroke();

        g.setColor(c);
        g.setStroke(new BasicStroke(wid));

        g.draw(g.getClip());

        g.setColor(cl);
        g.setStroke(s);
    }

    /**
     * Draw a string in a plot.
     *
     * @param plot the plot
     * @param g the graphics
     * @param str the string
     * @param horiz alignment of string in horizontal direction, 0 means left,
     * 1 means right, 0.5 means middle
     * @param vert alignment of string in vertical direction, 0 means top, 1
     * means down, 0.5 means center
     * @param f the font, if the font is <code>null</code>, then the font of the
     * graphics will be used
     */
    public static void drawString(Plot1 plot, Graphics2D g, String str,
            float horiz, float vert, Font f) {
        if (f == null) {
            f = g.getFont();
        }

        Rectangle bond = g.getFontMetrics(f).getStringBounds(str, g)
                .getBounds();

        int pw = plot.getW();
        int ph = plot.getH();
        int sw = bond.width;
        int sh = bond.height;

        int sx = (int) ((pw - sw) * horiz);
        int sy = (int) ((ph - sh) * vert);

        // String bounds are relative to the baseline, with a negative y for the ascent. Shifting
        // by -bond.x and -bond.y puts the box's top-left at (sx, sy). For example pw 100, sw 40
        // and horiz .5 give sx 30.
        g.translate(-bond.x, -bond.y);

        if (DEBUG && showStringBond) {
            use(g, stroke(1.f));
            g.drawRect(bond.x, bond.y, bond.width, bond.height);
            old(g);
        }

        g.drawString(str, sx, sy);

        // Undoes the shift so the caller's transform is left unchanged.
        g.translate(bond.x, bond.y);
    }

    /**
     * Measure the bond of a string in a plot.
     *
     * @param p the plot
     * @param g the graphics
     * @param s the string
     * @param horiz alignment of string in horizontal direction, 0 means left,
     * 1 means right, 0.5 means middle
     * @param vert alignment of string in vertical direction, 0 means top, 1
     * means down, 0.5 means center
     * @param f the font, if the font is <code>null</code>, then the font of the
     * graphics will be used
     * @return the bond of the string
     */
    public static Rectangle stringBond(Plot1 p, Graphics g, String s,
            float horiz, float vert, Font f) {
        if (f == null) {
            f = g.getFont();
        }

        final Rectangle b =
            g.getFontMetrics(f).getStringBounds(s, g).getBounds();

        // Uses the same position formula as drawString, so the rectangle matches where drawString
        // places the text.
        return new Rectangle(
            (int) ((p.getW() - b.width) * horiz),
            (int) ((p.getH() - b.height) * vert),
            b.width, b.height
        );
    }

    public static Font fitFont(Graphics g, float height, Font f) {

        if (f == null) {
            f = g.getFont();
        }

        // The font is first set to the requested size, then resized by the request over the
        // measured line height. For example a request of 20 measuring 24 gives size 20 * 20 / 24.
        f = f.deriveFont(height);
        float h = g.getFontMetrics(f).getHeight();
        float s = f.getSize2D();

        // scale the size by the ratio of requested height to measured height
        s = height / h * s;
        f = f.deriveFont(s);

        return f;
    }

    /**
     * Measure the area of a string. If the graphics is null, the font must be
     * given.
     *
     * @param g Graphics.
     * @param s String.
     * @param f Font, if this parameter is not <code>null</code>, then the
     * graphics will use it.
     * @return the area of the string.
     */
    public static Area stringArea(Graphics2D g, String s, Font f) {
        Rectangle2D bond;

        // A non-null graphics wins and uses the given font or its own. Without a graphics the box
        // is built from FontUtil metrics, with its top at minus the ascent.
        if (g != null) {
            f = f == null ? g.getFont() : f;
            bond = g.getFontMetrics(f).getStringBounds(s, g);
        } else if (f != null) {
            FontMetrics m = FontUtil.metrics(f);
            int w = m.stringWidth(s);
            int h = m.getHeight();
            int x = 0;
            int y = -m.getAscent();
            bond = new Rectangle(x, y, w, h);

        } else {
            throw new RuntimeException(
                "Must at least specify one of these parameters:\nGraphics2D or Font");
        }

        AffineTransform transform = f.getTransform();

        double t = bond.getY();
        double l = bond.getX();
        double b = t + bond.getHeight();
        double r = l + bond.getWidth();
        Point2D[] points = new Point2D[] { new Point2D.Double(l, t),
                                           new Point2D.Double(r, t),
                                           new Point2D.Double(r, b),
                                           new Point2D.Double(l, b) };

        // The corners are mapped through the font's own transform, so a rotated or sheared font
        // yields a rotated box, not an axis-aligned one.
        transform.transform(points, 0, points, 0, 4);

        Path2D.Double path = new Path2D.Double();
        path.moveTo(points[0].getX(), points[0].getY());
        for (int i = 0; i < 4; i++) {
            path.lineTo(points[i].getX(), points[i].getY());
        }
        path.lineTo(points[0].getX(), points[0].getY());

        return new Area(path);
    }

    // ===== Layout =====

    /**
     * Layout a plot.
     *
     * @param plot the plot
     */
    public static void layout(Plot1 plot) {
        Stack<Plot1> trace = new Stack<>();
        trace.push(plot);

        while (!trace.isEmpty()) {
            plot = trace.pop();

            // A plot with no kids is never laid out itself. If any kid is not top-down, the parent
            // is pushed back and laid out after its kids; otherwise it is laid out now, before
            // them.
            if (plot.size() > 0) {
                for (Plot1 sub : TreeUtil.kids(plot, Plot1.class,
                        -1)) {
                    if (!sub.isTopDown()) {
                        trace.push(plot);
                        break;
                    }
                }

                // The stack top is this plot only when it was just deferred above.
                if (trace.empty() || trace.peek() != plot) {
                    plot.getLayout().layout();
                }
            }

            // Keeps the plot just handled, because the loop below reassigns plot; the kids pushed
            // afterwards belong to this one.
            Plot1 parent = plot;
            while (!trace.empty() && trace.peek().has(plot)) {
                plot = trace.pop();
                plot.getLayout().layout();
            }

            for (Plot1 sub : TreeUtil.kids(parent, Plot1.class,
                    -1)) {
                trace.push(sub);
            }
        }
    }

    // ===== Debug =====

    /**
     * Debug a plot.
     *
     * @param p the plot
     */
    public static void debug(Plot1 p) {
        // Switches the global debug mode on for good. Closing the frame exits the JVM.
        DEBUG = true;
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(new Dimension(800, 600));
        PlotPane view = new PlotPane(p);
        JScrollPane scroll = new JScrollPane(view);
        frame.add(scroll);
        frame.setAlwaysOnTop(true);
        frame.setVisible(true);
    }

    // ===== Dummy =====

    private static class DummyPlot1 extends Plot1 {

        private static final long serialVersionUID = -108810673441189606L;

        @Override
        protected void plot(Graphics2D g) {
            // plot the diagonals and a centered square
            // A root plot drawn on a graphics with no clip takes its own size.
            Rectangle c = g.getClipBounds() != null ? g.getClipBounds()
                    : new Rectangle(getW(), getH());
            int w = c.width;
            int h = c.height;
            g.drawLine(0, 0, w, h);
            g.drawLine(0, h, w, 0);
            g.drawRect(w / 2 - 50, h / 2 - 50, 100, 100);
        }
    }

    /**
     * Create a dummy plot.
     *
     * @return a dummy plot
     */
    public static Plot1 dummy() {
        return new DummyPlot1();
    }

    /**
     * Export a {@link api.plot.Plot1}.
     *
     * @param p the plot
     * @param path path to save the graphics file
     * @param format export format
     */
    public static void export(Plot1 p, String path, int format) {
        if (path == null) {
            throw new IllegalArgumentException("Must specify valid path to export plot.");
        }

        final File file = new File(path);
        // Layout runs first so the size read below is final.
        layout(p);
        final int w = p.getW();
        final int h = p.getH();

        switch (format) {
            case SVG:
                try {
                    SVGGraphics2D svg = new SVGGraphics2D(file, new Dimension(w, h));
                    svg.startExport();
                    plot(p, svg);
                    svg.endExport();
                    // The exporter writes to path, and the text form is also saved under the same
                    // path with the svgt extension.
                    TextUtil.save(svg.toString(), FileUtil.setExt(path, "svgt"));
                } catch (IOException exp) {
                    // Export errors are printed, not thrown, so the caller cannot tell a failed
                    // export from a successful one.
                    exp.printStackTrace();
                }
                break;
            case PDF:
                try {
                    PDFGraphics2D pdf = new PDFGraphics2D(file, new Dimension(w, h));
                    pdf.startExport();
                    plot(p, pdf);
                    pdf.endExport();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case EPS:
                OutputStream out = null;

                try {
                    // EPS always goes to path with the eps extension. The stream is closed in
                    // finally and close errors are ignored.
                    out = new FileOutputStream(FileUtil.setExt(path, "eps"));
                    out = new BufferedOutputStream(out);

                    EPSDocumentGraphics2D eps = new EPSDocumentGraphics2D(false);
                    eps.setGraphicContext(new GraphicContext());
                    eps.setupDocument(out, w, h);
                    plot(p, eps);
                    eps.finish();
                } catch (Exception exp) {
                    exp.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException exp) {
                    }
                }
                break;
            // PNG and any unknown format code land here; the image is written to path as given.
            default:
                try {
                    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                    plot(p, image.createGraphics());
                    ImageIO.write(image, "png", new File(path));
                } catch (Exception exp) {
                    Debug.logExp(exp);
                }
        }
    }

    public static void export(Plot1 plot, String path) {
        // The extension match is case-insensitive, and any other extension falls back to PNG.
        switch (FileUtil.getExt(path).toUpperCase()) {
            case "PNG":
                export(plot, path, PNG);
                return;
            case "SVG":
                export(plot, path, SVG);
                return;
            case "PDF":
                export(plot, path, PDF);
                return;
            case "EPS":
                export(plot, path, EPS);
                return;
            default:
                export(plot, path, PNG);
        }
    }

    /**
     * The <header><code>PNG</code></header> final int represents the format of a file, in this case, is the png format.
     */
    public final static int PNG = 0;

    /**
     * The <header><code>SVG</code></header> final int represents the format of a file, in this case, is the svg format.
     */
    public final static int SVG = 1;

    /**
     * The <header><code>PDF</code></header> final int represents the format of a file, in this case, is the pdf format.
     */
    public final static int PDF = 2;

    /**
     * The <header><code>EPS</code></header> final int represents the format of a file, in this case, is the eps format.
     */
    public final static int EPS = 3;

    public static void export(Plot<?> plot, String path, String format) {
        if (path == null) {
            throw new IllegalArgumentException("Must specify valid path to export plot.");
        }

        final File file = new File(path);
        // The canvas is the content size plus the margin on both sides. For example mg 10 and cw
        // 300 give a width of 320.
        final int w = plot.mg() * 2 + plot.cw();
        final int h = plot.mg() * 2 + plot.ch();
        switch (format.toUpperCase()) {
            // Default comes before "PNG" and falls through to it, so unknown names export PNG. A
            // null format throws NullPointerException from toUpperCase.
            default:
                case "PNG":
                try {
                    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                    plot.go(image.createGraphics());
                    ImageIO.write(image, "png", new File(path));
                } catch (Exception exp) {
                    Debug.logExp(exp);
                }
                break;
            case "SVG":
                de.erichseifert.vectorgraphics2d.SVGGraphics2D svg =
                    new de.erichseifert.vectorgraphics2d.SVGGraphics2D(0, 0, w, h);
                plot.go(svg);
                // This SVG exporter only writes when its text is saved, to path with the svg
                // extension.
                TextUtil.save(svg.toString(), FileUtil.setExt(path, "svg"));
                break;
            case "PDF":
                try {
                    PDFGraphics2D pdf = new PDFGraphics2D(file, new Dimension(w, h));
                    pdf.startExport();
                    plot.go(pdf);
                    pdf.endExport();
                } catch (FileNotFoundException exp) {
                    exp.printStackTrace();
                }
                break;
            case "EPS":
                OutputStream out = null;

                try {
                    out = new FileOutputStream(FileUtil.setExt(path, "eps"));
                    out = new BufferedOutputStream(out);

                    EPSDocumentGraphics2D g2d = new EPSDocumentGraphics2D(false);
                    g2d.setGraphicContext(new GraphicContext());
                    g2d.setupDocument(out, w, h);
                    plot.go(g2d);
                    g2d.finish();
                } catch (Exception exp) {
                    exp.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException exp) {
                    }
                }
                break;
        }
    }
}
