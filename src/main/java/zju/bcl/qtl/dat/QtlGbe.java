/*
 * Builds and draws a chart of effect values from a QtlRelDat grid, with one panel per Phn, each as
 * wide as the map. Each panel holds Rel groups of Aod pillars with Env segments stacked on them.
 * The constructor turns grid rows into a tree of nested inner classes and hands its leaves to a
 * QtlGbeMap that supplies horizontal positions. initialize(0) then runs phases 0 to 3 in order,
 * each doing the root's own step and then super.initialize(p). Phase 0 places spans and gathers
 * value ranges, phase 1 picks tick steps, phase 2 splits the height and scales ticks to pixels,
 * and phase 3 sizes the bars and the outer plot. The inner classes share the outer colours and
 * widths, and each panel's range, scale and ticks are written by the panel and its descendants.
 */
package zju.bcl.qtl.dat;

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
import api.utl.JClrUtil;
import api.utl.PropUtil;
import api.view.PlotView;
import api.view.Viewable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;

import zju.bcl.QtxPrj;

public class QtlGbe extends BaseSpan implements Naviable, Initializer, Plotable, Viewable {
	private static final long serialVersionUID = 3322268684562869249L;
	public static final Font   EIDX_FONT = FontUtil.SANS.deriveFont(Font.BOLD, 15f);
	public static final Font   AXIS_FONT = FontUtil.SANS.deriveFont(Font.BOLD, 15f);
	public static final Font   PHNO_FONT = FontUtil.SANS.deriveFont(24f);
	public static final int    AXIS_WIDTH = 2;
	/**
	 * Tick length floor: the cap height of AXIS_FONT (ascent minus descent) plus one pixel. It is
	 * also the step between stacked Rel labels.
	 */
	public static final int    MIN_XTK_LEN = FontUtil.metrics(AXIS_FONT).getAscent() - FontUtil.metrics(AXIS_FONT).getDescent() + 1;
	/**
	 * Narrowest environment span: the width of two digits in EIDX_FONT.
	 */
	public static final int    MIN_ENV_LEN = FontUtil.metrics(EIDX_FONT).stringWidth("00");
	
	private Color  axiClr = Color.black;
	private Color  envClr = Color.green;
	private Color  genClr = Color.red;
	private Color  phnClr = Color.blue;
	
	private QtlGbeMap gbeMap;
	/**
	 * Total pixel height shared by all panels. It is set from the map width in phase 0 and
	 * replaced by the laid-out height in phase 3.
	 */
	private int        yLimit = 500;
	private Font       aodFont = FontUtil.SANS.deriveFont(Font.BOLD, 15f);
	private Font       phnFont = FontUtil.SANS.deriveFont(Font.BOLD, 32f);
	private int        envSpan    = MIN_ENV_LEN;
	private int        xtkLen     = MIN_XTK_LEN;
	private int        bslWgt = AXIS_WIDTH;// base line
	private int        xoyWgt = AXIS_WIDTH;
	private int        xtkWgt = 1;
	private int        ytkWgt = 1;
	private int        envWgt = 3;
	private String     genTag = " Common genetic effect";
	private String     envTag = " Ethnicity-specific effect";
	private int        legendH = 24;
	
	/**
	 * Maps each locus name to its sequence label. Rel phase 0 reads it for every comma-separated
	 * locus in its key.
	 */
	private LinkedHashMap<String, Integer> locSeqMap;
	
	/**
	 * Chooses how phase 2 splits the free height between panels.
	 */
	private PLOT_SIZE_POLICY   plotSizePolicy = PLOT_SIZE_POLICY.REALY;
	private enum PLOT_SIZE_POLICY {
		REALY, LOG1P, EQUAL
	}
	
	private MARK_NAME_POLICY   lociNamePolity = MARK_NAME_POLICY.SEQ;
	private enum MARK_NAME_POLICY {
		SEQ, LOC, SEQ_LOC, LOC_SEQ
	}
	
	private String             ytkFmt = "%.2f";
	/**
	 * Longest tick label seen in Phn phase 2, compared by character count. Phase 3 widens the
	 * outer plot by its pixel width.
	 */
	private String             ytkBig = "";
	
