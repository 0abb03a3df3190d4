/*
 * Builds a trait-over-relation-over-environment span tree from a QttRelDat interaction grid and
 * lays it out as columns beside a shared QttLocMap. Each relation is drawn as colored dots at the
 * y positions of its loci, joined by lines when it has more than one. The constructor fills the
 * tree, counts horizontal slots per trait, sets the view and navigation properties, and runs phase
 * 0 itself. Phase 0 pushes font-derived sizes into the locus map before its height is read, then
 * places traits and relations by slot. Plotting draws the locus map first, then each trait's box,
 * rotated name and relations; locClrMap carries dot colors from single-locus to multi-locus
 * relations within one trait.
 */
package zju.bcl.qtt.dat;

import api.dat.bas.BaseSpan;
import api.dat.inf.Naviable;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.tree.TreeUtil;
import api.utl.FileUtil;
import api.utl.FontUtil;
import api.utl.IconUtil;
import api.utl.PropUtil;
import api.view.PlotView;
import api.view.Viewable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import zju.bcl.QtxPrj;

public class QttNetDat extends BaseSpan implements Plotable, Viewable, Initializer, Naviable {
    private static final long serialVersionUID = 2370852824189353067L;

    private Font locFnt = FontUtil.MONO.deriveFont(Font.BOLD, 16F);
    private int nRelMrg = 0;
    private HashMap<String, Color> locClrMap = new HashMap<String, Color>();

    private int relWgt = 3;
    /**
     * Starting values only; phase 0 sets both to the font size minus 2.
     */
    private int relSpn = locFnt.getSize();
    private int locMrg = locFnt.getSize();
    /**
     * Diameter of a locus dot, also handed to locMap.
     */
    private int dotWgt = 12;
    private int locWgt = 1;

    /**
     * Relation colors chosen in Rel phase 0: eeClr when eVal is 0, ggClr for a relation without
     * environment children, geClr otherwise.
     */
    private Color ggClr = Color.red;
    private Color eeClr = Color.green;
    private Color geClr = Color.blue;

    private Font phnFnt = FontUtil.SANS.deriveFont(Font.BOLD, 16F);
    private Color phnClr = Color.cyan.darker().darker();
    private int phnWgt = 2;

    /**
     * Shared with the caller; phase 0 overwrites its size fields.
     */
    private QttLocMap locMap = null;

    public QttNetDat(QttRelDat relDat, QttLocMap locMap) {
        this.locMap = locMap;
        // Column 2 keys the trait, column 1 the relation (a comma-separated list of locus IDs),
        // and column 4 the environment unless it is "M". Column 5 must be a Double. It goes to the
        // environment when there is one, and to the relation only on "M" rows, so a relation seen
        // only with environments keeps eVal 0.
        for (Object[] line : relDat.intGrid) {
            if (!line[4].equals("M"))
                mk(line[2], Phn.class).mk(line[1], Rel.class).mk(line[4], Env.class).eVal = (Double) line[5];
            else
                mk(line[2], Phn.class).mk(line[1], Rel.class).eVal = (Double) line[5];
        }
        // view
        nRelMrg = 0;
        // Relation slots restart at 1 within each trait, while nRelMrg counts slots across all
        // traits.
        for (Phn phn : TreeUtil.kids(this, Phn.class)) {
            nRelMrg++; // 性状与关联关系有间隔
            phn.pRelSpn = nRelMrg;
            phn.nRelSpn = 1;
            // For one trait holding "L1" and "L2,L3": nRelMrg becomes 1 and the trait's pRelSpn is
            // 1. "L1" takes slot 1 and raises nRelSpn to 2. "L2,L3" takes slot 2 and raises it to
            // 3. nRelMrg ends at 4.
            for (Rel rel : TreeUtil.kids(phn, Rel.class)) {
                // A key with no comma gives one element; every ID must be a column 1 value of the
                // locus grid, because plotting looks each one up in locMap.
                rel.locs = PropUtil.get(rel, "key").toString().split(",");
                if (rel.locs.length < 2) {
                    rel.pRelSpn = 1;
                    rel.nRelSpn = 1;
                    phn.nRelSpn = Math.max(phn.nRelSpn, 2);
                } else {
                    rel.pRelSpn = phn.nRelSpn;
                    rel.nRelSpn = 1;
                    phn.nRelSpn += rel.nRelSpn;
                }
            }
            nRelMrg += phn.nRelSpn;
        }
        // navi & view
        set("view_text", "QTT_NET");
        set("navigation_text", "QTT_NET");
        set("navigation_tool", "Effect raised by single and multiple LOC(s) per trait, extracted from RAW_LOC.");
        set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxNetDat.ico", 24));
        set("view_icon", IconUtil.load(QtxPrj.class, "QtxNetDat.ico", 16));
        // Runs phase 0 at once so sizes and positions exist before the view is used; view is
        // already set, because field initializers run before the constructor body.
        initialize(0);
        // The output path is the owning QtxPrj's prePath passed through FileUtil.nonExt, with
        // ".GG" appended.
        view.setPath(FileUtil.nonExt(relDat.getMom().as(QtxPrj.class).prePath) + ".GG");
    }

