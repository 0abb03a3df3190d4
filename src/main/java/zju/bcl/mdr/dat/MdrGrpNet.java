/*
 * Builds and draws an interaction network from a parsed MdrRawNet. The constructor copies the
 * locus sequence, usage and count data it needs, colours each locus by how often it is used, and
 * adds one Int child per interaction row. Each locus is drawn as a labelled horizontal line at
 * seq*locSpan. Each multi-locus interaction is a column of coloured squares joined by a vertical
 * bar. initialize(0) derives stroke and square sizes from locSpan and intSpan and sizes the plot
 * canvas, so it must run again after either span changes.
 */
package zju.bcl.mdr.dat;

import api.dat.bas.BaseSpan;
import api.dat.inf.Naviable;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.utl.Draw;
import api.utl.FontUtil;
import api.utl.JClrUtil;
import api.view.PlotView;
import api.view.Viewable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.Map;

public class MdrGrpNet extends BaseSpan implements Naviable,Plotable,Viewable,Initializer
{
    private static final long serialVersionUID = -3772642472577687045L;

    /**
     * One interaction drawn as a column: a translucent vertical bar spanning its loci plus one
     * square per locus; locIDs holds the locus IDs it links.
     */
    public class Int extends BaseSpan implements Plotable,Viewable,Initializer
    {
        private static final long serialVersionUID = -8457841447439361577L;

        private String [] locIDs=null;

        @Override
        public void initialize(int step)
        {
            switch(step)
            {
                // Step 0 clears the cached geometry so the base class recomputes it, and re-reads
                // locIDs from the "key" value, the same comma-joined ID string the constructor
                // passes to addTo.
                case 0: this.x=this.y=this.w=this.h=null;
                        locIDs=get("key").toString().split(",");
                        break;
                default:return;
            }
            super.initialize(step);
        }

        @Override
        public double getW()
        {
            // Every interaction column has the same width, so the canvas width grows linearly with
            // the number of columns.
            return intSpan;
        }

        @Override
        public double getX()
        {
            // Single-locus interactions report x = 0, so they all stack in one column at the
            // origin instead of taking columns of their own.
            return locIDs.length<2?0.0:super.getX();
        }

        private SpanPlot<Int>  plot=new SpanPlot<Int>(this)
        {
            private static final long serialVersionUID = 6745541459465494269L;

            @Override
            public void local(Graphics2D context)
            {
                Stroke oldStroke=context.getStroke();
                Color  oldColor =context.getColor();
                context.setStroke(new BasicStroke(intLine,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));

                //先画竖线
                if(locIDs.length > 1)
                {
                    // The bar colour depends on the number of loci: 2 gives index 0 (green), 3
                    // gives blue, 4 cyan, 5 orange, and 6 wraps back to green.
                    context.setColor(INT_COLOR[(locIDs.length-2)%INT_COLOR.length]);
                    // Keys built by MdrRawNet list IDs in ascending sequence order, so the first
                    // and last entries give the bar's top and bottom.
                    double y1=locSeqMap.get(locIDs[0])*locSpan;
                    double y2=locSeqMap.get(locIDs[locIDs.length-1])*locSpan;
                    context.draw(new Line2D.Double(0,y1,0,y2));
                }

                double y;
                //再画方形
                for(String loc:locIDs)
                {
                    y=locSeqMap.get(loc)*locSpan*uy();
                    // Each square is 2*intSize wide and centred on x = 0 and on the locus row; its
                    // fill comes from the locus usage colour.
                    Draw.squr(context, -intSize, y-intSize, 2*intSize, locClrMap.get(loc));
                }

                // The caller's stroke and colour are restored because the same Graphics2D is
                // reused for sibling plots.
                context.setStroke(oldStroke);
                context.setColor(oldColor);
            }
        };

        @Override
        public SpanPlot<?> plot()
        {
            return plot;
        }

        private PlotView view=new PlotView(this);

        public PlotView view()
        {
            return view;
        }
    }

    public static final Font SNP_FONT=new Font(Font.MONOSPACED,Font.PLAIN,13);

    /**
     * Row spacing is tied to the label font: size 13 minus 2 gives 11 pixels, which is also the
     * default column width.
     */
    public static final int MIN_LOC_SPAN=SNP_FONT.getSize()-2;
    public static final int MIN_INT_SPAN=MIN_LOC_SPAN;

    public static final int MIN_LOC_LINE=1;
    public static final int MIN_INT_SIZE=5;
    public static final int MIN_INT_LINE=4;

    /**
     * locSpan is the vertical distance between locus rows and intSpan the horizontal width of each
     * interaction column; both scale the derived sizes in initialize.
     */
    public int locSpan=MIN_LOC_SPAN;
    public int intSpan=MIN_INT_SPAN;
    public int locLine=MIN_LOC_LINE;

    public int intSize=MIN_INT_SIZE;
    public int intLine=MIN_INT_LINE;

    /**
     * Seeds for the widest label text; the constructor replaces them with any longer locus ID or
     * number, and initialize measures the "(NO)ID" label built from them.
     */
    private String longID="rs";
    private String longNO="()";

