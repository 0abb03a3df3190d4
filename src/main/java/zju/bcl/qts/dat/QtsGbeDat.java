/*
 * Draws a per-phenotype effect chart from marker association data: every Phn child gets its own
 * y-axis band, and inside it each locus (Rel) shows a filled bar for its common value (Aod) plus
 * optional environment-specific segments (Env) stacked on the bar's top. The constructor builds
 * the Phn → Rel → Aod → Env tree and links it to a shared QtsGbeMap that supplies horizontal
 * positions through peer nodes. A single initialize(0) call runs phases 0 to 3 in turn: Aod and
 * Env widen their phenotype's value range, Phn derives ticks, this class splits the height among
 * phenotypes, and finally bars and plot bounds are sized. Drawing then runs legend, phenotype
 * bands, axes, the shared map, labels and bars.
 */
package zju.bcl.qts.dat;

import api.dat.bas.BaseSpan;
import api.dat.inf.Naviable;
import api.dat.inf.Span;
import api.plot.BasePlot;
import api.plot.Plot;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.tree.TreeUtil;
import api.utl.FileUtil;
import api.utl.FontUtil;
import api.utl.IconUtil;
import api.utl.JClrUtil;
import api.utl.PropUtil;
import api.view.PlotView;
import api.view.Viewable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.TreeSet;

import zju.bcl.QtxPrj;

/**
 * GBE(Genomic-by-Environment)
 * 表型效应曲线绘制类
 */
public class QtsGbeDat extends BaseSpan implements Naviable,Initializer,Plotable,Viewable{
	private static final long serialVersionUID = -6303057140568742114L;
	private QtsGbeMap gbeMap;
	private Font axiFnt = FontUtil.SANS.deriveFont(Font.BOLD,15f);
	private Font aodFnt = FontUtil.SANS.deriveFont(Font.BOLD,15f);
	private Font phnFnt = FontUtil.SANS.deriveFont(Font.BOLD,18f);
	private Color axiClr = Color.black;
	private Color envClr = Color.green;
	private Color genClr = Color.red;
	private Color phnClr = Color.blue;
	/**
	 * Line step used both as the x tick length pushed into the map and as the vertical spacing
	 * between stacked locus labels.
	 */
	private int xtkLen = FontUtil.metrics(axiFnt).getAscent() - FontUtil.metrics(axiFnt).getDescent() + 1;
	private int bslWgt = 2;
	private int xoyWgt = 2;
	private int xtkWgt = 1;
	private int ytkWgt = 1;
	private int envWgt = 3;
	private String genTag = " Common Genetic effect.";
	private String envTag = " Environmental-specific effect.";
	/**
	 * Height reserved above the chart for the legend; the outer plot's top and the legend plot
	 * both start at its negative.
	 */
	private int legendH = 24;
	/**
	 * Starting minimums; phase 0 raises xLimit to the map width and recomputes yLimit, and phase 3
	 * resets yLimit to the laid-out height.
	 */
	private int xLimit = 600;
	private int yLimit = 500;
	