    @Override
    public void initialize(int phase) {
        switch (phase) {
            case 0:
                // With the 16 pt font, both become 14.
                relSpn = locFnt.getSize() - 2;
                locMrg = locFnt.getSize() - 2;
                // Locus lines span every slot: with nRelMrg 4, 14 * 4 + 1 = 57.
                locMap.locLen = relSpn * nRelMrg + phnWgt / 2;
                locMap.locFnt = locFnt;
                locMap.locMrg = locMrg;
                locMap.dotWgt = dotWgt;
                locMap.locWgt = locWgt;
                // locMrg has to be set before this call and before any Phn reads locMap.getH(),
                // which subtracts locMrg.
                locMap.initialize(0);
                super.initialize(phase);
                break;
        }
    }

    protected PlotView view = new PlotView(this);

    public Component view() {
        return view;
    }

    @Override
    public SpanPlot<QttNetDat> plot() {
        return new SpanPlot<QttNetDat>(this) {
            {
                // 50 px margin and white background, set once when the plot is created.
                mg(50);
                bg(Color.white);
            }

            /*--------------------------------------------------*/
            @Override
            public int cx() {
                // The left edge equals the locus map's, so locus labels stay inside the bounds.
                return locMap.plot().cx();
            }

            @Override
            public int cw() {
                // Label width, all slots and half the trait stroke, plus 150 spare for the rotated
                // trait names.
                return Math.abs(locMap.plot().cx()) + relSpn * nRelMrg + phnWgt / 2 + 150;
            }

            @Override
            public int cy() {
                // The top edge sits half a row and one phnFnt line above the locus map's top.
                return -locMrg / 2 + locMap.plot().cy() - FontUtil.height(phnFnt);
            }

            @Override
            public int ch() {
                // Extra phnFnt lines and 150 px below hold the rotated names.
                return locMrg + locMap.plot().ch() + FontUtil.height(phnFnt) * 2 + 150;
            }

            /*--------------------------------------------------*/
            @Override
            public void local(Graphics2D context) {
                // Restricts drawing to the content box, then draws the locus lines and labels
                // beneath everything else.
                context.clip(new Rectangle2D.Double(cx(), cy(), cw(), ch()));
                locMap.plot().local(context);
                super.local(context);
            }
        };
    }

    public class Phn extends BaseSpan implements Plotable, Initializer {
        /**
         * Start slot and slot count, both set by the constructor.
         */
        int pRelSpn = 0;
        int nRelSpn = 0;

        @Override
        public SpanPlot<Phn> plot() {
            return new SpanPlot<Phn>(this) {

                @Override
                public void local(Graphics2D context) {
                    Color oldColor = context.getColor();
                    Font oldFont = context.getFont();
                    Stroke oldStroke = context.getStroke();
                    context.setFont(phnFnt);
                    context.setColor(phnClr);
                    FontMetrics fm = FontUtil.metrics(phnFnt);
                    String nameS = PropUtil.get(getMaster(), "key").toString();
                    // trait name, rotated below the box
                    AffineTransform savedTransform = context.getTransform();
                    // Baseline below the box: h plus half a row plus the text height divided by
                    // about √2, the vertical share of text turned 45 degrees.
                    double nameY = Phn.this.h + locMrg / 2D + (fm.getAscent() - fm.getLeading()) / 1.4142;
                    // π/4 is a 45-degree turn about the translated origin.
                    double nameR = Math.PI / 4D;
                    context.translate(0, nameY);
                    context.rotate(nameR);
                    context.drawString(nameS, 0, 0);
                    // Restores the transform so the box and the relations are drawn unrotated.
                    context.setTransform(savedTransform);
                    context.setStroke(new BasicStroke(phnWgt));
                    // 長四角の描き込み
                    context.draw(new Rectangle2D.Double(0, -locMrg / 2D - phnWgt / 2D, Phn.this.getW(),
                            Phn.this.h + locMrg + phnWgt / 2D));
                    context.setStroke(oldStroke);
                    context.setColor(oldColor);
                    context.setFont(oldFont);
                    // Cleared before this trait's relations are drawn, so colors never carry over
                    // from another trait.
                    locClrMap.clear();
                    super.local(context);
                }
            };
        }

