/*
 * Builds a chromosome-over-locus span tree from the locGrid rows of a QttRelDat and draws each
 * locus as a horizontal line with a label to its left. The constructor indexes every locus by its
 * row ID in leaves, gives each new chromosome a color, and measures padded "chromosome-marker"
 * tags to find bigTag, which sets the plot's left extent. The size fields locMrg, dotWgt, locWgt,
 * locLen and locFnt are not set here and must be filled in before layout and plotting; QttNetDat
 * does this in its phase 0. QttNetDat also calls loc() to find each locus's y position by ID.
 */
package zju.bcl.qtt.dat;

import api.dat.bas.BaseSpan;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.utl.FontUtil;
import api.utl.PropUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * <pre>
 * CHROMOSOME_001
 * ..LOCUS_001
 * ..LOCUS_002
 * </pre>
 * 
 */
public class QttLocMap extends BaseSpan implements Plotable, Initializer {

    /**
     * Locus row height
     */
    public int locMrg;
    /**
     * Dot diameter; it pads the plot bounds and the gap between a label and its line.
     */
    public int dotWgt;
    /**
     * Stroke width of each locus line.
     */
    public int locWgt;
    /**
     * Length of each locus line, drawn rightwards from x=0.
     */
    public int locLen;
    public Font locFnt;
    /**
     * Translucent purple, with alpha 0x40 out of 0xFF.
     */
    public Color locColor = new Color(0x80, 0x00, 0x80, 0x40);

    /**
     * Leaf Index: Locus ID=>Locus
     */
    private LinkedHashMap<Object, QttLoc> leaves = //
    new LinkedHashMap<Object, QttLoc>();
    /**
     * Palette handed out in turn to chromosomes in the order they first appear.
     */
    public static final Color[] CHR_COLORS = { Color.orange, Color.blue,
            Color.red, Color.magenta, Color.green, Color.gray };
    private HashMap<String, Color> chrClrMap = new HashMap<>();

    /**
     * Returns null for a key that is not a locus ID.
     */
    public QttLoc leaf(Object key) {
        return leaves.get(key);
    }

    /*-------------------- Constructors --------------------*/
    public QttLocMap(QttRelDat relDat) {
        int chrIdx = 0;
        String bigChrTag = "";
        String bigMrkTag = "";
        // X, Y, W and V are mapped to light gray up front, so they never use up a palette slot.
        chrClrMap.put("X", Color.lightGray);
        chrClrMap.put("Y", Color.lightGray);
        chrClrMap.put("W", Color.lightGray);
        chrClrMap.put("V", Color.lightGray);
        for (Object[] line : relDat.locGrid) {
            String cKey = line[2].toString();
            String mKey = line[3].toString();
            QttChr chr = mk(cKey, QttChr.class);
            QttLoc mrk = chr.mk(mKey, QttLoc.class);
            if (!chrClrMap.containsKey(cKey)) {
                // chrIdx wraps after six colors, so the seventh new chromosome gets orange again.
                chrClrMap.put(cKey, CHR_COLORS[chrIdx++]);
                chrIdx %= CHR_COLORS.length;
            }
            // The strict comparison keeps the first of several equally long keys; only the length
            // matters for the formats below.
            if (bigChrTag.length() < cKey.length()) bigChrTag = cKey;
            if (bigMrkTag.length() < mKey.length()) bigMrkTag = mKey;
            // leaves is keyed by column 1; a repeated ID points to the latest locus but keeps its
            // first insertion position, as LinkedHashMap does.
            leaves.put(line[1], mrk);
        }
        // Right-justifying formats: if the longest chromosome key has 2 characters, "%2s" turns
        // "3" into " 3".
        String fsChr = "%" + bigChrTag.length() + "s";
        String fsMrk = "%" + bigMrkTag.length() + "s";
        for (QttLoc mrk : leaves.values()) {
            mrk.chrTag = String.format(fsChr,
                    PropUtil.get(mrk.getMom(), "key"));
            mrk.midTag = "-";
            mrk.mrkTag = String.format(fsMrk, PropUtil.get(mrk, "key")
                    .toString());
            // The full tag, for example " 3-M12", is built only to measure label width.
            mrk.tag = String.format("%s-%s", mrk.chrTag, mrk.mrkTag);
            if (bigTag.length() < mrk.tag.length()) bigTag = mrk.tag;
            // After measuring, the chromosome and separator parts are emptied and draw with zero
            // width, so only the padded marker key is shown.
            mrk.chrTag = "";
            mrk.midTag = "";
        }
    }

