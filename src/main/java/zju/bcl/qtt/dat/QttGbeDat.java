/*
 * Builds and draws a chart of QTL effects with one panel per trait, showing additive bars for each
 * locus set and environment-specific bars stacked on their ends. The constructor turns the rows of
 * a QttRelDat grid into a four-level tree: trait, locus set, additive term, environment. Each node
 * takes its horizontal position and width from its peer node in a QttGbeMap. Layout runs as
 * numbered stages. Stage 0 gathers effect ranges and map geometry, stage 1 picks tick steps, stage
 * 2 shares the height among traits and converts effects to pixels, and stage 3 sizes the bars and
 * the outer clip. The nested SpanPlot objects then draw axes, ticks, labels, the genome map, the
 * bars and a legend from the values those stages leave behind.
 */
package zju.bcl.qtt.dat;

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
import java.util.LinkedHashMap;
import java.util.Map;

import zju.bcl.QtxPrj;

public class QttGbeDat extends BaseSpan  implements Naviable, Initializer, Plotable, Viewable {
	private static final long serialVersionUID = -6303057140568742114L;

	private QttGbeMap gbeMap;

	private Font axiFnt = FontUtil.SANS.deriveFont(Font.BOLD, 15);

	private Font aodFnt = FontUtil.SANS.deriveFont(Font.BOLD, 15);

	private Font phnFnt = FontUtil.SANS.deriveFont(Font.BOLD, 32);

	private Color axiClr = Color.black;

	private Color envClr = Color.green;

	private Color genClr = Color.red;

	private Color phnClr = Color.blue;
	
	/**
	 * Axis font ascent minus descent plus one. It spaces the stacked locus labels, and four times
	 * it forms each trait's top margin.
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
	 * Height kept above the trait panels for the legend; the legend plot is shifted down by it and
	 * the outer clip starts at -legendH.
	 */
	private int legendH = 24;

	/**
	 * Minimum panel width; stage 0 raises it to the genome map's width when the map is wider.
	 */
	private int xLimit = 600;

	/**
	 * Total height budget: set in stage 0, shared among traits in stage 2, then replaced in stage
	 * 3 by this node's rounded height.
	 */
	private int yLimit = 500;

	private LinkedHashMap<String, Integer> locSeqMap;
	private Map<String, String> locChrMap;
	private Map<String, Integer> locMrkMap;
	
	private PLOT_SIZE_POLICY plotSizePolicy = PLOT_SIZE_POLICY.EQUAL;
	private MARK_NAME_POLICY lociNamePolity = MARK_NAME_POLICY.CHR_MRK;
	
	private String ytkFmt = "%.2f";
	
	/**
	 * Longest tick label seen across all traits in stage 2; its width fixes the left label column
	 * in stage 3 and places each trait name.
	 */
	private String ytkBig = "";

	private BasePlot<?> demoPlot = new BasePlot<Span>(this) {
		private static final long serialVersionUID = -5480174108684230093L;
		{
			ty = -legendH;
		}

		@Override
		public void local(Graphics2D context) {
			FontMetrics fontMetrics = FontUtil.metrics(gbeMap.envFnt);
			int textH = fontMetrics.getAscent() - fontMetrics.getDescent();
			// The swatch is as wide as "00" and one text height tall, measured in the map's
			// environment font. Each entry first moves it right by the width of "0000", then past
			// the swatch and its label.
			Rectangle colorRect = new Rectangle(0, textH / 2, fontMetrics.stringWidth("00"), textH);
			int lgdMrg = fontMetrics.stringWidth("0000");

			context.setFont(axiFnt);

			// 绘制遗传效应图例
			context.setColor(genClr);
			colorRect.translate(lgdMrg, 0);
			context.fill(colorRect);
			context.setColor(Color.black);
			context.drawString(genTag, colorRect.x + colorRect.width, colorRect.y + textH);
			colorRect.translate(colorRect.width + fontMetrics.stringWidth(genTag), 0);

			// 绘制环境特异效应图例
			context.setColor(envClr);
			colorRect.translate(lgdMrg, 0);
			context.fill(colorRect);
			context.setColor(Color.black);
			context.drawString(envTag, colorRect.x + colorRect.width, colorRect.y + textH);
			colorRect.translate(colorRect.width + fontMetrics.stringWidth(envTag), 0);
		}
	};