        @Override
        public void initialize(int phase) {
            switch (phase) {
                case 0:
                    // Position and width in pixels come from the slots; the height matches the
                    // locus map, so the box covers every locus row.
                    x = (double) pRelSpn * relSpn;
                    w = (double) nRelSpn * relSpn;
                    y = 0.0;
                    h = locMap.getH();
                    super.initialize(phase);
                    break;
            }
        }
    }

    public class Rel extends BaseSpan implements Plotable, Initializer {
        private String[] locs = null;
        private int pRelSpn = 0;
        private int nRelSpn = 0;

        private double eVal = 0;
        private Color rClr = Color.blue;

        @Override
        public void initialize(int phase) {
            switch (phase) {
                case 0:
                    // A zero eVal is checked first, so such a relation is eeClr whether or not it
                    // has environments.
                    if (eVal == 0)
                        rClr = eeClr;
                    else if (this.isLeaf())
                        rClr = ggClr;
                    else
                        rClr = geClr;
                    // pRelSpn counts from 1 within the trait, not across traits.
                    x = (double) (pRelSpn * relSpn);
                    w = (double) (nRelSpn * relSpn);
                    set("navigation_text", PropUtil.get(this, "key").toString() + " " + eVal);
                    break;
            }
        }

        @Override
        public SpanPlot<Rel> plot() {
            return new SpanPlot<Rel>(this) {
                @Override
                public void local(Graphics2D context) {
                    /*-------------------- Draw PLOT --------------------*/
                    Point2D.Double[] points = new Point2D.Double[locs.length];
                    Color[] locClrs = new Color[locs.length];
                    // multi-locus relations reuse colors recorded by single-locus ones
                    if (locs.length >= 2) {
                        for (int i = 0; i < locs.length; i++) {
                            if (locClrMap.containsKey(locs[i])) {
                                locClrs[i] = locClrMap.get(locs[i]);
                            } else {
                                locClrs[i] = Color.black;
                            }
                        }
                    } else {
                        locClrs[0] = rClr;
                        locClrMap.put(locs[0], locClrs[0]);
                    }
                    // draw MARKs part1
                    for (int i = 0; i < locs.length; i++) {
                        double x = 0;
                        // Dot x is the relation's left edge and y is the locus's absolute y, so
                        // dots line up with the locus rows.
                        double y = locMap.loc(locs[i]).y_absolute();
                        points[i] = new Point2D.Double(x, y);
                        // Bounds centred on the point: dotWgt 12 puts the corner 6 px left of and
                        // 6 px above it.
                        double s = dotWgt, t = y - s / 2D, l = x - s / 2D;
                        context.setColor(locClrs[i]);
                        context.fill(new Ellipse2D.Double(l, t, s, s));
                    }
                    // Lines in the relation's color are drawn after the dots and join the loci in
                    // key order; a single-locus relation draws none.
                    context.setStroke(new BasicStroke(relWgt));
                    context.setColor(rClr);
                    // draw MARKs part2
                    // point(上端)とpoint(下端)の両方の座標を結ぶ線の描き込み
                    for (int i = 1; i < locs.length; i++) {
                        context.draw(new Line2D.Double(points[i - 1], points[i]));
                    }
                    super.local(context);
                }
            };
        }
    }

    public class Env extends BaseSpan {
        public double eVal;

        @Override
        public String toString() {
            // For example, key "1" and eVal 0.456 give "E1 0.46".
            return String.format("E%s %.2f", PropUtil.get(this, "key").toString(), eVal);
        }
    }
}