	/** 位点 */
	private Map<String,QtsRelDat.QtsLoc> locMap;
	/** 表型效应值绘制尺寸策略 */
	private PLOT_SIZE_POLICY plotSizePolicy = PLOT_SIZE_POLICY.EQUAL;
	/**
	 * Chooses how phase 2 divides the free height among phenotypes by their value ranges eRng.
	 */
	private enum PLOT_SIZE_POLICY {
		/** 按实际大小比例绘制表型效应图谱(比例尺固定) */
		REALY,
		/** 按实际大小比例ln(1+x)绘制表型效应图谱(比例尺固定，突出远小于主效位点的微小效应数值) */
		LOG1P,
		/** 按固定绘制表型效应图谱(比例尺随表型效应区间大小而变) */
		EQUAL
	}
	/** 位点名称绘制策略 */
	private MARK_NAME_POLICY lociNamePolicy = MARK_NAME_POLICY.CHR_MRK;
	/**
	 * Chooses the label text a Rel draws under its bar for each locus in its key.
	 */
	private enum MARK_NAME_POLICY {
		/** 绘制标记位点序号 */
		SEQ,
		/** 绘制标记位点编号 */
		LOC,
		/** 绘制标记位点序号+标记位点编号 */
		SEQ_LOC,
		/** 绘制标记位点编号+标记位点序号 */
		LOC_SEQ,
		/** 绘制标记位点所在染色体序号-位点标记 */
		CHR_MRK,
		/** 绘制标记位点位点标记 */
		MRK
	}
	/** 表型Y轴坐标刻度标签格式 */
	private String ytkFmt = "%.2f";
	/** 当前Y轴坐标刻度标签最大格式串 */
	private String ytkBig = "";
	/**
	 * Legend drawn first by the outer plot: a colour swatch and tag for the common value, then the
	 * same for the environment-specific value, each pair preceded by a gap the width of "0000".
	 */
	private BasePlot<?> demoPlot = new BasePlot<Span>(this){
		private static final long serialVersionUID = -5480174108684230093L;
		{		ty = -legendH;	}
		@Override
		public void local(Graphics2D context){
			FontMetrics fontMetrics = FontUtil.metrics(gbeMap.envFnt);
			int textH= (fontMetrics.getAscent() - fontMetrics.getDescent());
			Rectangle colorRect=new Rectangle(0,textH/2,fontMetrics.stringWidth("00"),textH);
			int lgdMrg = fontMetrics.stringWidth("0000");
			//draw common genetic effect
			context.setFont(axiFnt);
			context.setColor(genClr);
			colorRect.translate(lgdMrg, 0);
			context.fill(colorRect);
			context.setColor(Color.black);
			context.drawString(genTag, colorRect.x+colorRect.width, colorRect.y + textH);
			colorRect.translate(colorRect.width + fontMetrics.stringWidth(genTag), 0);
			//draw special environmental effect
			context.setColor(envClr);
			colorRect.translate(lgdMrg, 0);
			context.fill(colorRect);
			context.setColor(Color.black);
			context.drawString(envTag, colorRect.x+colorRect.width, colorRect.y + textH);
			colorRect.translate(colorRect.width + fontMetrics.stringWidth(envTag), 0);
		}
	};
	
	/**
	 * 根据标记关联数据构造
	 * 
	 * @param qtsRel	标记关联数据
	 * @param gbeMap	GBE图谱
	 */
	public QtsGbeDat(QtsRelDat qtsRel,QtsGbeMap gbeMap){
		//构造表型
		for(QtsRelDat.QtsInt entry : qtsRel.intMap.values()){
			//构造特异环境效应 E
			if(!entry.env.equals("M")){
				mk(entry.phe,QtsGbeDat.Phn.class).mk(entry.lci,QtsGbeDat.Phn.Rel.class).mk(entry.a_d,QtsGbeDat.Phn.Aod.class).mk(entry.env,QtsGbeDat.Phn.Env.class).eVal = entry.val;
				continue;
			}
			//构造主效应 D
			mk(entry.phe,QtsGbeDat.Phn.class).mk(entry.lci,QtsGbeDat.Phn.Rel.class).mk(entry.a_d,QtsGbeDat.Phn.Aod.class).eVal = entry.val;
		}
		//少于2条染色体时不绘制染色体序号
		TreeSet<String> chrSet = new TreeSet<String>();
		for(QtsRelDat.QtsLoc entry : qtsRel.locMap.values())	chrSet.add(entry.chr);
		// Example: if every locus lies on chromosome "1", the set has size 1 and labels drop the
		// chromosome prefix, showing only mrk.
		if(chrSet.size()<2&&lociNamePolicy==MARK_NAME_POLICY.CHR_MRK)	lociNamePolicy = MARK_NAME_POLICY.MRK;
		//重新排序
		TreeUtil.reverse(this);
		//GBE属性
		this.gbeMap = gbeMap;
		//完成文件包层次引用→记录位点
		locMap = qtsRel.locMap;
		//命名图标
		set("view_text", "QTS_GBE");
		set("navigation_text", "QTS_GBE");
		set("view_icon", IconUtil.load(QtxPrj.class, "QtxGbeDat.ico", 16));
		set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeDat.ico", 24));
		//命名文件
		view.setPath(FileUtil.nonExt(qtsRel.getMom().as(QtxPrj.class).prePath) + ".GE");
	}

