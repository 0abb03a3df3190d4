/*
 * Draws the interaction network for every phenotype from database query results. The constructor
 * queries one row per phenotype with its column count and takes the locus list from MdrRawOut. It
 * maps each locus to its row index and builds a layout: a legend, then a centre strip holding a
 * locus-name column and one bordered block per phenotype. Each block holds a PhenPlot, which runs
 * its own query for that phenotype's interactions and, on every paint, draws locus lines,
 * interaction bars and squares scaled to its current size. Jvdb must point at the right database
 * and schema before construction, as main does.
 */
package zju.bcl.mdr.dat;

import api.dat.inf.Naviable;
import api.dbms.Jvdb;
import api.dbms.QueryRecord;
import api.dbms.QueryRecordList;
import api.dbms.task.Query;
import api.plot.Plot1;
import api.plot.Plots;
import api.plot.TextPlot;
import api.plot.layout.BondLayout;
import api.plot.layout.Border;
import api.plot.layout.Margin;
import api.plot.layout.PageLayout;
import api.utl.Draw;
import api.utl.IconUtil;
import api.view.Viewable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.Arrays;
import java.util.HashMap;

import zju.bcl.QtxPrj;

public class MdrNetDat extends Plot1 implements Viewable, Naviable
{
    /**
     * Query results cached at construction: locList has one record per locus (its order sets the
     * row order), and pheList has one record per phenotype with its column count "spn".
     */
    private QueryRecordList locList;
    private QueryRecordList pheList;

    /**
     * Maps a locus name to its row index in locList; PhenPlot uses it to place squares on the
     * matching locus line.
     */
    private HashMap<String, Integer> loc2seq;

    /**
     * 以下为测试程序:
     * @param args
     */
    public static void main(String[] args)
    {
        Jvdb.setDB("qtx_db");
        Jvdb.setSC("MDR01");

        MdrRawOut newOut = new MdrRawOut("SampleData.pre");
        MdrNetDat test = new MdrNetDat(newOut);
        test.sx = 1;
        test.sy = 1;
        Plots.debug(test);
    }

    // 参数
    private int traitNameHeight = 20;
    /**
     * Only held here and exposed through its getter and setter; nothing shown in this class reads
     * it for drawing.
     */
    private float maxLocTxtHeight = 16f;

    public float getMaxLociTextHeight()
    {
        return maxLocTxtHeight;
    }

    public void setMaxLociTextHeight(float maxHeight)
    {
        this.maxLocTxtHeight = maxHeight;
    }

    private Color lociColor = Color.red;

    public Color getLociColor()
    {
        return lociColor;
    }

    public void setLociColor(Color color)
    {
        this.lociColor = color;
    }

    // plots
    private Plot1 plotLociName = new Plot1();
    /**
     * Built in the constructor; the locus-name column is created here because the constructor only
     * configures it.
     */
    private Plot1 plotLengend;
    private Plot1 plotCenter;

    // 每个phenotype的plot
    class PhenPlot extends Plot1
    {
        /**
         * The interactions of one phenotype, ordered by dimension so single-locus rows come first;
         * nspan is the number of columns to divide the width into.
         */
        private QueryRecordList lsInt;
        private int nspan;

        private PhenPlot(String name, int numberOfSpan)
        {
            this.nspan = numberOfSpan;
            StringBuilder sb = new StringBuilder();
            Query qryPheInt;
            // Single quotes in the name are doubled so the name stays a single SQL string literal.
            sb.append("SELECT * FROM MDR_INT\tWHERE PHE ='").append(String.valueOf(name).replace("'", "''"))
                    .append("' ORDER BY DIM");
            qryPheInt = Jvdb.query(sb.toString());
            lsInt = new QueryRecordList(qryPheInt);
        }

        @Override
        public void plot(Graphics2D g)
        {
            Color oldColor = g.getColor();
            Stroke oldStroke = g.getStroke();
            // Node size is 80% of the smaller of row height and column width. For example, H 200
            // with 10 loci gives 20, and W 300 with 5 spans gives 60, so the node is 16; then bar
            // stroke 6.4 and line stroke 3.2.
            float locNodeWeidht = Math.min((float) getH() / locList.size(),
                    (float) getW() / nspan) * 0.8f;
            float intLineWeight = Math.max(0.2f, locNodeWeidht * 0.4f);
            float locLineWeight = Math.max(0.1f, locNodeWeidht * 0.2f);

            g.setStroke(Plots.stroke(locLineWeight));
            // 绘制位点线条，按照loc的顺序先绘制所有位点线条
            for (int i = 0; i < locList.size(); i++)
            {
                // Locus lines sit at the centre of each of locList.size() equal bands, matching
                // the square centres computed below.
                float locY = (i + 0.5f) * getH() / locList.size();
                g.draw(new Line2D.Float(0, locY, getW(), locY));
            }

            // use is the column centre in span units. Every single-locus record stays at 0.5, and
            // each multi-locus record moves one column right.
            float use = 0.5f;// 在一个plot里面的坐标区域，从0.5到span-0.5
            // 绘制相互作用线条，把所有的相互作用都画完
            g.setStroke(Plots.stroke(intLineWeight));
            for (QueryRecord qr : lsInt)
            {
                int order = (Integer) qr.get("dim");
                // Example with nspan 4 (two single-locus and three two-locus records): the singles
                // draw at 0.5, the others at 1.5, 2.5 and 3.5, times W/4.
                if (order > 1)
                    use += 1;
                float intX = use * getW() / nspan;
                String[] lci = qr.get("lci", String.class).split(",");
                // Only the first dim IDs of the "lci" list are used, so each record needs at least
                // dim entries and each must be a key of loc2seq.
                float[] intY = new float[order];
                for (int i = 0; i < intY.length; i++)
                {
                    intY[i] = (loc2seq.get(lci[i]) + 0.5f) * getH()
                            / locList.size();
                    if (intY[i] < 0.0f)
                        System.out.println(lci[i] + " " + intY[i]);
                }
                // Sorting the y values lets the bar run from the topmost to the bottommost locus
                // whatever order the IDs were stored in.
                Arrays.sort(intY);
                g.draw(new Line2D.Float(intX, intY[0], intX, intY[order - 1]));
                // 绘制节点方格
                for (int i = 0; i < intY.length; i++)
                {
                    // Squares are centred on the column and locus line and filled with the
                    // configurable loci colour.
                    Draw.squr(g, intX - locNodeWeidht * 0.5f,
                            intY[i] - locNodeWeidht * 0.5f, locNodeWeidht,
                            getLociColor());

                }
            }
            // The stroke and colour are restored so sibling plots drawn with the same Graphics2D
            // are unaffected.
            g.setColor(oldColor);
            g.setStroke(oldStroke);
        }
    }