    public static final String SNP_FMT="(%s)%s";

    private int maxLocUse=0;
    private int numIntDm1=0;
    private int numIntAll=0;
    private Map<String,Integer> locSeqMap;
    private Map<String,Integer> locUseMap;
    private Map<String,Color>   locClrMap=new HashMap<String,Color>();

    private static final Color [] INT_COLOR=new Color[]{Color.green,Color.blue,Color.cyan,Color.orange};
    static
    {
        // Every palette colour is replaced once, at class load, by a 20%-opacity version so
        // overlapping bars stay visible.
        for(int i=0;i<INT_COLOR.length;i++)
            INT_COLOR[i]=JClrUtil.opacity(INT_COLOR[i], 0.2F);
    }

    public MdrGrpNet(MdrRawNet rawInt)
    {
        locSeqMap=rawInt.locSeqMap;
        locUseMap=rawInt.locUseMap;
        maxLocUse=rawInt.maxLocUse;
        // Total interaction rows versus single-locus rows; their difference is the number of
        // columns the canvas needs.
        numIntAll=rawInt.intMatrix.length;
        numIntDm1=rawInt.dimNum[0];

        for(int i=0;i<rawInt.locMatrix.length;i++)
        {
            String snpNO=rawInt.locMatrix[i][0];
            String snpID=rawInt.locMatrix[i][1];
            if(longID.length()<snpID.length())longID=snpID;
            if(longNO.length()<snpNO.length())longNO=snpNO;
            // Loci shade from gray toward red by relative use; for example use 3 with maxLocUse 6
            // gives the colour halfway between the two.
            locClrMap.put(snpID, JClrUtil.interpolate(Color.gray, Color.red, (float)locUseMap.get(snpID)/maxLocUse));
        }

        for(int i=0;i<rawInt.intMatrix.length;i++)
        {
            Int newInt=new Int();
            String key=rawInt.intMatrix[i][1];
            newInt.locIDs=key.split(",");
            // The comma-joined ID key both identifies the child and is re-split when the child
            // initializes.
            addTo(newInt, key);
        }

        set("navigation_text","MDR_NET");
        set("view_text","MDR_NET");
        view=new PlotView(this);
        // Called last because it needs numIntAll, numIntDm1, locSeqMap and the label strings that
        // were set above.
        initialize(0);
    }

    @Override
    public void initialize(int step)
    {
        switch(step)
        {
            // Integer division scales squares only in whole steps. The defaults 11/11 give intSize
            // 5, locLine 1 and intLine 4; doubling both spans to 22 gives 10, 2 and 8.
            case 0: intSize=MIN_INT_SIZE*Math.min(intSpan/MIN_INT_SPAN,locSpan/MIN_LOC_SPAN);
                    locLine=MIN_LOC_LINE*intSize/MIN_INT_SIZE;
                    intLine=MIN_INT_LINE*intSize/MIN_INT_SIZE;
                    // The canvas starts left of 0 by the widest label plus one square radius, so
                    // labels drawn at cx() never overlap the squares centred at 0.
                    plot.cx(-FontUtil.width(SNP_FONT, String.format(SNP_FMT, longNO, longID))-intSize);
                    plot.cw(Math.abs(plot.cx())+(numIntAll-numIntDm1)*intSpan);
                    plot.cy(-intSize);
                    // Height covers one locSpan per locus, and the margin grows with intSize so
                    // squares on the edge rows are not clipped.
                    plot.ch(locSeqMap.size()*locSpan);
                    plot.mg(10+intSize);

                    this.x=this.y=this.w=this.h=null;
                    break;
            default:return;
        }
        super.initialize(step);
    }

    private SpanPlot<MdrGrpNet>  plot=new SpanPlot<MdrGrpNet>(this)
    {
        private static final long serialVersionUID = 6847920578956208193L;

        @Override
        public void local(Graphics2D context)
        {
            context.setStroke(new BasicStroke(locLine));
            context.setFont  (SNP_FONT);
            for(Map.Entry<String,Integer> entry:locSeqMap.entrySet())
            {
                // Each locus gets a horizontal line across the full canvas width at its sequence
                // row.
                double y=entry.getValue()*locSpan;
                context.setColor(new Color(128,128,0));
                context.draw(new Line2D.Double(0, y, cw(),y));
                context.setFont(SNP_FONT);
                // The label baseline drops by a quarter of the font height so the text sits
                // roughly centred on the line.
                y+=FontUtil.height(context)/4.0;
                context.setColor(Color.black);
                // Labels read "(seq)id", for example "(3)rs123" for the locus with sequence 3.
                String snp=String.format(SNP_FMT, entry.getValue(), entry.getKey());
                context.drawString(snp, cx(),(float)y);

                super.local(context);
            }
        }
    };

    @Override
    public SpanPlot<MdrGrpNet> plot()
    {
        return plot;
    }

    private PlotView view;
    public PlotView view()
    {
        return view;
    }
}
