/*
 * Arranges up to five child plots in a cross: one centre slot, with one slot above, left of, below
 * and right of it, chosen by the first value of each child's site. layout() gathers each child's
 * size and limits into slot-indexed arrays and narrows the centre's limits by any top-down edge
 * neighbours. It then either fits the slots into the master's size minus its margin (top-down
 * master) or sums the slots to size the master (otherwise). Finally it writes a position and size
 * to every occupied slot. In top-down mode, edge children are stretched to the centre's span, and
 * the four corners stay empty.
 */
package api.plot.layout;

import api.acs.BaseAccessory;
import api.plot.Plot1;
import api.plot.Plots;
import api.tree.TreeUtil;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

public class BondLayout extends BaseAccessory<Plot1> implements Layout
{

    /**
     * These slot indices serve both as site values and as indexes into the per-slot arrays in
     * layout(), so they must stay within 0 to 4.
     */
    public static final int C = 0;
    public static final int T = 1;
    public static final int L = 2;
    public static final int B = 3;
    public static final int R = 4;
    
    /**
     * Demo: an ellipse drawn in the centre, fixed ranges on each edge, a 20-pixel margin, and SX
     * and SY set to 2.0, handed to Plots.debug.
     */
    public static void main(final String[] args)
    {
        final Plot1 plotT = new Plot1();
        final Plot1 plotL = new Plot1();
        final Plot1 plotB = new Plot1();
        final Plot1 plotR = new Plot1();
        final Plot1 plotC = new Plot1()
        {
            @Override
            public void plot(final Graphics2D g)
            {
                g.draw(new Ellipse2D.Double(20, 20, 30, 60));
            }
        };
        plotT.setSite(T);
        plotL.setSite(L);
        plotB.setSite(B);
        plotR.setSite(R);
        plotC.setSite(C);
        plotL.setShowClip(false);
        plotB.setShowClip(false);
        plotR.setShowClip(false);
        plotC.setShowClip(false);
        plotT.setShowSize(true);
        plotL.setShowSize(true);
        plotB.setShowSize(true);
        plotR.setShowSize(true);
        plotC.setShowSize(true);
        plotT.setW(1000);
        plotC.setMaxW(800);
        plotC.setMaxH(600);
        plotC.setMinW(320);
        plotC.setMinH(240);
        plotC.setW(400);
        plotC.setH(300);
        plotL.setMinW(40);
        plotL.setMaxW(80);
        plotR.setMinW(80);
        plotR.setMaxW(160);
        plotT.setMinH(80);
        plotT.setMaxH(160);
        plotB.setMinH(100);
        plotB.setMaxH(200);
        final Plot1 plotM = new Plot1();
        plotM.setLayout(new BondLayout());
        plotM.setMargin(new Margin(20));
        plotM.add(plotT);
        plotM.add(plotL);
        plotM.add(plotB);
        plotM.add(plotR);
        plotM.add(plotC);
        plotM.setSX(2.0);
        plotM.setSY(2.0);
        Plots.debug(plotM);
    }
    