	@Override
	public Plot<?> plot() {
		return plot;
	}
	
	/**
	 * Outer plot; phase 3 sets its bounds left of x = 0 so the tick labels and rotated phenotype
	 * names fit.
	 */
	public SpanPlot<QtsGbeDat> plot = new SpanPlot<QtsGbeDat>(this){
		private static final long serialVersionUID = 7547797514910250231L;
		
		{	bg(Color.white);	}
		
		// Order matters: the legend is drawn before the phenotype bands, and the 2-pixel border
		// last so it sits on top.
		@Override
		public void local(Graphics2D context){
			//绘图说明
			demoPlot.world(context);
			//背景图谱
			super.local(context);
			//绘制边框
			context.setStroke(new BasicStroke(2f));
			context.drawRect(cx, cy, cw, ch);
		}
	};

	private PlotView view = new PlotView(this);
	public PlotView view() {
		return view;
	}

	@Override
	public void initialize(int phase) {
		// Each handled phase ends by calling super.initialize(phase) and then recursing with the
		// next phase; phase 4 falls to default and stops, so initialize(0) runs phases 0 to 3
		// exactly once each.
		switch (phase) {
		case 0: {
			plot.mg(50);
			//push down
			gbeMap.xtkWgt = xtkWgt;
			// Style values are copied into the map before its own phases 0 and 1 run, so the map's
			// width, read on the next lines, reflects them.
			gbeMap.xtkLen = xtkLen;
			gbeMap.xoyWgt = xoyWgt;
			gbeMap.aodFnt = aodFnt;
			gbeMap.axiClr = axiClr;
			gbeMap.initialize(0);
			gbeMap.initialize(1);
			xLimit = Math.max((int)Math.ceil(gbeMap.getW()),xLimit);
			// Height is the larger of a 16:9 share of the map width and 300 per phenotype; e.g.
			// width 1920 gives 1080, but five phenotypes give 1500, which wins.
			yLimit = (int) Math.max(gbeMap.getW()*1080d/1920d,size()*300);//FULLHD
			break;
		}
		case 1: {
			break;
		}
		case 2:{
			int yRemain = this.yLimit;
			// Each phenotype's margin yMrg, set in Phn phase 1, is taken off before sharing, so
			// only the rest is spread by value range.
			for(Phn phn: TreeUtil.kids(this,Phn.class))	yRemain -= phn.yMrg;
			switch (plotSizePolicy) {
			// Proportional share: ranges 1 and 9 with 1000 free pixels get 100 and 900.
			case REALY:{
				double eSum = 0;
				for(Phn phn: TreeUtil.kids(this,Phn.class))	eSum += phn.eRng;
				for(Phn phn: TreeUtil.kids(this,Phn.class))	phn.yRng = yRemain * phn.eRng / eSum;
				break;
			}
			// Shares by log1p of each range: ranges 1 and 9 give 0.693 and 2.303, so 1000 pixels
			// split about 231 and 769, lifting small effects.
			case LOG1P:{
				double[] eRngAfterLog1P = new double[size()];
				double eSumAfterLog1P = 0;
				int i = 0;
				// The array is indexed in the same kid order as the second loop, so index i in
				// both loops refers to the same Phn.
				for(Phn phn: TreeUtil.kids(this,Phn.class))	eSumAfterLog1P += eRngAfterLog1P[i++] = Math.log1p(phn.eRng);
				i = 0;
				for(Phn phn: TreeUtil.kids(this,Phn.class))	phn.yRng = yRemain * eRngAfterLog1P[i++] / eSumAfterLog1P;
				break;
			}
			default:{
				// Integer division: 1000 pixels over three phenotypes gives 333 each and drops the
				// remainder.
				for(Phn phn: TreeUtil.kids(this,Phn.class))	phn.yRng = yRemain / size();
				break;
			}
			}
			break;
		}
		case 3:{
			//接图位置
			int ytkSpn = FontUtil.width(axiFnt,ytkBig);
			// ytkBig holds the longest tick label across all phenotypes, filled in Phn phase 2, so
			// the left offset fits the widest label plus one phenotype-name line.
			int phnSpn = FontUtil.height(phnFnt);
			plot.cx(-ytkSpn-phnSpn);	plot.cw(ytkSpn+phnSpn+xLimit);
			// yLimit is replaced by the height reported after phases 0 to 2, so the outer bounds
			// cover the laid-out bands.
			yLimit = (int) Math.rint(super.getH());
			plot.cy(-legendH);	plot.ch(legendH+yLimit);
			break;
		}
		default:
			return;
		}
		super.initialize(phase);
		initialize(++phase);
	}
	
