/*
 * Places child plots in a row-by-column grid, with each child naming its cell by the first two
 * values of its site. layout() derives each column's width range and each row's height range from
 * the tightest limits among the cells in it. It then either spreads the master's size minus margin
 * across columns and rows in proportion to their ranges (top-down), or sizes each column and row
 * to its largest clamped child and resizes the master to match. Finally, each cell is placed at
 * running offsets with its column's width and its row's height.
 */
package api.plot.layout;

import api.acs.BaseAccessory;
import api.plot.Plot1;
import api.plot.Plots;
import api.tree.TreeUtil;

public class GridLayout extends BaseAccessory<Plot1> implements Layout
{
    
    private int row = 0;
    
    private int col = 0;
    
    /**
     * True fits the grid into the master's current size; false sizes the master from its children.
     * The default is true.
     */
    private boolean topDown = true;
    
    public boolean isTopDown()
    {
        return topDown;
    }
    
    public void setTopDown(boolean topDown)
    {
        this.topDown = topDown;
    }
    
    /**
     * Demo: a 4-by-3 grid of plain plots, each allowed 120..280 wide and 60..180 high, laid out
     * bottom-up inside a 20-pixel margin.
     */
    public static void main(final String[] args)
    {
        final int c = 3;
        final int r = 4;
        final Plot1 plotG = new Plot1();
        final GridLayout layout = new GridLayout(r, c);
        layout.setTopDown(false);
        plotG.setLayout(layout);
        plotG.setMargin(new Margin(20));
        final Plot1[][] plots = new Plot1[r][c];
        for (int i = 0; i < r; i++)
        {
            for (int j = 0; j < c; j++)
            {
                final int w = 200;
                final int h = 120;
                final int dw = 80;
                final int dh = 60;
                plots[i][j] = new Plot1();
                plots[i][j].setMaxW(w + dw);
                plots[i][j].setMinW(w - dw);
                plots[i][j].setMaxH(h + dh);
                plots[i][j].setMinH(h - dh);
                plots[i][j].setSite(i, j);
                plotG.add(plots[i][j]);
            }
        }
        Plots.debug(plotG);
    }
    
    public GridLayout(final int row, final int col)
    {
        this.row = row;
        this.col = col;
    }
    
    public GridLayout()
    {
        this(0, 0);
    }
    
    public int getRow()
    {
        return row;
    }
    
    public void setRow(final int row)
    {
        this.row = row;
    }
    
    public int getCol()
    {
        return col;
    }
    
    public void setCol(final int col)
    {
        this.col = col;
    }
    