	/**
	 * Legend row, shifted up by legendH. From left to right it draws a colour swatch and tag for
	 * the common effect, then the same for the environment effect.
	 */
	private BasePlot<?> demoPlot = new BasePlot<Span>(this) {
		private static final long serialVersionUID = 1011074174662801988L;
		{ ty = -legendH; }
		@Override
		public void local(Graphics2D context) {
			final FontMetrics fontMetrics = FontUtil.metrics(EIDX_FONT);
			final int textH = fontMetrics.getAscent() - fontMetrics.getDescent();
			// Each swatch is two digits wide and one cap height tall. EIDX_FONT metrics also fit
			// the AXIS_FONT text, since both are bold 15-point derivations of FontUtil.SANS.
			final java.awt.Rectangle colorRect = new java.awt.Rectangle(0, textH/2, fontMetrics.stringWidth("00"), textH);
			final int demoMargin = fontMetrics.stringWidth("0000");
			
			context.setFont(AXIS_FONT);

			context.setColor(genClr);
			colorRect.translate(demoMargin, 0);
			context.fill(colorRect);
			context.setColor(Color.black);
			context.drawString(genTag, colorRect.x + colorRect.width, colorRect.y+textH);
			// Moves past the swatch and its tag, so the next swatch starts after another
			// demoMargin gap.
			colorRect.translate(colorRect.width+fontMetrics.stringWidth(genTag), 0);
			
			context.setColor(envClr);
			colorRect.translate(demoMargin, 0);
			context.fill(colorRect);
			context.setColor(Color.black);
			context.drawString(envTag, colorRect.x + colorRect.width, colorRect.y+textH);
			colorRect.translate(colorRect.width+fontMetrics.stringWidth(envTag), 0);
		}
	};
	public SpanPlot<QtlGbe> plot = new SpanPlot<QtlGbe>(this) {
		private static final long serialVersionUID = 8587415437911029471L;
		{ bg(Color.white); }
		@Override
		public void local(Graphics2D context) {
			// The legend is drawn before the panels, and the 2-pixel frame goes over everything
			// last.
			demoPlot.world(context);
			super.local(context);
			context.setStroke(new BasicStroke(2));
			context.drawRect(cx, cy, cw, ch);
		}
	};
	
	private PlotView         view = new PlotView(this);
	
	public QtlGbe(QtlRelDat qtlRel) {
		// Each row is read by index: o[2] names the Phn, o[1] the Rel, o[3] the Aod and o[4] the
		// Env. When o[4] equals "M", the value o[5] goes on the Aod; otherwise it goes on the Env
		// under it. o[5] must be a Double, because the cast unboxes it.
		for ( Object [] o : qtlRel.intGrid ) {
			if ( !o[4].equals("M") )
				mk(o[2], Phn.class).mk(o[1], Phn.Rel.class).mk(o[3], Phn.Aod.class).mk(o[4], Phn.Env.class).eVal = (double)o[5];
			else 
				mk(o[2], Phn.class).mk(o[1], Phn.Rel.class).mk(o[3], Phn.Aod.class).eVal = (double)o[5];
		}
		// The map sees only the leaves present now, so it is built after every row is in the tree.
		gbeMap = new QtlGbeMap(TreeUtil.leaves(this, Span.class));
		locSeqMap = qtlRel.locSeqMap;
		set("navigation_text", "QTL_GBE");
		set("view_text", "QTL_GBE");
		// The output path is the project's prePath with its extension dropped and ".GE" appended.
		view.setPath(FileUtil.nonExt(qtlRel.getMom().as(QtxPrj.class).prePath) + ".GE");
	}
	
	@Override
	public Plot<?> plot() {
		return plot;
	}

	public PlotView view() {
		return view;
	}