	/**
	 * One phenotype band; its Rel, Aod and Env children write into its eMin and eMax during phase
	 * 0, and Phn turns that range into ticks and a pixel scale yMod that the children read in
	 * phase 3.
	 */
	public class Phn extends BaseSpan implements Naviable,Plotable,Initializer{
		private static final long serialVersionUID = 851753583419014030L;
		private double	eMax = 0;
		private double	eMin = 0;
		private double	eRng = 0;
		private double	yMax = 0;
		private double	yMin = 0;
		private double	yRng = 0;
		private double	yMod = 0;
		private double[]	eTks = null;
		private double[]	yTks = null;
		/**
		 * Space kept for locus labels under the band: four label steps plus the axis width.
		 */
		private double yMrg = 0;
		
		@Override
		public void initialize(int phase) {
			switch(phase){
			case 0:{
				set("navigation_text", PropUtil.get(this, "key"));
				setX(0.0);	setW(xLimit);
				set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxPnoDat.ico", 24));
				break;
			}
			case 1:{
				//y轴留白
				yMrg = xtkLen*4+xoyWgt;
				//效应范围包含零点
				eMin = Math.min(0, eMin);	eMax = Math.max(0, eMax);
				// Range forced to include zero so the zero line is always inside the band.
				eRng = eMax - eMin;
				//额定标值 单位1
				double base = Math.pow(10, (int) Math.ceil(Math.log10(eRng))-1);
				//次级标值单位
				double tick = 0;
				// Tick step from the range's order of magnitude; e.g. eRng 3.7 gives base 1, 2 <
				// 3.7 < 5, so tick 0.5.
				if(base*2>eRng)	tick = base/5;else
				if(base*5>eRng)	tick = base/2;else
				tick =  base;
				//首、末次级刻度
				int nPosTick = (int) Math.ceil(eMax/tick)+1;
				int nNegTick = (int) Math.floor(eMin/tick)-1;
				//计表型效应刻度
				eTks = new double[nPosTick-nNegTick+1];
				// Continuing the example, 11 ticks from -1.0 to 4.0 in steps of 0.5 are stored.
				for (int j = nNegTick, i = 0; j <= nPosTick; j++) {
					eTks[i++] = j * tick;
				}
				// The range is widened to the outer ticks, here -1.0 to 4.0 with eRng 5.0, and
				// this widened eRng is what the outer class shares height by in phase 2.
				eMin = nNegTick * tick;
				eMax = nPosTick * tick;
				eRng = eMax - eMin;
				break;
			}
			case 2:{
				//循环分配
				yMod = yRng / eRng;
				yTks = new double[eTks.length];
				for(int i=0; i < yTks.length; i++) { 
					// Pixel ticks are rounded, so yMax, yMin and the recomputed yRng follow whole
					// pixels rather than yRng from phase 2 exactly.
					yTks[i] = Math.rint(eTks[i] * yMod);	
				}
				yMax = yTks[yTks.length-1];
				yMin = yTks[0];
				yRng = yMax - yMin;
				
				// Shifts the band so its lowest tick sits yMrg above the running offset, leaving
				// the label margin below.
				y = super.getY()-yMin+yMrg;//补齐
				h = yMax;
				//确定最大刻度串以预估接图宽度
				String sMax = String.format(ytkFmt, eMax);
				String sMin = String.format(ytkFmt, eMin);
				if(ytkBig.length()<sMax.length()) ytkBig = sMax;
				if(ytkBig.length()<sMin.length()) ytkBig = sMin;
				//预接图尺寸
				plot.cy((int)Math.rint(yMin-yMrg));	plot.ch((int)Math.rint(yRng+yMrg));
				plot.fy(true);
				break;
			}
			}
			super.initialize(phase);
		}

