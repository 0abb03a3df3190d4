/*
 * Builds and draws a genetic marker map. The constructor turns per-chromosome interval rows and
 * marker names from a genotype grid into a tree of Chr nodes holding Mrk nodes, and indexes each
 * marker by name. Layout then runs phases 0 to 4 in order; each node handles its own part of a
 * phase before calling super.initialize. Phase 0 sets tags and scaled marker positions, phase 1
 * adds up chromosome offsets and measures tag widths, phase 2 totals the map length, phase 3
 * converts to pixels and phase 4 fixes the final height.
 */
package zju.bcl.qtl.dat;

import api.dat.bas.BaseSpan;
import api.dat.inf.Naviable;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.tree.TreeUtil;
import api.utl.FontUtil;
import api.view.PlotView;
import api.view.Viewable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.LinkedHashMap;

import zju.bcl.def.QtxRawMap;
import zju.bcl.def.QtxRawTxt;

public class QtlMrkMap extends BaseSpan implements Initializer, Plotable, Naviable, Viewable {
	private static final long serialVersionUID = -3000509850652115829L;

	/**
	 * Chromosome node whose kids are its markers; the r, n and p prefixes mark raw centi-M, scaled
	 * and pixel values.
	 */
	public class Chr extends BaseSpan implements Initializer, Plotable {
//		pos

		double rPos = 0; // relative postion on raw centi-M
		/**
		 * Set in phase 1 to the last marker's raw position.
		 */
		double rLen = 0;
		double nLen = 0; // relative length on logarithmic scale
		double nPos = 0;
		int pLen = 0; // absolute length during plot
		int pPos = 0;

//		attr
		
		String tag = "";

//		link
		
		double[] poss;
		/**
		 * Parallel arrays in child order; r2p's binary search needs poss ascending, which holds
		 * while no map interval is negative.
		 */
		Mrk[] mrks;

//		data
		
		int sequ;
		String name;
		
//		atom
		
		public int r2p(double pos) {
			// A missed search returns -(insertion point)-1, so -i-2 gives the marker at or before
			// pos. With poss {0,10,25} and pos 15 the search returns -3, giving index 1; a pos
			// before the first marker yields -1.
			int i = Arrays.binarySearch(poss, pos);
			if(i < 0) i = -i-2;
			if(i < 0) return -1;
			Mrk mrk = mrks[i];
			// Interpolates inside that marker's interval. With pPos 50, pLen 75, rPos 10 and rLen
			// 15, pos 15 maps to 50 + rint(5/15*75) = 75, an offset within the chromosome.
			return mrk.pPos + (int) Math.rint((pos - mrk.rPos) / mrk.rLen * mrk.pLen);
		}
		
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				tag = name;
				// Keeps the longest name by character count; the map's phase 1 measures it to size
				// the tag column.
				if (tag.length() > chrTagBig.length()) chrTagBig = tag;

				poss = new double[size()];
				mrks = new Mrk[size()];

				int i = 0;
				for (Mrk mrk : TreeUtil.kids(this, Mrk.class)) {
					poss[i] = mrk.rPos;
					mrks[i] = mrk;
					i++;
				}
				break;
			case 1:
				// Offsets accumulate from the previous chromosome, so phase 1 must see the earlier
				// siblings already done.
				rPos = isHead() ? 0 : getPrev().as(Chr.class).rPos + getPrev().as(Chr.class).rLen;
				rLen = getTail().as(Mrk.class).rPos;

				nPos = isHead() ? 0 : getPrev().as(Chr.class).nPos + getPrev().as(Chr.class).nLen;
				nLen = getTail().as(Mrk.class).nPos;
				break;
			case 3:
				// Each earlier chromosome adds one chrMrg gap: with sPON 2, nPos 100 and sequ 2,
				// pPos is 200 + 80 = 280.
				pPos = (int) Math.rint(nPos * sPON) + sequ * chrMrg;
				pLen = (int) Math.rint(nLen * sPON);
				