	@Override
	public void initialize(int p) {
		// Each phase does its own step, runs super.initialize(p), then recurses with p+1. A p of 4
		// or more hits default and returns, so a call with 0 runs phases 0 through 3 once.
		switch (p) {
		case 0:// initialize AODs to fit the width
			plot.mg(50);
			// The map gets spacing floors and drawing settings before its own layout, so they must
			// be assigned before gbeMap.initialize(0).
			gbeMap.envSpan = Math.max(envSpan, QtlGbeMap.MIN_ENV_SPAN);
			gbeMap.aodSafe     = Math.max(envSpan+4, QtlGbeMap.MIN_AOD_SAFE);
			gbeMap.xtkWgt      = xtkWgt;
			gbeMap.xtkLen      = xtkLen;
			gbeMap.xoyWgt      = xoyWgt;
			gbeMap.aodFont     = aodFont;
			gbeMap.axiClr      = axiClr;
			gbeMap.initialize(0);
			
			// Height follows a 16:9 ratio of the map width, with 600 as a floor. A width of 1920
			// gives 1080; a width of 800 gives 450, so 600 is used.
			yLimit = (int) Math.max(gbeMap.getW() * 1080 / 1920, 600);
			break;
		case 1:
			break;
		case 2:
			// Free height is yLimit minus each panel's yMrg, which Phn phase 1 set. For example,
			// 1080 minus two margins of 50 leaves 980.
			int yRevise = this.yLimit;
			for (Phn phn : TreeUtil.kids(this, Phn.class))
				yRevise = (int) (yRevise - phn.yMrg);
			int i = 0;
			switch(plotSizePolicy) {
			// The split is proportional to each value range: ranges 5 and 15 with 980 free give
			// yRng 245 and 735.
			case REALY:
				double eRngSum = 0;
				i=0; for (Phn phn : TreeUtil.kids(this, Phn.class))
					 eRngSum += phn.eRng;
				i=0; for (Phn phn : TreeUtil.kids(this, Phn.class))
					 phn.yRng = yRevise*phn.eRng/eRngSum; // set limit before super.initialize
				break;
			// The split uses log1p of each range, which damps large ranges. Ranges 5 and 15 give
			// weights of about 1.79 and 2.77, so about 385 and 595 of 980.
			case LOG1P:
				double[] eRngAfterLog1P = new double[this.size()];
				double eRngSumAfterLog1P = 0;
				i=0; for (Phn phn : TreeUtil.kids(this, Phn.class))
					eRngSumAfterLog1P += eRngAfterLog1P[i++] = Math.log1p(phn.eRng);
				i=0; for (Phn phn : TreeUtil.kids(this, Phn.class))
					 phn.yRng = yRevise*eRngAfterLog1P[i++]/eRngSumAfterLog1P; // set limit before super.initialize
				break;
			case EQUAL:
			default:
				// Every panel gets the same share; for example, 980 over two panels gives 490
				// each.
				i=0; for (Phn phn : TreeUtil.kids(this, Phn.class))
					phn.yRng = yRevise/this.size();
			}// plotSizePolicy
			break;
		case 3:
			// The widest tick label extends the outer plot to the left, so labels drawn left of
			// the axis fit inside it.
			final int ytkSpn = FontUtil.width(AXIS_FONT, ytkBig);// width adjust for ytk
			plot.cx(-ytkSpn);
			plot.cw(ytkSpn+(int)gbeMap.getW());
			// yLimit now takes the root's laid-out height, and the frame adds legendH above it for
			// the legend.
			yLimit = (int)Math.rint(super.getH());
			plot.cy(-legendH);
			plot.ch(legendH+yLimit);
			break;
		default: return;
		}
		super.initialize(p);
		initialize(++p);
	}