    public MdrNetDat(MdrRawOut rawOut)
    {
        // 准备plot对象
        plotLociName.setMaxW(120);
        plotLociName.setMinW(120);
        plotLociName.setBorder(new Border(2));
        plotLociName.setSite(2);
        plotLociName.setLayout(new PageLayout(2));

        // 准备 Lengend 对象
        plotLengend = new Plot1();
        // The legend height may vary between 60 and 120.
        plotLengend.setMinH(60);
        plotLengend.setMaxH(120);
        plotLengend.setBorder(new Border(2));
        plotLengend.setSite(3);
        // 准备 Center 对象
        plotCenter = new Plot1();
        plotCenter.setBorder(new Border(2));
        plotCenter.setSite(0);
        plotCenter.setLayout(new PageLayout(1));

        Query qryPhe;
        Query qryLoc;
        /*
         * 计算出每个phenotype的plot中的格子个数
         */
        StringBuilder sb = new StringBuilder();
        // Each phenotype gets one column per interaction of dimension two or more, plus one shared
        // column for all single-locus interactions; for example, three pairs give SPN 4.
        sb.append(
                "SELECT PHE, SUM(CASE WHEN DIM < 2 THEN 0 ELSE 1 END) + 1 AS SPN FROM ")
                .append(rawOut.getIntTab()).append(" GROUP BY PHE");

        // 计算出本例中涉及到的所有trait
        qryPhe = Jvdb.query(sb.toString());
        // 取得rawOut计算出来的位点
        qryLoc = rawOut.getLocQry();
        // 缓存traits在QueryRecordList里
        pheList = new QueryRecordList(qryPhe);
        // 缓存loci在QueryRecordList里
        locList = new QueryRecordList(qryLoc);

        // 把loci缓存到map里（值是号码）
        loc2seq = new HashMap<String, Integer>();
        for (QueryRecord qr : locList)
        {
            // Row indices become the sequence numbers PhenPlot uses for y positions, so they must
            // follow the order the names are added below.
            loc2seq.put(qr.get("loc", String.class), qr.getRow());
        }

        // 准备layout
        setLayout(new BondLayout());
        setMargin(new Margin(10));
        add(plotLengend);
        add(plotCenter);

        // 准备每个表现型条块里的位点plot
        for (QueryRecord qr : locList)
        {
            // One right-aligned text plot per locus, added in locList order so each name lines up
            // with its locus line in every PhenPlot.
            plotLociName.add(new TextPlot(qr.get("loc", String.class), null,
                    0.95f, 0.5f));
        }
        // A fixed-height filler as tall as each phenotype's name strip, so the name column's locus
        // rows keep the same height as the rows in the phenotype blocks.
        Plot1 dummyNamePlot = new TextPlot("dummy");
        dummyNamePlot.setMinH(traitNameHeight);
        dummyNamePlot.setMaxH(traitNameHeight);
        plotLociName.add(dummyNamePlot);
        plotCenter.add(plotLociName);

        for (int i = 0; i < pheList.size(); i++)
        {
            // 取得每个traits的name和数量
            String name = (String) pheList.get(i).get("phe");
            int span = (Integer) pheList.get(i).get("spn");
            // 准备每个phenotype的plot（一个转置的矩阵）
            Plot1 plotPheBase = new Plot1();
            plotPheBase.setLayout(new PageLayout(2));

            // The PhenPlot runs its database query here, once per phenotype, while the view is
            // being built.
            PhenPlot plotPheMain = new PhenPlot(name, span);
            plotPheBase.add(plotPheMain);

            TextPlot plotPheName = new TextPlot(name);
            plotPheName.setMaxH(traitNameHeight);
            plotPheName.setMinH(traitNameHeight);
            plotPheName.setBorder(new Border(2, Color.black));
            plotPheBase.add(plotPheName);

            plotPheBase.setBorder(new Border(2, Color.orange));
            // Block width is bounded per column: between 5 and 20 pixels per span, for example 20
            // to 80 pixels when span is 4.
            plotPheBase.setMaxW(span * 20);
            plotPheBase.setMinW(span * 5);
            plotCenter.add(plotPheBase);
        }
        set("navigation_text", "MDR_NET");
        set("view_text", "MDR_NET");
        set("navigation_tool", "SNP interplay network detected by GMDR.");
        set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxNetDat.ico", 24));
        set("view_icon", IconUtil.load(QtxPrj.class, "QtxNetDat.ico", 16));
    }

}
