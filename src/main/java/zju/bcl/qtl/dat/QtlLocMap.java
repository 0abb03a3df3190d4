/*
 * Places QTL loci beside an existing marker map and draws each one as an arrow, label, link line
 * and confidence-interval bar. The constructor reads the rows of the relation data's locus grid
 * and files each locus under a chromosome node named after its marker's chromosome. It then runs
 * initialize(0) and initialize(1). Vertical positions come from the marker map's matching
 * chromosome, and the plot box is the marker map's width plus room for the widest label. Drawing
 * paints the marker map before this map's own content.
 */
package zju.bcl.qtl.dat;

import api.dat.bas.BaseSpan;
import api.dat.inf.Naviable;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.utl.FontUtil;
import api.utl.JClrUtil;
import api.utl.PropUtil;
import api.view.PlotView;
import api.view.Viewable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.LinkedHashMap;

public class QtlLocMap extends BaseSpan implements Plotable, Viewable, Naviable, Initializer {
	
	private static final long serialVersionUID = -4092855952667053081L;
	
	public class Chr extends BaseSpan implements Plotable, Initializer {	
		// associated with mrkMap.Chr

		private static final long serialVersionUID = 1437686433966190132L;

		@Override
		public void initialize(final int phase) {
			switch (phase) {
			case 0:
				// init y & h
				y = mrkMap.to(get("key")).as(QtlMrkMap.Chr.class).getY();
				h = mrkMap.to(get("key")).as(QtlMrkMap.Chr.class).getH();
				break;
			case 1:
				// init x
				x = mrkMap.getW();
				break;
			default:
				return;
			}
			super.initialize(phase);
		}
		
		private SpanPlot<Chr> plot = new SpanPlot<Chr>(this);

		@Override
		public SpanPlot<Chr> plot() {
			return plot;
		}
	}

	public class Loc extends BaseSpan implements Plotable {

		private static final long serialVersionUID = 3140318183813989456L;
		
		double cia, cib, pos;
		String chr;
		int seq;
		String tag;
		private double a, b;

		@Override
		public String toString() {
			return String.format("CHR=%s, LOC=%s, POS=%.2f, DST=%.2f\n", 
					chr, get("key"), pos, y);
		}
		
		@Override
		public void initialize(final int phase) {
			switch (phase) {
			case 0:
				// y is the marker chromosome's r2p of the locus position, and a and b hold the
				// interval ends relative to y: with y 100, r2p(cia) 90 and r2p(cib) 115, a is -10
				// and b is 15.
				y = (double) mrkMap.to(chr).as(QtlMrkMap.Chr.class).r2p(pos);
				a = mrkMap.to(chr).as(QtlMrkMap.Chr.class).r2p(cia) - y;
				b = mrkMap.to(chr).as(QtlMrkMap.Chr.class).r2p(cib) - y;
				// With key q7 and seq 3 the tag is " q7(3) "; the widest tag is chosen by
				// character count, not pixel width, and the outer phase 1 measures it, so every
				// Loc needs phase 0 first.
				tag = String.format(" %s(%d) ", get("key"), seq);	// NOTE space around tag
				// set locTagBig as the longest tag
				if(tag.length() > locTagBig.length())
					locTagBig = tag;
				super.initialize(phase);
				break;
			default:
				return;
			}
		}
		
