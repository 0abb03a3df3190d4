/*
 * Turns the rows of a QttRelDat interaction grid into a three-level span tree, with relations over
 * AODs over environments, and draws it as an axis. The constructor builds the tree from columns 1,
 * 3 and 4. Phase 0 of initialization then sorts each level's children by key and fixes each
 * relation's tick line and each AOD's tag font, text and position. Widths come from the overrides:
 * an environment is always envLen wide, and an AOD is at least aodSafe plus aodMrg. aodFnt must be
 * assigned before phase 0, because every AOD derives its tag font from it.
 */
package zju.bcl.qtt.dat;

import api.dat.bas.BaseSpan;
import api.plot.Plot;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.tree.TreeUtil;
import api.utl.FontUtil;
import api.utl.JClrUtil;
import api.utl.MiscUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * <pre>
 * REL
 * ..AOD
 * ....ENV
 * </pre>
 * 
 */
public class QttGbeMap extends BaseSpan implements Plotable, Initializer {
    private static final long serialVersionUID = 8199550436722794924L;

    private static final int MIN_XTK_WGT = 1;
    private static final int MIN_XTK_LEN = 8;

    /**
     * Margin added to the width of each AOD span
     */
    public int aodMrg = 8;
    public Font envFnt = FontUtil.SANS.deriveFont(Font.BOLD, 15F);
    /**
     * Pixel width of two characters in envFnt; it is the fixed width of every MapEnv and part of
     * aodSafe.
     */
    public int envLen = FontUtil.metrics(envFnt).stringWidth("00");
    /**
     * Minimal width of an AOD span
     */
    public int aodSafe = envLen + 2 * MIN_XTK_LEN;
    /**
     * Xtick length and weight
     */
    public int xtkLen = MIN_XTK_LEN;
    public int xtkWgt = MIN_XTK_WGT;
    /**
     * Axis weight; in the code shown its only use is to lower the AOD tag baseline by half of it.
     */
    public int xoyWgt = MIN_XTK_WGT * 2;
    public Color axiClr = Color.black;
    /**
     * Xtag font
     */
    public Font aodFnt;

    /**
     * Each row passes column 1, 3 and 4 as keys for MapRel, MapAod and MapEnv in turn; when column
     * 4 is "M" the chain stops at the AOD level. Column 4 must be non-null because equals is
     * called on it.
     */
    public QttGbeMap(QttRelDat qttRel) {
        for (Object[] line : qttRel.intGrid) {
            if (!line[4].equals("M"))
                mk(line[1], MapRel.class).mk(line[3], MapAod.class)
                        .mk(line[4], MapEnv.class);
            else
                mk(line[1], MapRel.class).mk(line[3], MapAod.class);
        }
    }

    @Override
    public void initialize(int phase) {
        // Phases 0 and 1 go to the base span; any other phase is ignored at this level.
        switch (phase) {
            case 0:
            case 1:
                super.initialize(phase);
                break;
        }
    }

    /**
     * One plot is created with the map and returned by every plot() call.
     */
    private SpanPlot<QttGbeMap> plot = new SpanPlot<>(this);

    @Override
    public SpanPlot<QttGbeMap> plot() {
        return plot;
    }

    public class MapRel extends BaseSpan implements Plotable, Initializer {
        private static final long serialVersionUID = -2362048936798101648L;

        /**
         * Stays null until phase 0, so a non-tail relation must be initialized before it is drawn.
         */
        private Line2D tick = null;

        @Override
        public void initialize(int phase) {
            switch (phase) {
                case 0:
                    // Children are ordered by their String "key" property before widths and
                    // positions are used.
                    TreeUtil.sort(this, MiscUtil.propcomp().more("key",
                            String.class, 1));
                    // Vertical tick at the relation's right edge, from the axis at y=0 to -xtkLen,
                    // using the width after sorting.
                    tick = new Line2D.Double(getW(), 0, getW(), -xtkLen);
                    super.initialize(phase);
                    break;
            }
        }