	/**
	 * One panel per o[2] key. Its range fields are widened by its Aod and Env descendants in phase
	 * 0, snapped to ticks in phase 1 and scaled to pixels in phase 2. Descendants read yMin, yMod
	 * and the ticks back when laying out and drawing.
	 */
	public class Phn extends BaseSpan implements Naviable, Plotable, Initializer {
		private static final long serialVersionUID = 2029839618314000646L;
		/**
		 * The value range starts at zero and only widens, so zero always stays inside it.
		 */
		private double eMax = 0.0;
		private double eMin = 0.0;
		private double eRng = 0.0;
		private double yMax = 0;
		private double yMin = 0;
		private double yRng = 0;
		/**
		 * Pixels per value unit (yRng divided by eRng), set in phase 2 and used by Aod and Env in
		 * phase 3.
		 */
		private double yMod = 0;
		private double[] eTks = null;
		private double[] yTks = null;
		/**
		 * Vertical margin of four tick lengths plus the axis weight. QtlGbe phase 2 subtracts it
		 * from the free height.
		 */
		private double yMrg = 0;
		@Override
		public void initialize(int p) {
			switch (p) {
			case 0:
				set("navigation_text", PropUtil.get(this, "key"));
				x = (double)0;
				w = gbeMap.getW();
				break;
			case 1:// y range and ticks
				yMrg = xtkLen*4 + xoyWgt;
				eMin = Math.min(0, eMin);
				eMax = Math.max(0, eMax);
				eRng = eMax - eMin;
				// The tick step is 1/5, 1/2 or 1 times a power of ten. For eRng 3.7, eDivr is 1;
				// the test 2 > 3.7 fails and 5 > 3.7 passes, so the step is 0.5.
				double eDivr = Math.pow(10, (int)Math.ceil(Math.log10(eRng)) - 1);
				double eDivd = 0;
				if ( eDivr * 2. > eRng ) eDivd = eDivr/5.;
				else if ( eDivr*5. > eRng ) eDivd = eDivr/2.;
				else eDivd = eDivr;
				// Ticks reach one step past each end. eMax 2.5 with step 0.5 gives ytkNp 6, and
				// eMin -1.2 gives floor(-2.4)-1 = -4, so there are 11 ticks from -2.0 to 3.0.
				int ytkNp = (int)Math.ceil(eMax/eDivd) + 1; // count of ticks positive to origin
				int ytkNn = (int)Math.floor(eMin/eDivd) - 1; // negative
				eTks = new double[ytkNp - ytkNn + 1];
				for ( int t = ytkNn, i = 0; t <= ytkNp; t++, i++)
					eTks[i] = t*eDivd;
				// The range widens to the outer ticks, here -2.0 to 3.0 with eRng 5.
				eMax = ytkNp*eDivd;
				eMin = ytkNn*eDivd;
				eRng = eMax - eMin;
				break;
			case 2:// yRng and yTks 
				// With yRng 245 and eRng 5, yMod is 49, so the ticks become -98 to 147 pixels
				// after rounding.
				yMod = yRng/eRng;
				yTks = new double[eTks.length];
				for ( int i = 0; i < yTks.length; i++ ) yTks[i] = Math.rint(eTks[i]*yMod);
				yMax = yTks[yTks.length-1];
				yMin = yTks[0];
				// yRng is recomputed from the rounded ticks, so it can differ slightly from the
				// share QtlGbe assigned.
				yRng = yMax - yMin;
				y = super.getY() - yMin + yMrg;
				h = yMax;
				String sMax = String.format(ytkFmt, yMax), sMin = String.format(ytkFmt, yMin);
				// ytkBig is shared across panels, so it ends up holding the longest label of any
				// panel for QtlGbe phase 3.
				if ( ytkBig.length() < sMax.length() ) ytkBig = sMax;
				if ( ytkBig.length () < sMin.length() ) ytkBig = sMin;
				plot.cy((int)Math.rint(yMin - yMrg));
				plot.ch((int)Math.rint(yRng + yMrg));
				plot.fy(true);
				break;
			default: break;
			}
			super.initialize(p);
		}
		