    /*-------------------- Getters Setters and Cats --------------------*/
    public Iterable<QttLoc> leaves() {
        return leaves.values();
    }

    /**
     * Same lookup as leaf but by String; returns null for IDs that are not in column 1.
     */
    public QttLoc loc(String id) {
        return leaves.get(id);
    }


    /**
     * Longest tag found by the constructor; its width in locFnt reserves room for labels left of
     * x=0.
     */
    private String bigTag = "";

    @Override
    public SpanPlot<QttLocMap> plot() {
        return new SpanPlot<QttLocMap>(this) {
            private static final long serialVersionUID = -7437417965122340497L;

            @Override
            public int cx() {
                // Negative left edge that leaves room for the widest tag plus one dot diameter.
                return -FontUtil.width(locFnt, bigTag) - dotWgt;
            }

            @Override
            public int cy() {
                return -dotWgt;
            }

            @Override
            public int cw() {
                // Fixed large width that does not depend on the content.
                return 32767;
            }

            @Override
            public int ch() {
                // Height plus one dot diameter above and below, matching cy.
                return (int) QttLocMap.this.getH() + dotWgt * 2;
            }
        };
    }

    @Override
    public double getH() {
        // Takes one locMrg off the height reported by the base span.
        return super.getH() - locMrg;
    }

    public class QttChr extends BaseSpan implements Plotable, Initializer {

        private static final long serialVersionUID = 1783296465950067063L;

        @Override
        public SpanPlot<QttChr> plot() {
            return new SpanPlot<QttChr>(this);
        }
    }

    public class QttLoc extends BaseSpan implements Plotable, Initializer {

        private static final long serialVersionUID = 4311442474252321291L;

        private String tag;
        private String chrTag;
        private String midTag;
        private String mrkTag;

        @Override
        public double getH() {
            // Each locus is exactly one row of locMrg.
            return locMrg;
        }

        @Override
        public SpanPlot<QttLoc> plot() {
            return new SpanPlot<QttLoc>(this) {
                private static final long serialVersionUID = -1443071614475771388L;

                @Override
                public void local(Graphics2D context) {
                    Color oldColor = context.getColor();
                    Stroke oldStroke = context.getStroke();
                    Font oldFont = context.getFont();
                    context.setColor(locColor);
                    context.setStroke(new BasicStroke(locWgt));
                    context.draw(new Line2D.Double(0, 0, locLen, 0));
                    FontMetrics mf = FontUtil.metrics(locFnt);
                    context.setColor(Color.black);
                    context.setFont(locFnt);
                    float chrW = mf.stringWidth(chrTag);
                    float midW = mf.stringWidth(midTag);
                    float mrkW = mf.stringWidth(mrkTag);
                    // Right-aligns the label to end half a dot left of the line start: with empty
                    // chromosome and separator parts, mrkW 30 and dotWgt 12 give tagX = -30 - 6 =
                    // -36.
                    float tagX = -chrW - midW - mrkW - dotWgt / 2F;
                    // Centres the text on the line: ascent 15, descent 4 and leading 1 give (15 -
                    // 4 - 1) / 2 - 1 = 4.
                    float tagY = (mf.getAscent() - mf.getDescent() - mf
                            .getLeading()) / 2F - 1;
                    // The chromosome part's color is looked up in chrClrMap by the parent's key.
                    context.setColor(chrClrMap.get(PropUtil.get(QttLoc.this.getMom(),
                            "key")));
                    context.drawString(chrTag, tagX, tagY);
                    context.setColor(Color.black);
                    // Each part starts where the previous one ends.
                    tagX += chrW;
                    context.drawString(midTag, tagX, tagY);
                    tagX += midW;
                    context.drawString(mrkTag, tagX, tagY);
                    context.setFont(oldFont);
                    context.setStroke(oldStroke);
                    context.setColor(oldColor);
                }
            };
        }
    }
}