	public SpanPlot<QttGbeDat> plot = new SpanPlot<QttGbeDat>(this) {
		private static final long serialVersionUID = 7547797514910250231L;

		{
			bg(Color.white);
		}

		@Override
		public void local(Graphics2D context) {
			// The legend is drawn first, then the base plot, then a 2-pixel frame around the clip
			// set in stage 3.
			demoPlot.world(context);
			super.local(context);
			context.setStroke(new BasicStroke(2f));
			context.drawRect(cx, cy, cw, ch);
		}
	};

	private PlotView view = new PlotView(this);
	
	@Override
	public Plot<?> plot() {
		return plot;
	}
	
	public QttGbeDat(QttRelDat qttRel, QttGbeMap gbeMap) {
		for (Object[] line : qttRel.intGrid) {
			// An environment column equal to "M" marks a row with no environment level, so its
			// value is stored on the additive node rather than on an environment child.
			if (!line[4].equals("M")) {
				// Row layout: [1] locus-set key, [2] trait, [3] additive key, [4] environment key,
				// [5] effect value, which must be a Double for the cast.
				mk(line[2], Phn.class)//性状
						.mk(line[1], Phn.Rel.class)//上位性
						.mk(line[3], Phn.Aod.class)//加性
						.mk(line[4], Phn.Env.class)// 环境。
						.eVal = (Double) line[5];
			} else {
				mk(line[2], Phn.class)//性状
						.mk(line[1], Phn.Rel.class)//上位性
						.mk(line[3], Phn.Aod.class)// 加性
						.eVal = (Double) line[5];
			}
		}
		TreeUtil.reverse(this);
		
		this.gbeMap = gbeMap;
		this.locSeqMap = qttRel.locSeqMap;
		this.locChrMap = qttRel.locChrMap;
		this.locMrkMap = qttRel.locMrkMap;
		
		set("navigation_text", "QTT_GBE");
		set("view_text", "QTT_GBE");
		set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeDat.ico", 24));
		set("view_icon", IconUtil.load(QtxPrj.class, "QtxGbeDat.ico", 16));
		// The view file is the project's prePath without its extension plus ".GE".
		view.setPath(FileUtil.nonExt(qttRel.getMom().as(QtxPrj.class).prePath) + ".GE");
	}

	public PlotView view() {
		return view;
	}

	@Override
	public void initialize(int p) {
		switch (p) {
		case 0:
			//绘图的左右边界
			plot.mg(50);

			// Styles are copied into the map before its stages 0 and 1 run, so the map lays itself
			// out with this chart's values.
			gbeMap.xtkWgt = xtkWgt;
			gbeMap.xtkLen = xtkLen;
			gbeMap.xoyWgt = xoyWgt;
			gbeMap.aodFnt = aodFnt;
			gbeMap.axiClr = axiClr;

			gbeMap.initialize(0);//计算位置
			gbeMap.initialize(1);//计算尺寸

			xLimit = Math.max((int) Math.ceil(gbeMap.getW()), xLimit);
			// Example: a map 1920 wide gives 1080, but five traits give 5 × 300 = 1500, so yLimit
			// becomes 1500.
			yLimit = (int) Math.max(gbeMap.getW() * 1080.0 / 1920.0, size() * 300);//比较自身和基因组图的高度
			break;
		case 1:// 本层在此阶段不做计算
			break;
		case 2: {// 计算子节点的高度。
			//按策略分配剩余区域。
			int yRemain = yLimit;
			for (Phn phn : TreeUtil.kids(this, Phn.class)) {
				yRemain -= phn.yMrg;
			}

			switch (plotSizePolicy) {
			case LOG1P: {
				// Example: ranges 1 and 3 give log1p values 0.693 and 1.386, so 780 pixels split
				// into 260 and 520, damping large ranges.
				double[] eRngAfterLog1P = new double[size()];
				int i = 0;
				double eSumAfterLog1P = 0;
				for (Phn phn : TreeUtil.kids(this, Phn.class)) {
					eSumAfterLog1P += eRngAfterLog1P[i++] = Math.log1p(phn.eRng);
				}

				i = 0;
				for (Phn phn : TreeUtil.kids(this, Phn.class)) {
					phn.yRng = yRemain * eRngAfterLog1P[i++] / eSumAfterLog1P;
				}

				super.initialize(p);
				p++;
				initialize(p);
				return;
			}
			case REALY: {
				// Heights proportional to the effect ranges: ranges 1 and 3 split 780 into 195 and
				// 585.
				double eSum = 0;
				for (Phn phn : TreeUtil.kids(this, Phn.class)) {
					eSum += phn.eRng;
				}
				for (Phn phn : TreeUtil.kids(this, Phn.class)) {
					phn.yRng = yRemain * phn.eRng / eSum;
				}

				super.initialize(p);
				p++;
				initialize(p);
				return;
			}
			default: {// equal
				for (Phn phn : TreeUtil.kids(this, Phn.class)) {
					// Integer division: 781 over three traits gives 260 each, and the remainder is
					// dropped.
					phn.yRng = yRemain / size();
				}
				super.initialize(p);
				p++;
				initialize(p);
				return;
			}
			}
		}
		case 3: {

			int ytkSpn = FontUtil.width(axiFnt, ytkBig);
			int phnSpn = FontUtil.height(phnFnt);

			plot.cx(-ytkSpn - phnSpn);
			plot.cw(ytkSpn + phnSpn + xLimit);
			// The height computed by the earlier stages replaces the budget, so the clip below
			// fits the laid-out panels.
			yLimit = (int) Math.rint(getH());

			plot.cy(-legendH);// 去除图例位置（legendH）
			plot.ch(legendH + yLimit);
			break;
		}
		default:
			return;
		}
		super.initialize(p);
		p++;
		initialize(p);
	}