		protected SpanPlot<Phn> plot = new SpanPlot<Phn>(this) {
			private static final long serialVersionUID = -6153288984806048573L;
			@Override
			public void local(Graphics2D context) {
				// Draws the zero line, the vertical axis and the bottom line in the axis colour,
				// then a gray gridline and a label for each tick.
				context.setStroke(new BasicStroke(xoyWgt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				context.setColor(axiClr);
				context.draw(new Line2D.Double(0, 0, Phn.this.getW(), 0));
				context.draw(new Line2D.Double(0, Phn.this.yMin, 0, Phn.this.yMax));
				context.draw(new Line2D.Double(0, Phn.this.yMin, Phn.this.getW(), Phn.this.yMin));
				context.setStroke(new BasicStroke(ytkWgt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				context.setFont(FontUtil.yFlip(AXIS_FONT));
				// Half the cap height, used to centre each label on its tick.
				int yAdjust = FontUtil.metrics(AXIS_FONT).getAscent()/2 - FontUtil.metrics(AXIS_FONT).getDescent()/2;
				for ( int i = 0; i < Phn.this.eTks.length; i++ ) {
					context.setColor(Color.gray.brighter());
					context.draw(new Line2D.Double(0, Phn.this.yTks[i], Phn.this.getW(), Phn.this.yTks[i]));
					context.setColor(axiClr);
					String tN = String.format(ytkFmt, Phn.this.eTks[i]);
					// Labels are right-aligned to end xoyWgt/2 left of the axis, so they clear its
					// stroke.
					context.drawString(tN, -FontUtil.width(context, tN) - xoyWgt/2, (float)Phn.this.yTks[i] - yAdjust);
				}
				// The map is drawn at this panel's yMin, so each panel repeats the map at its own
				// bottom.
				gbeMap.setY(Phn.this.yMin);
				gbeMap.plot().world(context);
				context.setFont(FontUtil.yFlip(phnFont));
				context.setColor(phnClr);
				// The panel key is placed 5 pixels in from the left and one phnFont ascent from
				// yMax.
				context.drawString(Phn.this.get("key").toString(), 5, (int)Phn.this.yMax - FontUtil.metrics(phnFont).getAscent());
				super.local(context);
				context.setColor(Color.red);
				context.setStroke(new BasicStroke(2f));
				context.drawRect(0, cy, (int)Math.rint(Phn.this.w), ch);
			}
		};
		
		@Override
		public SpanPlot<?> plot() {
			return plot;
		}
		
		/**
		 * A relation group whose key is a comma-separated locus list. Its horizontal span copies
		 * the matching map node.
		 */
		public class Rel extends BaseSpan implements Naviable, Plotable, Initializer {
			private static final long serialVersionUID = 1260029693870352897L;
			private QtlGbeMap.MapRel peer = null;
			private String[] locs = null;
			private String[] seqs = null;
			@Override
			public Plot<?> plot() {
				return plot;
			}
			protected SpanPlot<Rel> plot = new SpanPlot<Rel>(this) {
				private static final long serialVersionUID = -4119755571175050815L;
				@Override
				public void local(Graphics2D context) {
					context.setColor(Color.black);
					FontMetrics metrics = FontUtil.metrics(QtlGbe.AXIS_FONT);
					// The first label's baseline is yMin minus two xtkLen, and each following
					// label moves another xtkLen down in y.
					int y = (int)Phn.this.yMin - xtkLen; 
					String[] marks = null;
					// SEQ and LOC use the arrays as they are; LOC_SEQ gives loc(seq), and anything
					// else gives (seq)loc.
					switch ( lociNamePolity ) {
					case SEQ: { marks = seqs; break; }
					case LOC: { marks = locs; break; }
					case LOC_SEQ:{
						marks = new String[locs.length];
						for ( int i = 0; i < locs.length; i++ )
							marks[i] = String.format("%s(%s)", locs[i], seqs[i]);
						break; }
					case SEQ_LOC: default:{
						marks = new String[locs.length];
						for ( int i = 0; i < locs.length; i++ )
							marks[i] = String.format("(%s)%s", seqs[i], locs[i]);
						break; }
					}// end switch
					context.setFont(FontUtil.yFlip(QtlGbe.AXIS_FONT));
					for ( String mark : marks ) {
						y -= xtkLen;
						// Each label is centred on the Rel width.
						int x = (int)( (Rel.this.getW() - metrics.stringWidth(mark))/2 );
						context.drawString(mark, x, y);
					}
					super.local(context);
				}};
			@Override
			public void initialize(int p) {
				if ( p == 0 ) {
					set("navigation_text", PropUtil.get(this, "key"));
					y = (double)0;
					h = (double)0;
					peer = gbeMap.to(PropUtil.get(this, "key")).as(QtlGbeMap.MapRel.class);
					// x and w are copied from the map node, so the bars line up with the map.
					x = peer.getX();
					w = peer.getW();
					locs = PropUtil.get(this, "key").toString().split(",");
					seqs = new String[locs.length];
					// Each locus must be a key of locSeqMap; a missing one gives null, and
					// toString then throws.
					for ( int i = 0; i < locs.length; i++ )
						seqs[i] = locSeqMap.get(locs[i]).toString();
				}
				super.initialize(p);
			}
		}
		/**
		 * A pillar for one Aod value. In phase 0 it widens the panel range, and in phase 3 it
		 * turns eVal into a height and a pillar rectangle.
		 */
		public class Aod extends BaseSpan implements Naviable, Initializer, Plotable {
			private static final long serialVersionUID = 3981197216960137204L;
			@Override
			public SpanPlot<Aod> plot() {
				return plot;
			}
			protected SpanPlot<Aod> plot = new SpanPlot<Aod>(this) {
				private static final long serialVersionUID = 3831940908481308306L;
				@Override
				public void local(Graphics2D context) {
					Stroke oriStroke = context.getStroke();
					Color  oriColor  = context.getColor();
					Font   oriFont   = context.getFont();
					context.setColor(genClr);
					context.setStroke(new BasicStroke(bslWgt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
					// A baseline is drawn at the bar top in genClr, and the pillar is filled with
					// genClr at 0.375 opacity.
					context.draw(new Line2D.Double(0, Aod.this.h, pillar.getWidth(), Aod.this.h));
					context.setColor(JClrUtil.opacity(genClr, 0.375f));
					context.fill(pillar);
					context.setColor(Color.black);
					// The map node's tag is drawn in a frame moved to the panel's yMin. The old
					// transform and the saved stroke, colour and font are then restored, so later
					// drawing is unaffected.
					AffineTransform oldT = context.getTransform();
					context.translate(0, (int)Phn.this.yMin);
					peer.drawTag(context);
					context.setTransform(oldT);
					context.setColor(oriColor);
					context.setStroke(oriStroke);
					context.setFont(oriFont);
					super.local(context);
				}

				};
			private double eVal = 0;
			private QtlGbeMap.MapAod peer = null;
			private Rectangle2D pillar; // pillar只是关系权比例矩形
			@Override
			public void initialize(int p) {
				if ( p == 0 ) {
					set("navigation_text", String.format("%s M=%.2f", PropUtil.get(this, "key"), eVal));
					// Looks up its map node under the parent Rel's peer, so the Rel must finish
					// phase 0 first.
					peer = getMom().as(Rel.class).peer.to(PropUtil.get(this, "key")).as(QtlGbeMap.MapAod.class);
					x = peer.getX();
					w = peer.getW();
					y = (double)0;
					// The AOD's own value enters the range; its sums with the Env values are added
					// in Env phase 0.
					if ( eVal < eMin ) eMin = eVal;
					if ( eVal > eMax ) eMax = eVal;
				} else if ( p == 3 ) {
					// eVal -1.2 with yMod 49 gives h -58.8. The pillar then spans y -58.8 to 0
					// with height 58.8, narrowed by gbeMap.aodAway.
					h = eVal*yMod;
					pillar = new Rectangle2D.Double(0, Math.min(0, h), w-gbeMap.aodAway, Math.abs(h));
				}else 
					return;
				super.initialize(p);
			}
		}
			
		/**
		 * An Env segment stacked on its Aod: y is the Aod height and h is the Env value in pixels.
		 * Its end therefore marks the Aod value plus the Env value.
		 */
		public class Env extends BaseSpan implements Naviable, Plotable, Initializer {
			private double eVal;
			private QtlGbeMap.MapEnv peer;
			@Override
			public SpanPlot<Env> plot() {
				// A new plot object is built on every call.
				return new SpanPlot<Env>(this) {
					private static final long serialVersionUID = 233579351325350005L;
					@Override
					public void local(Graphics2D context) {
						Stroke oriStroke = context.getStroke();
						context.setStroke( new BasicStroke(envWgt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER) );
						context.setColor(envClr);
						context.draw(new Line2D.Double(0, Env.this.h, Env.this.w, Env.this.h));
						double middle = Env.this.w*0.5;
						context.draw(new Line2D.Double(middle, 0, middle, Env.this.h));
						double indexW = FontUtil.width(context, PropUtil.get(Env.this, "key").toString());
						double indexX = middle - indexW*0.5;
						final int indexAsc = FontUtil.metrics(EIDX_FONT).getAscent() - FontUtil.metrics(AXIS_FONT).getDescent();
						context.setFont(FontUtil.yFlip( EIDX_FONT ));
						context.setColor(Color.black);
						// The key goes above the segment end for positive eVal and below it
						// otherwise, offset by half of envWgt+3 to clear the stroke.
						context.drawString(PropUtil.get(Env.this, "key").toString(), (float)indexX, (float)( eVal > 0 ? Env.this.h+((envWgt+3)/2) : Env.this.h-indexAsc-((envWgt+3)/2) ));
						context.setStroke(oriStroke);
					}
				};
			}
			/**
			 * Handles only phases 0 and 3 and never calls super.initialize.
			 */
			@Override
			public void initialize(int p) {
				if ( p == 0 ) {
					// The sum of the Aod and Env values widens the panel range, because the
					// segment ends at that sum.
					double eAoe = getMom().as(Aod.class).eVal + eVal;
					if ( eAoe < eMin ) eMin = eAoe;
					if ( eAoe > eMax ) eMax = eAoe;
					set("navigation_text", String.format("E%s=%.2f", get("key"), eVal));
					peer = getMom().as(Aod.class).peer.to(PropUtil.get(this, "key")).as(QtlGbeMap.MapEnv.class);
					x = peer.getX();
					w = peer.getW();

				}
				// y reads the Aod height set in the Aod's phase 3, so the Aod must run phase 3
				// first.
				if ( p == 3 ) {
					y = getMom().as(Aod.class).getH();
					h = eVal*yMod;
				}
			}
		}
	}
}