    @Override
    public void layout()
    {
        // A grid with no rows or no columns leaves the children untouched.
        if (row < 1 || col < 1)
        {
            return;
        }
        /* 列宽、行高测量值 */
        final int[] maxColW = new int[col];
        final int[] minColW = new int[col];
        final int[] maxRowH = new int[row];
        final int[] minRowH = new int[row];
        for (int i = 0; i < row; i++)
        {
            // Short limits act as starting sentinels that the first cell's limits replace; a row
            // or column with no child keeps them.
            maxRowH[i] = Short.MAX_VALUE;
            minRowH[i] = Short.MIN_VALUE;
        }
        for (int i = 0; i < col; i++)
        {
            maxColW[i] = Short.MAX_VALUE;
            minColW[i] = Short.MIN_VALUE;
        }
        /* 总宽、总高测量值 */
        int maxW = 0;
        int minW = 0;
        int maxH = 0;
        int minH = 0;
        int mt = 0;
        int ml = 0;
        int mb = 0;
        int mr = 0;
        final Plot1 parent = getMaster();
        final Margin m = parent.getMargin();
        if (m != null)
        {
            mt = m.getT();
            ml = m.getL();
            mb = m.getB();
            mr = m.getR();
        }
        final Plot1[][] plots = new Plot1[row][col];
        // Site values must lie inside the grid; a column's range is the intersection of its cells'
        // ranges, meaning the smallest maximum and the largest minimum, and rows are handled the
        // same way.
        for (final Plot1 plot : TreeUtil.kids(parent, Plot1.class))
        {
            final int r = plot.getSite()[0];
            final int c = plot.getSite()[1];
            plots[r][c] = plot;
            maxColW[c] = Math.min(maxColW[c], plot.getMaxW());
            minColW[c] = Math.max(minColW[c], plot.getMinW());
            maxRowH[r] = Math.min(maxRowH[r], plot.getMaxH());
            minRowH[r] = Math.max(minRowH[r], plot.getMinH());
        }
        for (int i = 0; i < row; i++)
        {
            maxH += maxRowH[i];
            minH += minRowH[i];
        }
        for (int i = 0; i < col; i++)
        {
            maxW += maxColW[i];
            minW += minColW[i];
        }
        /* 列宽、行高实测值 */
        final int[] colW = new int[col];
        final int[] rowH = new int[row];
        for (int i = 0; i < col; i++)
        {
            colW[i] = 0;
        }
        for (int i = 0; i < row; i++)
        {
            rowH[i] = 0;
        }
        /* 布局总宽、总高实测值 */
        int w = 0;
        int h = 0;
        if (isTopDown())
        {
            // The usable size is the master's size minus margins, forced into what the columns and
            // rows can add up to; the master itself is not resized in this branch.
            w = parent.getW() - ml - mr;
            h = parent.getH() - mt - mb;
            w = Math.min(w, maxW);
            w = Math.max(w, minW);
            h = Math.min(h, maxH);
            h = Math.max(h, minH);
            /* 计算列宽 */
            {
                // Only the surplus above the summed minimums is shared out, in proportion to each
                // column's range.
                final int sumColW = w - minW;
                int useColW = 0;
                int incColW = 0;
                final int[] colR = new int[col];
                int sumColR = 0;
                for (int i = 0; i < col; i++)
                {
                    colR[i] = maxColW[i] - minColW[i];
                    sumColR += colR[i];
                }
                int useColR = 0;
                for (int i = 0; i < col - 1; i++)
                {
                    if (colR[i] > 0)
                    {
                        useColR += colR[i];
                        // Each share comes from the running total of ranges, floored, minus what
                        // was already handed out, so rounding never accumulates: a surplus of 10
                        // over ranges 1, 1, 1 gives 10 * 1 / 3 = 3, then 10 * 2 / 3 - 3 = 3.
                        incColW = (sumColW * useColR) / sumColR - useColW;
                        useColW += incColW;
                        colW[i] = minColW[i] + incColW;
                    }
                    else
                    {
                        colW[i] = minColW[i];
                    }
                }
                // The last column takes the rest, 10 - 6 = 4 in that example, so the columns
                // always sum to the usable width, even when the last column's own range is zero.
                colW[col - 1] = minColW[col - 1] + sumColW - useColW;
            }
            /* 计算行高 */
            {
                // Rows use the same cumulative split as columns.
                final int sumRowH = h - minH;
                int useRowH = 0;
                int incRowH = 0;
                final int[] rowR = new int[row];
                int sumRowR = 0;
                for (int i = 0; i < row; i++)
                {
                    rowR[i] = maxRowH[i] - minRowH[i];
                    sumRowR += rowR[i];
                }
                int useRowR = 0;
                for (int i = 0; i < row - 1; i++)
                {
                    if (rowR[i] > 0)
                    {
                        useRowR += rowR[i];
                        incRowH = (sumRowH * useRowR) / sumRowR - useRowH;
                        useRowH += incRowH;
                        rowH[i] = minRowH[i] + incRowH;
                    }
                    else
                    {
                        rowH[i] = minRowH[i];
                    }
                }
                rowH[row - 1] = minRowH[row - 1] + sumRowH - useRowH;
            }
        }
        else
        {
            for (final Plot1 plot : TreeUtil.kids(parent, Plot1.class))
            {
                final int r = plot.getSite()[0];
                final int c = plot.getSite()[1];
                // Each child's own size is clamped into its column and row ranges; the column then
                // takes its widest such child and the row its tallest.
                int cw = plot.getW();
                cw = Math.min(cw, maxColW[c]);
                cw = Math.max(cw, minColW[c]);
                int rh = plot.getH();
                rh = Math.min(rh, maxRowH[r]);
                rh = Math.max(rh, minRowH[r]);
                colW[c] = Math.max(colW[c], cw);
                rowH[r] = Math.max(rowH[r], rh);
            }
            for (final int cw : colW)
            {
                w += cw;
            }
            for (final int rh : rowH)
            {
                h += rh;
            }
            // Margins are added back before the master's own limits apply; if those limits cut the
            // total, the cells keep their sizes and are not shrunk to fit.
            w += ml + mr;
            h += mt + mb;
            w = Math.min(w, parent.getMaxW());
            w = Math.max(w, parent.getMinW());
            h = Math.min(h, parent.getMaxH());
            h = Math.max(h, parent.getMinH());
            parent.setW(w);
            parent.setH(h);
        }
        /* 布局 */
        int x = 0;
        int y = 0;
        // Offsets start at 0 and run left to right, then top to bottom; every cell must hold a
        // child, since each one is written to.
        for (int i = 0; i < row; i++)
        {
            x = 0;
            for (int j = 0; j < col; j++)
            {
                plots[i][j].setX(x);
                plots[i][j].setY(y);
                plots[i][j].setW(colW[j]);
                plots[i][j].setH(rowH[i]);
                x += colW[j];
            }
            y += rowH[i];
        }
    }
    
}