	public class Phn extends BaseSpan implements Naviable, Plotable, Initializer {
		private static final long serialVersionUID = 851753583419014030L;

		public class Rel extends BaseSpan implements Naviable, Plotable, Initializer {
			private static final long serialVersionUID = 1703108359263568755L;
			
			/**
			 * Filled in stage 0: the map node with the same key, and the comma-separated loci of
			 * the key with their sequence values.
			 */
			private QttGbeMap.MapRel peer = null;
			private String[] locs = null;
			private String[] seqs= null;

			protected SpanPlot<Rel> plot = new SpanPlot<Rel>(this) {
				private static final long serialVersionUID = 1644270977817394340L;

				@Override
				public void local(Graphics2D context) {
					context.setColor(Color.black);
					FontMetrics metrics = FontUtil.metrics(axiFnt);
					// Labels stack away from the trait's lowest tick, one tick length apart,
					// starting one tick length below it.
					int y = (int) yMin - xtkLen;

					String[] marks;
					
					// SEQ_LOC has no case of its own and takes the default "(seq)loc" form.
					switch(lociNamePolity){
						case SEQ:
							marks = seqs;
							break;
						case LOC:
							marks = locs;
							break;
						case LOC_SEQ:
							marks = new String[locs.length];
							for(int i=0;i<locs.length;i++)
								marks[i] = String.format("%s(%s)",locs[i],seqs[i]);
							break;
						case CHR_MRK:
							marks = new String[locs.length];
							for(int i=0;i<locs.length;i++)
								marks[i] = String.format("%s-%s",locChrMap.get(locs[i]),locMrkMap.get(locs[i]));
							break;
						default:
							marks = new String[locs.length];
							for(int i=0;i<locs.length;i++)
								marks[i] = String.format("(%s)%s",seqs[i],locs[i]);
					}
					
					context.setFont(FontUtil.yFlip(axiFnt));
					for (String mark : marks) {
						// y当前绘点的左下坐标点。
						y -= xtkLen;
						// Each label is centred on this node's width.
						int x = (int) (getW() - metrics.stringWidth(mark)) / 2;
						context.drawString(mark, x, y);
					}

					super.local(context);
				}
			};

			@Override
			public Plot<?> plot() {
				return plot;
			}