				x = 0.0;
				y = (double) pPos;
				w = getMom().as(QtlMrkMap.class).w;
				h = (double) pLen;
				break;
			}
			super.initialize(phase);
		}
		
//		view
		
		public SpanPlot<Chr> plot = new SpanPlot<Chr>(this) {
			private static final long serialVersionUID = 3472634009847670918L;

			public void local(Graphics2D context) {
				context.setFont(chrTagFont);
				context.setColor(chrTagClr);

				int tagH = FontUtil.light(chrTagFont); // most effective height
				// The baseline at the middle plus half the text height centres the tag vertically.
				context.drawString(tag, 0, (pLen + tagH) / 2);

				context.setStroke(new BasicStroke(chrFrmWgt/2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				context.drawLine(chrTagLen/2, 0, chrTagLen, 0);
				context.drawLine(chrTagLen/2, pLen, chrTagLen, pLen);
				context.setStroke(new BasicStroke(chrFrmWgt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				// The vertical bracket stops tagH short of the middle on both sides, leaving a gap
				// for the tag.
				context.drawLine(chrTagLen/2, 0, chrTagLen/2, pLen/2-tagH);
				context.drawLine(chrTagLen/2, pLen, chrTagLen/2, pLen/2+tagH);

				context.setColor(chrBarClr);
				// The bar sits to the right of the chromosome tag, marker tag and leader columns.
				context.fill(new Rectangle(chrTagLen + mrkTagLen + mrkBarLen, 0, chrBarWgt, pLen));

				super.local(context);
			}
		};
		
		@Override
		public SpanPlot<Chr> plot() {
			return this.plot;
		}
	}

	/**
	 * Marker node; rLen is the raw gap to the next marker and stays 0 on the last one.
	 */
	public class Mrk extends BaseSpan implements Initializer, Plotable {
//		pos
		
		double rPos = 0; // relative position on raw centi-M
		double rLen = 0;
		double nPos; // relative position on logarithmic scale
		double nLen;
		int pPos; // absolute position during plot
		int pLen;
		int pTag;

//		attr
		
		String tag;

//		data
		
		int sequ;
		String name;
		
//		atom
		
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				switch (markerTagPolicy) {
				case NONE:
					tag = "";
				case NAME:
					tag = String.format("%s", name);
					break;
				case DIST:
					tag = String.format("%.2f", rPos);
					break;
				case BOTH:
				default:
					tag = String.format("%s %.2f", name, rPos);
					break;
				}
				// The longest tag, by characters, sets the marker tag column width in the map's
				// phase 1.
				if (tag.length() > mrkTagBig.length())
					mrkTagBig = tag.toString();

				switch (plotMetricsPolicy) {
				case LOG1P:
					// Gaps are compressed: a 10 cM gap becomes log1p(10), about 2.40 units, and
					// positions are summed from the previous marker.
					nPos = isHead() ? 0 : getPrev().as(Mrk.class).nPos + getPrev().as(Mrk.class).nLen;
					nLen = isTail() ? 0 : Math.log1p(rLen);
					// super.initialize is called here, and the return skips the call after the
					// switch, so it runs once.
					super.initialize(phase);
					return;
				case EQUAL:
					// Every gap becomes one unit, so the spacing ignores distances.
					nPos = sequ;
					nLen = isTail() ? 0 : 1;
					super.initialize(phase);
					return;
				case LINER:
				default:
					nPos = rPos;
					nLen = rLen;
				}
				break;
			case 3:
				// Unlike the chromosome, this has no margin added; it is relative to the
				// chromosome's own y.
				pPos = (int) Math.rint(nPos * sPON);
				pLen = (int) Math.rint(nLen * sPON);
				// Spreads tags evenly down the chromosome by sequence, stored relative to this
				// marker's own y. With chromosome pLen 300, 4 markers and sequ 2, that is 300*2/3
				// = 200, then minus pPos. The multiplication comes before the integer division. A
				// lone marker's tag stays at the top of its chromosome.
				pTag = getMom().as(Chr.class).pLen * sequ / Math.max(1, getMom().size()-1) - pPos;

				// Marker spans start after the chromosome tag column.
				x = (double) chrTagLen;
				y = (double) pPos;
				w = (double) (mrkTagLen + mrkBarLen);
				h = (double) pLen;
				break;
			}
			super.initialize(phase);
		}

//		view
		
		public SpanPlot<Mrk> plot = new SpanPlot<Mrk>(this) {
			private static final long serialVersionUID = -498600092774111962L;

			public void local(Graphics2D context) {
				context.setFont(mrkTagFont);
				context.setColor(mrkTagClr);
				context.drawString(tag, 0, pTag - mrkBarWgt/2 + FontUtil.light(mrkTagFont)/2);

				context.setColor(mrkBarClr);
				context.setStroke(new BasicStroke(mrkBarWgt, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
				// The leader runs from the tag's end at pTag to the marker's true height halfway
				// across the leader and bar, then straight across the bar.
				context.drawLine(FontUtil.width(mrkTagFont, tag), pTag - mrkBarWgt/2, mrkTagLen + (mrkBarLen + chrBarWgt)/2, -mrkBarWgt/2);
				context.drawLine(mrkTagLen + (mrkBarLen + chrBarWgt)/2, -mrkBarWgt/2, mrkTagLen + mrkBarLen + chrBarWgt, -mrkBarWgt/2);
			}
		};

		@Override
		public SpanPlot<Mrk> plot() {
			return this.plot;
		}
	}
	
	private enum PLOT_METRICS_POLICY {
		LINER,
		LOG1P,
		EQUAL
	}
	
	private enum MARKER_TAG_POLICY {
		NAME,
		DIST,
		BOTH,
		NONE
	}
	
//	attr
	
	private int chrMrg = 40;

	public int mrkNum = 0;

	/**
	 * Pixels per scaled unit; set in the map's phase 3 before the chromosomes and markers read it
	 * in their own phase 3.
	 */
	private double sPON = 1;

	public double rLen = 0;
	private double nLen = 0;

	/**
	 * Target height before phase 3; phase 4 replaces it with the real height after rounding.
	 */
	private int pLen = 1000;

	private Font chrTagFont = FontUtil.SANS.deriveFont(Font.BOLD, 20);
	private Font mrkTagFont = FontUtil.SANS.deriveFont(14f);

	private Color chrTagClr = Color.red;
	private Color mrkTagClr = Color.black;
	private Color chrBarClr = Color.LIGHT_GRAY;
	private Color mrkBarClr = Color.black;

	public int chrBarWgt = 10;
	private int chrFrmWgt = 4;
	private int mrkBarWgt = 1;
	private int mrkBarLen = 16;

	private String mrkTagBig = "";
	private String chrTagBig = "";

	private int mrkTagLen = 0;
	private int chrTagLen = 0;
	
	private PLOT_METRICS_POLICY plotMetricsPolicy = PLOT_METRICS_POLICY.LINER; // default
	private MARKER_TAG_POLICY markerTagPolicy = MARKER_TAG_POLICY.BOTH;
	
//	data
	
	private LinkedHashMap<String, Mrk> leaves = new LinkedHashMap<>(); // global leaf pool
	
//	atom
	
	public Mrk leaf(Object key) {
		return leaves.get(key);
	}
	
	public QtlMrkMap(QtxRawMap rawMap, QtxRawTxt rawTxt) {
		set("navigation_text", "MRK_MAP");

		// The total marker count is the sum of every chromosome row's length.
		for (int i = 0; i < rawMap.matrix.length; i++)
			mrkNum += rawMap.matrix[i].length;
		String[] mrkTags = new String[mrkNum];

		// marker names are read from the first row, or else from the first column
		if (mrkNum != rawTxt.genGrid[0].length - 1) {
			// Neither grid side has one cell more than the marker count, so names cannot be
			// matched.
			if (mrkNum != rawTxt.genGrid.length - 1)
				throw new RuntimeException("Unequal number of markers in Map and TXT files.");
			for (int i = 0; i < mrkNum; i++)
				mrkTags[i] = rawTxt.genGrid[i+1][0];
		} else {
			for (int i = 0; i < mrkNum; i++)
				mrkTags[i] = rawTxt.genGrid[0][i+1];
		}

		int mrkIdx = 0;
		for (int i = 0; i < rawMap.matrix.length; i++) {
			Chr chr = new Chr();
			chr.sequ = i;
			chr.name = rawMap.chrTags[i];
			
			add(chr);
			
			Mrk prev = null, just = null;
			double pos = 0;
			for(int j = 0; j < rawMap.matrix[i].length; j++) {
				// Each entry is the interval from the previous marker, so positions are running
				// sums; the first marker sits at the row's first value.
				pos += rawMap.matrix[i][j];

				just = new Mrk();
				just.sequ = j;
				just.name = mrkTags[mrkIdx++];
				chr.add(just);
				just.rPos = pos;

				// The interval just read is the gap that ends at this marker, so it becomes the
				// previous marker's length.
				if(prev != null)
					prev.rLen = rawMap.matrix[i][j];
				prev = just;
				
				// A repeated name replaces the earlier entry, so lookups return the later marker.
				leaves.put(just.name, just);
			}
		}

		// Each phase depends on values from the one before: tag widths need every tag, and pixel
		// scaling needs the total length.
		initialize(0);
		initialize(1);
		initialize(2);
		initialize(3);
		initialize(4);
	}

//	view

	public SpanPlot<QtlMrkMap> plot = new SpanPlot<QtlMrkMap>(this) {
		private static final long serialVersionUID = 4315238217426599551L;

		{
			drawClip(true);
		}

		public void local(Graphics2D context) {
			super.local(context);
		}
	};
	public PlotView view = new PlotView(this);

	public Component view() {
		return view;
	}

	@Override
	public SpanPlot<QtlMrkMap> plot() {
		return this.plot;
	}
	
//	oper

	public Mrk loc(String name) {
		return leaves.get(name);
	}

	public void initialize(int phase) {
		switch (phase) {
		case 1:
			// Widths come from the longest strings found in phase 0.
			mrkTagLen = FontUtil.metrics(mrkTagFont).stringWidth(mrkTagBig);
			chrTagLen = FontUtil.metrics(chrTagFont).stringWidth(chrTagBig);

			plot.cx(0);
			// Column widths add up left to right: chromosome tag, marker tag, leader, bar.
			plot.cw(chrBarWgt + mrkBarLen + mrkTagLen + chrTagLen);

			setX(plot.cx());
			setW(plot.cw());

			plot.mg(50);
			break;
		case 2:
			// The last chromosome's offset plus its length gives the whole map's length.
			rLen = getTail().as(Chr.class).rPos + getTail().as(Chr.class).rLen;
			nLen = getTail().as(Chr.class).nPos + getTail().as(Chr.class).nLen;
			break;
		case 3:
			// Scales the height left after the gaps: with 3 chromosomes and nLen 480, (1000 - 80)
			// / 480 is about 1.917 pixels per unit.
			sPON = (pLen - (size() - 1) * chrMrg) / nLen;
			break;
		case 4:
			// Rounding can make this differ slightly from the 1000 target.
			pLen = getTail().as(Chr.class).pPos + getTail().as(Chr.class).pLen;

			plot.cy(0);
			plot.ch(pLen);

			setY(plot.cy());
			setH(plot.ch());
			break;
		}
		super.initialize(phase);
	}
}