    @Override
    public void layout()
    {
        int mt = 0;
        int ml = 0;
        int mb = 0;
        int mr = 0;
        final Plot1 parent = getMaster();
        int ph = 0;
        int pw = 0;
        // Per-slot arrays; a slot with no child keeps all zeros and so adds nothing to the width
        // and height sums below.
        final int[] minW = new int[5];
        final int[] minH = new int[5];
        final int[] maxW = new int[5];
        final int[] maxH = new int[5];
        final int[] x = new int[5];
        final int[] y = new int[5];
        final int[] w = new int[5];
        final int[] h = new int[5];
        final Margin m = parent.getMargin();
        if (m != null)
        {
            mt = m.getT();
            ml = m.getL();
            mb = m.getB();
            mr = m.getR();
        }
        // Children with no site, an empty site, or a slot outside 0..4 are skipped and never
        // positioned; if two children share a slot, the later one in kid order takes it and the
        // earlier one is left untouched.
        final Plot1[] p = new Plot1[5];
        /* 加载基本信息 */
        for (final Plot1 plot : TreeUtil.kids(parent, Plot1.class))
        {
            if (plot.getSite() == null)
            {
                continue;
            }
            if (plot.getSite().length < 1)
            {
                continue;
            }
            final int s = plot.getSite()[0];
            if (s < 0 || s > 4)
            {
                continue;
            }
            w[s] = plot.getW();
            h[s] = plot.getH();
            minW[s] = plot.getMinW();
            maxW[s] = plot.getMaxW();
            minH[s] = plot.getMinH();
            maxH[s] = plot.getMaxH();
            h[s] = Math.min(h[s], maxH[s]);
            h[s] = Math.max(h[s], minH[s]);
            w[s] = Math.min(w[s], maxW[s]);
            w[s] = Math.max(w[s], minW[s]);
            // A child that is not top-down keeps its current clamped size: its limits collapse to
            // that size, so the distribution below cannot change it.
            if (!plot.isTopDown())
            {
                minW[s] = w[s];
                maxW[s] = w[s];
                minH[s] = h[s];
                maxH[s] = h[s];
            }
            p[s] = plot;
        }
        /* 自顶向下 */
        if (p[T] != null && p[T].isTopDown())
        {
            // Top and bottom neighbours span the centre's width, so the centre may only take
            // widths that both accept; left and right constrain the centre's height the same way.
            minW[C] = Math.max(minW[C], minW[T]);
            maxW[C] = Math.min(maxW[C], maxW[T]);
        }
        if (p[L] != null && p[L].isTopDown())
        {
            minH[C] = Math.max(minH[C], minH[L]);
            maxH[C] = Math.min(maxH[C], maxH[L]);
        }
        if (p[B] != null && p[B].isTopDown())
        {
            minW[C] = Math.max(minW[C], minW[B]);
            maxW[C] = Math.min(maxW[C], maxW[B]);
        }
        if (p[R] != null && p[R].isTopDown())
        {
            minH[C] = Math.max(minH[C], minH[R]);
            maxH[C] = Math.min(maxH[C], maxH[R]);
        }
        /* 规格化 */
        h[T] = Math.min(h[T], maxH[T]);
        h[T] = Math.max(h[T], minH[T]);
        w[L] = Math.min(w[L], maxW[L]);
        w[L] = Math.max(w[L], minW[L]);
        h[B] = Math.min(h[B], maxH[B]);
        h[B] = Math.max(h[B], minH[B]);
        w[R] = Math.min(w[R], maxW[R]);
        w[R] = Math.max(w[R], minW[R]);
        /* 计算行列值 */
        if (getMaster().isTopDown())
        {
            /* 计算列宽 */
            pw = parent.getW() - ml - mr;
            // The usable width is forced between the smallest and largest widths the three columns
            // can sum to, so it may exceed or fall short of the parent's actual inner width.
            pw = Math.min(pw, maxW[C] + maxW[L] + maxW[R]);
            pw = Math.max(pw, minW[C] + minW[L] + minW[R]);
            // The centre gets first claim: everything left after the two side minimums, clamped to
            // its own limits.
            w[C] = pw - minW[L] - minW[R];
            w[C] = Math.min(w[C], maxW[C]);
            w[C] = Math.max(w[C], minW[C]);
            // Worked example: usable width 960, centre 320..800, left 40..80, right 80..160; the
            // centre gets 960 - 120 = 840, clamped to 800, which leaves 40 extra.
            final int extW = pw - w[C] - minW[L] - minW[R];
            w[L] = minW[L];
            w[R] = minW[R];
            if (extW > 0)
            {
                final int rngLW = maxW[L] - minW[L];
                final int rngRW = maxW[R] - minW[R];
                // This guard keeps a zero total range from dividing by zero; when neither side can
                // grow, the extra width stays unused.
                if (rngLW > 0 || rngRW > 0)
                {
                    // The extra is split by how far each side can grow: ranges 40 and 80 give the
                    // left 40 * 40 / 120 = 13 and the right the remainder, 27, so the two shares
                    // always sum to the extra.
                    final int extLW = extW * rngLW / (rngLW + rngRW);
                    final int extRW = extW - extLW;
                    w[L] += extLW;
                    w[R] += extRW;
                }
            }
            /* 计算行高 */
            ph = parent.getH() - mt - mb;
            // Rows follow the same scheme as columns: the centre claims first, and top and bottom
            // share the surplus by their ranges.
            ph = Math.min(ph, maxH[C] + maxH[T] + maxH[B]);
            ph = Math.max(ph, minH[C] + minH[T] + minH[B]);
            h[C] = ph - minH[T] - minH[B];
            h[C] = Math.min(h[C], maxH[C]);
            h[C] = Math.max(h[C], minH[C]);
            final int extH = ph - h[C] - minH[T] - minH[B];
            h[T] = minH[T];
            h[B] = minH[B];
            if (extH > 0)
            {
                final int rngTH = maxH[T] - minH[T];
                final int rngBH = maxH[B] - minH[B];
                if (rngTH > 0 || rngBH > 0)
                {
                    final int extTH = extH * rngTH / (rngTH + rngBH);
                    final int extBH = extH - extTH;
                    h[T] += extTH;
                    h[B] += extBH;
                }
            }
        }
        else
        {
            // Bottom-up: the master's size comes from the already clamped children plus margins,
            // limited by the master's own bounds and written back to it.
            w[C] = Math.max(w[C], minW[C]);
            w[C] = Math.min(w[C], maxW[C]);
            pw = ml + mr + w[C] + w[L] + w[R];
            pw = Math.max(pw, parent.getMinW());
            pw = Math.min(pw, parent.getMaxW());
            h[C] = Math.max(h[C], minH[C]);
            h[C] = Math.min(h[C], maxH[C]);
            ph = mt + mb + h[C] + h[T] + h[B];
            ph = Math.max(ph, parent.getMinH());
            ph = Math.min(ph, parent.getMaxH());
            parent.setW(pw);
            parent.setH(ph);
        }
        /* 分配位置 */
        x[C] = 0 + w[L];
        // Offsets start at 0, with the centre just right of the left column and just below the top
        // row; margins enter only the size sums above.
        y[C] = 0 + h[T];
        // Top and bottom start at the centre's x, so the corner areas belong to no slot.
        x[T] = x[C];
        y[T] = 0;
        if (p[T] != null && p[T].isTopDown())
        {
            // Top-down edges take the centre's span; other edges keep their own size and may end
            // up shorter or longer than the centre.
            w[T] = w[C];
        }
        x[L] = 0;
        y[L] = y[C];
        if (p[L] != null && p[L].isTopDown())
        {
            h[L] = h[C];
        }
        x[B] = x[C];
        y[B] = y[C] + h[C];
        if (p[B] != null && p[B].isTopDown())
        {
            w[B] = w[C];
        }
        x[R] = x[C] + w[C];
        y[R] = y[C];
        if (p[R] != null && p[R].isTopDown())
        {
            h[R] = h[C];
        }
        /* 设置布局 */
        for (int s = 0; s < p.length; s++)
        {
            // Only occupied slots are written; the offsets computed for an empty slot are
            // discarded.
            if (p[s] != null)
            {
                p[s].setX(x[s]);
                p[s].setY(y[s]);
                p[s].setW(w[s]);
                p[s].setH(h[s]);
            }
        }
    }
    
}