			@Override
			public void initialize(int p) {
				switch (p) {
				case 0:
					set("navigation_text", PropUtil.get(Rel.this, "key"));
					// The node starts with zero height and copies x and width from the map node
					// whose key matches its own.
					y = h = 0.0;
					peer = gbeMap.to(PropUtil.get(Rel.this, "key")).as(QttGbeMap.MapRel.class);
					x = peer.getX();
					w = peer.getW();
					
					locs = get("key").toString().split(",");
					seqs = new String[locs.length];
					
					for(int i=0;i< locs.length;i++){
						// Every locus in the key must have an entry in locSeqMap, or the toString
						// call fails.
						seqs[i] = locSeqMap.get(locs[i]).toString();
					}

					// A key naming several loci gets the epistasis icon; a single locus gets the
					// marker icon.
					if (locs.length > 1)
						set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxEpiDat.ico", 24));
					else
						set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxMrkDat.ico", 24));
					break;
				}
				super.initialize(p);
			}
		}

		public class Aod extends BaseSpan implements Naviable, Initializer, Plotable {
			private static final long serialVersionUID = 603234138519109120L;
			private double eVal = 0;
			private QttGbeMap.MapAod peer = null;
			private Rectangle2D pillar;

			@Override
			public void initialize(int p) {
				switch (p) {
				case 0:
					set("navigation_text", String.format("%s M=%.2f", get("key"), eVal));
					// The peer is looked up under the parent locus set's peer, so Rel stage 0 must
					// run before this one.
					peer = getMom().as(Rel.class).peer//加性效应的父层为上位性本身
							.to(PropUtil.get(Aod.this, "key")).as(QttGbeMap.MapAod.class);
					x = peer.getX();
					w = peer.getW();
					y = 0.0;

					// The additive node adds its own value to the trait range, as its pillar is drawn
					// in any case. Each Env child adds the sum of both values as well.
					if (eVal < eMin) {
						eMin = eVal;
					}
					if (eVal > eMax) {
						eMax = eVal;
					}
					// No environment children means a purely genetic effect; children with a zero
					// additive value mean a purely environmental one; otherwise both.
					if (size() == 0) {
						set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeGG.ico", 24));
					} else {
						if (eVal == 0)
							set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeEE.ico", 24));
						else
							set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeGE.ico", 24));
					}
					break;
				case 3:
					// Example: eVal -0.4 with yMod 100 gives h = -40, so the pillar starts at y =
					// -40 with height 40, hanging below the zero line.
					h = eVal * yMod;
					// The pillar is narrowed by the map's aodMrg so that neighbouring pillars stay
					// apart.
					pillar = new Rectangle2D.Double(0, Math.min(0, h), w - gbeMap.aodMrg, Math.abs(h));
					break;
				default:
					return;
				}

				super.initialize(p);
			}