        @Override
        public Plot<MapRel> plot() {
            return new SpanPlot<MapRel>(this) {
                @Override
                public void local(Graphics2D context) {
                    Stroke oldStroke = context.getStroke();
                    Color oldColor = context.getColor();
                    // The tail relation gets no tick, so ticks appear only between neighbouring
                    // relations; the stroke is twice xtkWgt, 2 px with the defaults.
                    if (!MapRel.this.isTail()) {
                        context.setStroke(new BasicStroke(2 * xtkWgt,
                                BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
                        context.draw(tick);
                    }
                    context.setColor(oldColor);
                    context.setStroke(oldStroke);
                    super.local(context);
                }
            };
        }
    }

    public class MapAod extends BaseSpan implements Plotable, Initializer {
        private static final long serialVersionUID = 8241574036323028737L;

        /**
         * Holds whatever aodFnt is when the AOD is created; phase 0 replaces it.
         */
        public Font font = aodFnt;
        public String type = null;

        /**
         * Placeholder coordinates, recomputed in phase 0.
         */
        public int tagX = xtkWgt;
        public int tagY = xtkLen;

        private SpanPlot<MapAod> plot = new SpanPlot<MapAod>(this) {
            private static final long serialVersionUID = -1611245940679551676L;

            @Override
            public void local(Graphics2D context) {
                Color oldColor = context.getColor();
                // Slash in the axis color first, then the tag in a lighter shade of it.
                context.setColor(axiClr);
                drawXtk(context);
                context.setColor(JClrUtil.lighter(axiClr, 0.7F));
                drawTag(context);
                context.setColor(oldColor);
                super.local(context);
            }
        };

        @Override
        public void initialize(int phase) {
            switch (phase) {
                case 0:
                    TreeUtil.sort(this, MiscUtil.propcomp().more("key",
                            String.class, 1));
                    String key = get("key").toString();
                    // Two-character keys keep their text, and three-character keys become their
                    // first character plus "3", so "ABC" is tagged "A3"; both use aodFnt squeezed
                    // to 80% width. Keys of any other length keep their text and the full font.
                    switch (key.length()) {
                        case 2:
                            font = aodFnt.deriveFont(AffineTransform
                                    .getScaleInstance(0.8, 1));
                            type = key;
                            break;
                        case 3:
                            font = aodFnt.deriveFont(AffineTransform
                                    .getScaleInstance(0.8, 1));
                            type = key.charAt(0) + "3";
                            break;
                        default:
                            font = aodFnt;
                            type = key;
                    }
                    // font alignment
                    font = FontUtil.yFlip(font);
                    // Centres the tag: with getW() 40 and a 20 px tag, tagX = (40 - 20) / 2 = 10;
                    // integer division drops an odd half pixel.
                    tagX = ((int) getW() - FontUtil.metrics(font)
                            .stringWidth(type)) / 2;
                    // With xoyWgt 2 and xtkLen 8, tagY = -1 - 8 = -9, past the end of the tick.
                    tagY = -xoyWgt / 2 - xtkLen;
                    super.initialize(phase);
                    break;
            }
        }

        @Override
        public double getW() {
            // Every width query, including tagX and the slash position, sees this padded value: if
            // envLen were 18, aodSafe would be 34, and a 20 px span would report max(34, 20) + 8 =
            // 42.
            return Math.max(aodSafe, super.getW()) + aodMrg;
        }

        public void drawTag(Graphics2D context) {
            Font oldFont = context.getFont();
            context.setFont(font);
            context.drawString(type, tagX, tagY);
            context.setFont(oldFont);
        }

        public void drawXtk(Graphics2D context) {
            // The last AOD under its relation draws no separator.
            if (isTail()) return;
            Stroke oldStroke = context.getStroke();
            context.setStroke(new BasicStroke(3 * xtkWgt,
                    BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            // Division binds first, so x = getW() - width / 2 centres the slash glyph on the right
            // edge; its baseline sits at -xtkLen.
            context.drawString("/", (int) getW() - FontUtil.width(context, "/")
                    / 2, -xtkLen);
            context.setStroke(oldStroke);
        }

        @Override
        public Plot<MapAod> plot() {
            return plot;
        }
    }

    /**
     * Environment span of fixed width
     */
    public class MapEnv extends BaseSpan {
        private static final long serialVersionUID = -2221874458787389793L;

        /**
         * Content and children are ignored; the width is always envLen.
         */
        @Override
        public double getW() {
            return envLen;
        }
    }
}