		private SpanPlot<Loc> plot = new SpanPlot<Loc>(this) {
			private static final long serialVersionUID = 7477566860823327134L;
			@Override
			public void local(Graphics2D context) {
				// draw arrow
				context.setColor(locBarClr);
				context.setStroke(new BasicStroke(1));
				// This is a triangle with its point on the locus and its base at x locArrLen
				// spanning ±locArrWgt, which with defaults is (0,0), (4,-8), (4,8); it is filled,
				// then outlined.
				context.fillPolygon(new int[]{0, locArrLen, locArrLen}, 
						new int[]{0, -locArrWgt, locArrWgt}, 3);
				context.drawPolygon(new int[]{0, locArrLen, locArrLen}, 
						new int[]{0, -locArrWgt, locArrWgt}, 3);
				// draw label
				context.setColor(locTagClr);
				context.setFont(locTagFont);
				context.drawString(Loc.this.tag, locArrLen, locTagHgh / 2);
				// draw locus cross link
				context.setStroke(new BasicStroke(locBarWgt, 
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
				context.setColor(JClrUtil.opacity(locBarClr, 0.6f));
				// The link runs from the tag's pixel width to locTagLen + locBarLen at 60%
				// opacity; with locBarLen 0 it ends at the widest tag's width.
				context.drawLine(FontUtil.width(locTagFont, Loc.this.tag), 0, 
						locTagLen + locBarLen, 0);
				// draw CI bar
				context.setColor(ciBarClr);
				// The interval bar sits just left of the locus, chrBarWgt wide, spanning a to b;
				// with a -10 and b 15 it covers 25 units.
				context.fillRect(- mrkMap.chrBarWgt, (int)a,
						mrkMap.chrBarWgt, (int)(b - a));
			}
		};
		
		@Override
		public SpanPlot<Loc> plot() {
			return plot;
		}
	}
	
	// atributes for rendering loc and its locTag
	private Font locTagFont = FontUtil.SERF.deriveFont(Font.BOLD, 16);
	private Color locTagClr = Color.BLACK;
	private int locTagLen, locTagHgh;
	private int locBarWgt = 3;
	public int locBarLen = 0;
	private Color locBarClr = Color.magenta;
	private int locArrWgt = 8;
	private int locArrLen = 4;
	private Color ciBarClr = JClrUtil.opacity(Color.YELLOW, 0.7f);
	private String locTagBig = "";
	
	private QtlMrkMap mrkMap;
	private LinkedHashMap<Object, Loc> leaves = new LinkedHashMap<Object, Loc>();
	public Loc leaf(Object key) {
		return leaves.get(key);
	}

	public QtlLocMap(QtlRelDat qtlRel, QtlMrkMap mrkMap) {
		set("navigation_text", "LOC_MAP");
		set("view_text", "LOC_MAP");
		this.mrkMap = mrkMap;
		Loc just = null;
		for(Object[] line :qtlRel.locGrid) {
			// In each row, index 0 is the sequence (Integer), 1 the locus key, and 2 a marker key
			// whose parent in the marker map supplies the chromosome key. Indexes 4, 5 and 6 are
			// the position and the interval ends (Double); other types fail the casts.
			Object chr = PropUtil.get(mrkMap.leaf(line[2]).getMom(), "key");
			Object loc = line[1];
			just = mk(chr, Chr.class).mk(loc, Loc.class);
			just.seq = (Integer)line[0];
			just.chr = chr.toString();
			just.pos = (Double)line[4];
			just.cia = (Double)line[5];
			just.cib = (Double)line[6];
			// A repeated locus key replaces the earlier entry; otherwise the map keeps grid order.
			leaves.put(loc, just);
		}
		initialize(0);
		initialize(1);
	}
	
	@Override
	public void initialize(final int phase) {
		switch (phase) {
		case 0:
			break;
		case 1:
			// locTagBig is filled by Loc phase 0, so that phase must already have run.
			locTagLen = FontUtil.width(locTagFont, locTagBig);
			locTagHgh = FontUtil.light(locTagFont);
			// locMap.plot is based on mrkMap.plot
			plot.cx(0);
			// The width leaves room for the marker map, the arrow and the widest label; the height
			// follows the marker plot.
			plot.cw((int)mrkMap.getW() + locArrLen + locTagLen);
			plot.cy(0);
			plot.ch(mrkMap.plot.ch());
			plot.mg(50);
			// locMap.span
			this.setX(plot.cx());
			this.setW(plot.cw());
			this.setY(plot.cy());
			this.setH(plot.ch());
			// mrkMap.x = locMap.x
			this.mrkMap.setX(this.getX());
			break;
		default:
			return;
		}
		super.initialize(phase);
	}
	
	private SpanPlot<QtlLocMap> plot = new SpanPlot<QtlLocMap>(this) {
		private static final long serialVersionUID = 7029639459996508384L;
		@Override
		public void local(Graphics2D context) {
			// draw mrkMap
			mrkMap.plot.local(context);
			super.local(context);
		}
	};

	@Override
	public SpanPlot<QtlLocMap> plot() {
		return plot;
	}

	private PlotView view = new PlotView(this);
	public PlotView view() {
		return view;
	}
}