			protected SpanPlot<Aod> plot = new SpanPlot<Aod>(this) {
				private static final long serialVersionUID = 6227867611958498548L;
				
				@Override
				public void local(Graphics2D context) {
					Stroke oldStroke = context.getStroke();
					Color oldColor = context.getColor();
					Font oldFont = context.getFont();
					context.setColor(genClr);
					context.setStroke(new BasicStroke( bslWgt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
					context.draw(new Line2D.Double(0, h, pillar.getWidth(), h));
					
					context.setColor(JClrUtil.opacity(genClr,0.375f));
					context.fill(pillar);
					context.setColor(Color.black);
					AffineTransform oldTransform = context.getTransform();
					// The map tag is drawn at the trait's lowest tick, not at the bar. The saved
					// transform, colour, stroke and font are restored afterwards.
					context.translate(0, (int)yMin);
					peer.drawTag(context);
					context.setTransform(oldTransform);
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

		public class Env extends BaseSpan implements Naviable, Plotable, Initializer {
			private static final long serialVersionUID = -4426963433402202938L;
			private double eVal;
			private QttGbeMap.MapEnv peer;

			protected SpanPlot<Env> plot = new SpanPlot<Env>(this) {
				private static final long serialVersionUID = 113806792993740269L;

				@Override
				public void local(Graphics2D context) {

					Stroke oldStroke = context.getStroke();
					context.setStroke(new BasicStroke(envWgt,BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
					context.setColor(envClr);
					context.draw(new Line2D.Double(0, h, w, h));
					// 绘制环境箱标记
					double middle = w * 0.5;
					context.draw(new Line2D.Double(middle, 0, middle, h));
					double indexX = middle - 0.5 * FontUtil.width(gbeMap.envFnt, get("key").toString());
					int indexH = FontUtil.light(gbeMap.envFnt);
					// With envWgt 3, rint(1.5) is 2, so the label sits 4 pixels clear of the bar.
					int adjust = (int) Math.rint(envWgt / 2.0) + 2;// 用于控制上下移动的距离。

					context.setFont(FontUtil.yFlip(gbeMap.envFnt));
					context.setColor(Color.black);
					// A positive effect puts the key past the bar's end; otherwise the key goes on
					// the other side, offset by its own height.
					context.drawString(get("key").toString(), (float) indexX, (float) (eVal > 0 ? h - 0 + adjust : h - indexH - adjust));
					context.setStroke(oldStroke);
				}
			};

			@Override
			public SpanPlot<Env> plot() {
				return plot;
			}

			@Override
			public void initialize(int p) {
				if (p == 0) {
					// The environment bar sits on the end of the additive pillar, so the trait
					// range must cover their sum.
					double eAbs = getMom().as(Aod.class).eVal + eVal;
					if (eAbs < eMin) {
						eMin = eAbs;
					}
					if (eAbs > eMax) {
						eMax = eAbs;
					}
					set("navigation_text", String.format("E%s=%.2f", get("key"), eVal));
					peer = getMom().as(Aod.class).peer.to(PropUtil.get(Env.this, "key")).as(QttGbeMap.MapEnv.class);
					x = peer.getX();
					w = peer.getW();
					set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxGbeDat.ico", 24));
				}
				if (p == 3) {
					// Stacking: the bar starts where the parent pillar ends and extends by this
					// effect scaled to pixels.
					y = getMom().as(Aod.class).getH();
					h = eVal * yMod;
				}
			}
		}

		private double eMax = 0;
		private double eMin = 0;
		private double eRng = 0;

		private double yMax = 0;
		private double yMin = 0;
		private double yRng = 0;
		private double yMod = 0;
		private double[] eTks = null;
		private double[] yTks = null;
		private double yMrg = 0;

		@Override
		public void initialize(int p) {
			switch (p) {
			case 0:
				set("navigation_text", PropUtil.get(Phn.this, "key"));
				setX(0);
				setW(xLimit);
				set("navigation_icon", IconUtil.load(QtxPrj.class, "QtxPnoDat.ico", 24));
				break;
			case 1: {
				// Room above the panel for four rows of locus labels plus the axis stroke.
				yMrg = xtkLen * 4 + xoyWgt;// 预留的空白距离，用于绘制标记名称。

				// The range always includes zero, so the zero line is on the axis.
				eMin = Math.min(0, eMin);
				eMax = Math.max(0, eMax);
				eRng = eMax - eMin;

				// Example: eMin -1, eMax 3 give eRng 4 and base 1. Since 2 is not above 4 but 5
				// is, the tick is 0.5.
				double base = Math.pow(10, ((int) Math.ceil(Math.log10(eRng))) - 1);
				double tick = 0;
				if (base * 2 > eRng) {
					tick = base / 5;
				} else if (base * 5 > eRng) {
					tick = base / 2;
				} else {
					tick = base;
				}

				// One extra tick on each side: ceil(3/0.5)+1 = 7 and floor(-1/0.5)-1 = -3, so
				// there are 11 ticks from -1.5 to 3.5. eRng widens to 5.
				int nPosTick = ((int) Math.ceil(eMax / tick)) + 1;
				int nNegTick = ((int) Math.floor(eMin / tick)) - 1;

				eTks = new double[nPosTick - nNegTick + 1];
				for (int j = nNegTick, i = 0; j <= nPosTick; j++, i++) {
					eTks[i] = j * tick;// 刻度数组。
				}

				eMax = nPosTick * tick;
				eMin = nNegTick * tick;
				eRng = eMax - eMin;
				break;
			}
			case 2: {
				// yRng was set by the parent's stage 2 before this runs. Example: 390 pixels over
				// eRng 5 gives 78 pixels per effect unit.
				yMod = yRng / eRng;// 用于效应值与绘图高度的换算。

				yTks = new double[eTks.length];
				for (int i = 0; i < yTks.length; i++) {
					// Ticks are rounded to whole pixels, and the pixel range is recomputed from
					// the rounded ends.
					yTks[i] = Math.rint(eTks[i] * yMod);
				}
				yMax = yTks[yTks.length - 1];
				yMin = yTks[0];
				yRng = yMax - yMin;

				// Shifts the panel so that the part below zero and the label margin fit inside the
				// space given.
				y = getY() - yMin + yMrg;// 为0线以下部分及边距留出空间。
				h = yMax;

				String sMax = String.format(ytkFmt, eMax);
				String sMin = String.format(ytkFmt, eMin);

				// Labels are compared by string length only, keeping the longest across all traits
				// for the shared left column.
				if(ytkBig.length()<sMax.length())
					ytkBig = sMax;
				
				if(ytkBig.length()<sMin.length())
					ytkBig = sMin;
				
				// The panel clip covers the margin plus the tick range, with the y axis flipped so
				// effects grow upward.
				plot.cy((int) Math.rint(yMin - yMrg));
				plot.ch((int) Math.rint(yRng + yMrg));
				plot.fy(true);
				break;
			}
			default:
				break;
			}
			super.initialize(p);
		}

		protected SpanPlot<Phn> plot = new SpanPlot<Phn>(this) {
			private static final long serialVersionUID = 1897344655668457732L;

			@Override
			public void local(Graphics2D context) {
				context.setStroke(new BasicStroke(xoyWgt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				context.setColor(axiClr);
				// Zero line, vertical axis and bottom line; grid lines per tick follow.
				context.draw(new Line2D.Double(0, 0, getW(), 0));
				context.draw(new Line2D.Double(0, yMin, 0, yMax));
				context.draw(new Line2D.Double(0, yMin, getW(), yMin));

				// 绘制Y轴刻度线及刻度值。
				context.setStroke(new BasicStroke(ytkWgt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				context.setFont(FontUtil.yFlip(axiFnt));
				int yAdjust = FontUtil.metrics(axiFnt).getAscent() / 2 - FontUtil.metrics(axiFnt).getDescent() / 2;
				for (int i = 0; i < eTks.length; i++) {
					context.setColor(Color.gray.brighter());
					context.draw(new Line2D.Double(0, yTks[i], getW(), yTks[i]));
					context.setColor(axiClr);
					String tN = String.format(ytkFmt, eTks[i]);
					// Tick values are right-aligned just left of the axis and shifted by half the
					// text height to centre them on the tick line.
					context.drawString(tN, -FontUtil.width(context, tN) - xoyWgt / 2, (float) yTks[i] - yAdjust);
				}

				// The shared genome map is moved to this trait's lowest tick before drawing, so it
				// lines up with the locus labels.
				gbeMap.setY(yMin);// 使之与上位性区域匹配。
				gbeMap.plot().world(context);

				String pN = get("key").toString();
				// The name goes left of the widest tick label and is centred vertically on its own
				// width, because it is rotated a quarter turn.
				int phnX = -FontUtil.width(axiFnt, ytkBig)- xoyWgt / 2;
				int phnY = -FontUtil.width(phnFnt, pN) /2;
				
				context.setFont(FontUtil.yFlip(phnFnt));
				context.setColor(phnClr);
				
				AffineTransform save = context.getTransform();
				context.translate(phnX,phnY);
				context.rotate(Math.PI*0.5);
				context.drawString(pN, 0,0);
				context.setTransform(save);
				
				super.local(context);
				context.setColor(Color.red);
				context.setStroke(new BasicStroke(2f));
				context.drawRect(0, cy, (int) getW(), ch);
			}
		};

		@Override
		public SpanPlot<?> plot() {
			return plot;
		}
	}
	
	/**
	 * How stage 2 shares height among traits: REALY by range, LOG1P by log1p of range, EQUAL
	 * evenly.
	 */
	private enum PLOT_SIZE_POLICY{
		REALY,LOG1P,EQUAL;
	}
	
	/**
	 * Locus label forms for the Rel plot; CHR_MRK shows chromosome-marker from the lookup maps.
	 */
	private enum MARK_NAME_POLICY{
		SEQ, LOC, SEQ_LOC, LOC_SEQ, CHR_MRK;
	}
}