		//绘图器
		protected SpanPlot<Phn> plot = new SpanPlot<Phn>(this){
			private static final long serialVersionUID = 1897344655668457732L;
			
			@Override
			public void local(Graphics2D context){
				// Draws the zero line, the vertical axis from yMin to yMax and the bottom line at
				// yMin, then grey grid lines with right-aligned value labels at each tick.
				context.setStroke(new BasicStroke(xoyWgt,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
				context.setColor(axiClr);
				//坐标轴
				context.draw(new Line2D.Double(0,0,Phn.this.getW(),0));
				context.draw(new Line2D.Double(0,yMin,0,yMax));
				context.draw(new Line2D.Double(0,yMin,Phn.this.getW(),yMin));
				//y轴刻线
				context.setStroke(new BasicStroke(ytkWgt,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
				context.setFont(FontUtil.yFlip(axiFnt));
				// Shifts each label down by about half the text height so it centres on its grid
				// line.
				int	yAdjust = FontUtil.metrics(axiFnt).getAscent()/2-FontUtil.metrics(axiFnt).getDescent()/2;
				for(int i = 0; i< eTks.length ; i++)	{
					context.setColor(Color.gray.brighter());
					context.draw(new Line2D.Double(0,yTks[i],Phn.this.getW(),yTks[i]));
					context.setColor(axiClr);
					String tN = String.format(ytkFmt, eTks[i]);
					context.drawString(tN,-FontUtil.width(context, tN)-xoyWgt/2, (float) yTks[i]-yAdjust);
				}
				// The map is one object shared by all phenotypes, so it is moved to this band's
				// bottom before each draw.
				gbeMap.setY(yMin);
				gbeMap.plot().world(context);
				//表型名称
				String pN = Phn.this.get("key").toString();
				// The name goes left of the widest tick label, rotated a quarter turn about its
				// start at yMin; the transform is restored before the children draw.
				int  phnX = -FontUtil.width(axiFnt,ytkBig)-xoyWgt/2;
				int phnY = (int)yMin;
				context.setFont(FontUtil.yFlip(phnFnt));
				context.setColor(phnClr);
				
				AffineTransform save = context.getTransform();
				context.translate(phnX, phnY);
				context.rotate(Math.PI/2);
				context.drawString(pN,0,0);
				context.setTransform(save);
				
				super.local(context);
				
				//染色绘图框范围
				context.setColor(Color.red);
				context.setStroke(new BasicStroke(2));
				context.drawRect(0,cy,(int)Phn.this.getW(),ch);
			}
		};

		@Override
		public SpanPlot<?> plot() {
			return plot;
		}
		
		public class Rel extends BaseSpan implements Naviable,Plotable,Initializer{
			private static final long serialVersionUID = 1703108359263568755L;
			/**
			 * Map node with this Rel's key; its x extent is copied here, and Aod looks up its own
			 * peer under it.
			 */
			private QtsGbeMap.MapRel peer = null;
			//记录基因组位点名称
			private String[] locs = null;
			//记录连锁图谱位点名称
			private String[] seqs = null;
			
			@Override
			public void initialize(int phase) {
				switch(phase){
				case 0:{
					set("navigation_text", PropUtil.get(this, "key"));
					y = 0.0;h = 0.0;
					// The key must name a node in the map; as(...) then casts it to the expected
					// type.
					peer = gbeMap.to(PropUtil.get(this, "key")).as(QtsGbeMap.MapRel.class);
					x = peer.getX();w = peer.getW();
					//复合位点拆分
					locs = get("key").toString().split(",");
					// A key such as "m1,m2" is a composite of loci; each part must be a key of
					// locMap, since its seq is read without a null check.
					seqs = new String[locs.length];
					for(int i = 0;i<locs.length;i++){	seqs[i] = locMap.get(locs[i]).seq+"";	}
					// Composite keys get a different icon from single-locus keys.
					if(locs.length>1)	set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxEpiDat.ico", 24));
					else 				set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxMrkDat.ico", 24));
					break;
				}
				}
				super.initialize(phase);
			}
			
			//绘图
			protected SpanPlot<Rel> plot = new SpanPlot<Rel>(this){
				private static final long serialVersionUID = 1644270977817394340L;

				@Override
				public void local(Graphics2D context){
					context.setColor(Color.black);
					String[]	marks = null;
					FontMetrics metrics = FontUtil.metrics(axiFnt);
					// Labels stack downwards from one label step under yMin, one line per locus,
					// each centred on the Rel's width.
					int y = (int) yMin - xtkLen;
					int x;
					switch (lociNamePolicy) {
					case SEQ:{	marks = seqs;	break;	}
					case LOC:{	marks = locs;	break;	}
					case LOC_SEQ:{
						marks = new String[locs.length];
						for(int i = 0 ; i < locs.length ; i ++)	marks[i] = String.format("%s(%s)", locs[i] , seqs[i]);
						break;
					}
					case CHR_MRK:{
						marks = new String[locs.length];
						for(int i = 0 ; i < locs.length ; i ++)	marks[i] = String.format("%s-%s",locMap.get(locs[i]).chr , locMap.get(locs[i]).mrk);
						break;
					}
					case MRK:{
						marks = new String[locs.length];
						for(int i = 0 ; i < locs.length ; i ++)	marks[i] = String.format("%s",locMap.get(locs[i]).mrk);
						break;
					}
					default:{
						marks = new String[locs.length];
						// Default covers SEQ_LOC, giving "(seq)loc"; for key "m1,m2" with CHR_MRK
						// the two lines would be chr-mrk for m1 and for m2.
						for(int i = 0 ; i < locs.length ; i ++)	marks[i] = String.format("(%s)%s", seqs[i] , locs[i]);
						break;
					}
					}
					context.setFont(FontUtil.yFlip(axiFnt));
					for (String mark : marks) {
						y -= xtkLen;
						x = (int) (Rel.this.getW()-metrics.stringWidth(mark))/2;
						context.drawString(mark, x, y);
					}
					super.local(context);
				}
				
			};


			@Override
			public Plot<?> plot() {
				return plot;
			}

		}
		
		//Environmental effect
		public class Env extends BaseSpan implements Naviable,Plotable,Initializer{
			private static final long serialVersionUID = -4426963433402202938L;
			/**
			 * Environment-specific value added on top of the parent Aod's common value.
			 */
			private double eVal;
			private QtsGbeMap.MapEnv peer;
			
			@Override
			public void initialize(int phase) {
				if(phase == 0){
					//当前表型的最大绘制值
					double eAbs = getMom().as(Phn.Aod.class).eVal + eVal;
					// The plotted end of this segment is the common value plus this value, so that
					// sum is what must fit the phenotype's range.
					if(eAbs<  eMin) eMin = eAbs;
					if(eAbs>  eMax) eMax = eAbs;
					set("navigation_text", String.format("E%s=%.2f",get("key"),eVal));
					// The peer is found under the parent Aod's peer by this node's key, giving the
					// horizontal extent.
					peer = getMom().as(Phn.Aod.class).peer.to(PropUtil.get(this, "key")).as(QtsGbeMap.MapEnv.class);	
					x = peer.getX();w = peer.getW();
					set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeEnv.ico", 24));
				}
				// Phase 3: the segment starts at the parent bar's scaled height and extends by
				// this value times the phenotype's yMod.
				if(phase == 3){
					y = getMom().as(Aod.class).getH();
					h = eVal * yMod;
				}
			}
			@Override
			public SpanPlot<Env> plot() {
				return plot;
			}
			
			//self plot
			protected SpanPlot<Env> plot = new SpanPlot<Env>(this){
				private static final long serialVersionUID = 113806792993740269L;
				
				@Override
				public void local(Graphics2D context){
					//effectLine
					Stroke oldStroke = context.getStroke();
					// Draws a horizontal line at the segment's end, a vertical line at mid-width
					// from the bar top to it, and the key centred above the end for positive
					// values or below for non-positive ones.
					context.setStroke(new BasicStroke(envWgt,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
					context.setColor(envClr);
					context.draw(new Line2D.Double(0,Env.this.h,Env.this.w,Env.this.h));
					//halfLine
					context.draw(new Line2D.Double(Env.this.w*0.5,0,0.5*Env.this.w,Env.this.h));
					//text
					double indexX = 0.5*Env.this.w-0.5*FontUtil.width(gbeMap.envFnt,Env.this.get("key").toString());
					int	   indexH = FontUtil.light(gbeMap.envFnt);
					// Gap from the line to the text: half the stroke width rounded, plus two
					// pixels.
					int adjust = (int)Math.rint(envWgt/2.0)+2; 
					context.setFont(FontUtil.yFlip(gbeMap.envFnt));
					context.setColor(Color.black);
					//EtxtValue
					context.drawString(Env.this.get("key").toString(),(float)indexX,(float)(eVal>0?Env.this.h+adjust:Env.this.h-indexH-adjust));
					
					context.setStroke(oldStroke);
				}				
			};
		}
		
		//Genetic effect
		public class Aod extends BaseSpan implements Naviable,Initializer,Plotable{
			private static final long serialVersionUID = 603234138519109120L;

			//表型值
			private double eVal = 0;
			
			/**
			 * Map node for this value, found under the parent Rel's peer by key; it supplies x
			 * extent and draws the tag.
			 */
			private QtsGbeMap.MapAod peer = null;
			
			@Override
			public void initialize(int phase) {
				switch(phase){
				case 0:{
					set("navigation_text", String.format("%s M=%.2f",get("key"),eVal));
					//连锁位置信息
					peer = getMom().as(Rel.class).peer.to(PropUtil.get(this, "key")).as(QtsGbeMap.MapAod.class);	
					x = peer.getX();		w = peer.getW();		y = 0.0;
					// The bar of the common value is drawn in any case, so it always joins the range.
					if(eVal<  eMin) eMin = eVal;
					if(eVal>  eMax) eMax = eVal;
					//是主效应
					if(size()==0){
						set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeGG.ico", 24));
					}else
					//具有特异环境效应
					if(eVal == 0)	set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeEE.ico", 24));else
					set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeGE.ico", 24));
					// Icon rule: no Env children means a common value only, children with eVal 0
					// mean environment-specific only, otherwise both.
					break;
				}
				case 3:{
					// Scaled bar height; e.g. eVal -0.8 with yMod 100 gives h = -80, so the pillar
					// starts at -80 with height 80, below zero.
					h = eVal * yMod;
					// Pillar width is the peer width minus the map's aodMrg, leaving a gap between
					// adjacent bars.
					pillar = new Rectangle2D.Double(0, Math.min(0,h), w-gbeMap.aodMrg, Math.abs(h));
					break;
				}
				default:
					// Only phases 0 and 3 reach super.initialize here; phases 1 and 2 return
					// early.
					return;
				}
				
				super.initialize(phase);
			}
			//效应柱体
			private Rectangle2D pillar;
			protected SpanPlot<Aod> plot = new SpanPlot<Aod>(this){
				private static final long serialVersionUID = 6227867611958498548L;
				
				@Override
				public void local(Graphics2D context){
					Stroke oldStroke = context.getStroke();
					Color oldColor = context.getColor();
					Font oldFont = context.getFont();
					
					//set barColor
					context.setColor(genClr);
					//barLine
					context.setStroke(new BasicStroke(bslWgt,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
					// Edge line at the bar's scaled end, then a translucent fill of the pillar in
					// the same colour.
					context.draw(new Line2D.Double(0,Aod.this.h,pillar.getWidth(),Aod.this.h));
					//barFill
					context.setColor(JClrUtil.opacity(genClr,0.375f));
					context.fill(pillar);
					//prepare tag
					context.setColor(Color.black);
					AffineTransform oldTransform = context.getTransform();
					// The tag is drawn relative to the band's bottom at yMin, not to the bar.
					context.translate(0, (int)yMin);
					peer.drawTag(context);
					context.setTransform(oldTransform);
					
					// Colour, stroke and font are restored before children draw, so Env plots
					// start from the state in effect before this bar.
					context.setColor(oldColor);
					context.setStroke(oldStroke);
					context.setFont(oldFont);
					
					super.local(context);
				}
			};
			
			@Override
			public SpanPlot<Aod> plot() {
				return plot;
			}		
		}
	}
}
