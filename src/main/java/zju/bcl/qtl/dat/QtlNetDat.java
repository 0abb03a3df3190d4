/*
 * Builds and draws a QTL interaction network from the relationship rows of a QtlRelDat, set beside
 * a QtlLocMap. The constructor turns each row into nested spans: phenotype, then locus
 * combination, then gene-effect pattern, then (for rows that are not "M") environment. It gives
 * each phenotype and relationship an offset and width counted in columns of gbeMrg pixels.
 * initialize(0) turns those counts into pixels and widens the plot so the locus map sits on the
 * left. Aod drawing shares locClrMap, and each Phn draw clears it.
 */
package zju.bcl.qtl.dat;

import api.dat.bas.BaseSpan;
import api.dat.inf.Naviable;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.tree.TreeUtil;
import api.utl.FileUtil;
import api.utl.FontUtil;
import api.utl.IconUtil;
import api.utl.PropUtil;
import api.view.PlotView;
import api.view.Viewable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import zju.bcl.QtxPrj;

/** Network of QTL relationships. */
public class QtlNetDat extends BaseSpan //
		implements Naviable, Plotable, Viewable, Initializer {

	private static final long serialVersionUID = -3148386478519503668L;

	// -- Nested Data -------------------------------

	public class Aod extends BaseSpan implements Plotable {

		private static final long serialVersionUID = 4586543052606010133L;

		private double eVal = 0.0;

		private Color rClr = Color.blue;

		/**
		 * Phase 0 picks the span color: a zero effect gives eeClr, an Aod with no child spans
		 * gives ggClr, and any other Aod gives geClr.
		 */
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				if (eVal == 0.0) { // non-essential
					rClr = eeClr;
				} else if (Aod.this.isLeaf()) { // terminal
					rClr = ggClr;
				} else { // essential
					rClr = geClr;
				}
				Aod.this.set("navigation_text", get("key") + " " + eVal);
				super.initialize(phase);
				break;
			}// switch_phase
		}

		@Override
		public SpanPlot<Aod> plot() {
			return plot;
		}

		protected SpanPlot<Aod> plot = new SpanPlot<Aod>(this) {
			private static final long serialVersionUID = 7731736919712347614L;

			public void local(Graphics2D context) {
				// The key is the gene-effect pattern, one letter per locus of the parent Rel, so
				// index i matches locs[i].
				String type = PropUtil.get(getMaster(), "key").toString();
				Point2D.Double[] points = new Point2D.Double[type.length()];
				Color[] locClrs = new Color[type.length()];

				// before plotting, prepare colors
				if (type.length() >= 2) {
					// Multi-locus patterns reuse the color a single-locus Aod stored under
					// "locus.letter", and fall back to black when none was stored.
					for (int i = 0; i < type.length(); i++) {
						String colorKey = Aod.this.getMom().as(Rel.class).locs[i]
								+ "." + type.charAt(i);
						if (locClrMap.containsKey(colorKey)) {
							locClrs[i] = locClrMap.get(colorKey);
						} else {
							locClrs[i] = Color.black;
						}
					}
				} else {
					// A one-letter pattern draws in its own color and records it for later
					// multi-locus patterns on the same locus.
					locClrs[0] = rClr;
					locClrMap.put(Aod.this.getMom().as(Rel.class).locs[0] + "."
							+ type, locClrs[0]);
				}

				// draw dotted path of aod
				for (int i = 0; i < type.length(); i++) {
					// Letter 'A', and any Rel with fewer than two Aod children, use the left
					// column; other letters in a larger Rel use the second column, matching the
					// two-column width the constructor gives such a Rel.
					double x = (type.charAt(i) == 'A' || Aod.this.getMom().size() < 2) ? 0.0
							: gbeMrg;
					// Height comes from the locus map row of the i-th locus, so each dot lines up
					// with its locus.
					double y = locMap.leaf(Aod.this.getMom().as(Rel.class).locs[i])
							.y_absolute();
					points[i] = new Point2D.Double(x, y);
					// The dot is centered on its point: with dotWgt 14, a point at (32, 100) fills
					// a 14 by 14 shape cornered at (25, 93), a circle for 'A' and a square
					// otherwise.
					double s = dotWgt;
					double t = y - s / 2.0;
					double l = x - s / 2.0;
					context.setColor(locClrs[i]);
					context.fill(type.charAt(i) == 'A' ? new Ellipse2D.Double(l,
							t, s, s) : new Rectangle2D.Double(l, t, s, s));
				}

				// draw line of aod
				context.setStroke(new BasicStroke(relWgt));
				context.setColor(rClr);
				for (int i = 1; i < type.length(); i++) {
					context.draw(new Line2D.Double(points[i - 1], points[i]));
				}

				super.local(context);
			}
		};

	}

	public class Env extends BaseSpan {

		private static final long serialVersionUID = 4278805758929969981L;

		public double eVal;

		public String toString() {
			// The %d conversion needs an integer key.
			return String.format("E%d %.2f", //
					PropUtil.get(this, "key"), eVal);
		}

	}

	public class Phn extends BaseSpan implements Plotable, Initializer {

		private static final long serialVersionUID = -3889931553738195140L;

		/**
		 * Column offset and width in units of gbeMrg, filled by the QtlNetDat constructor.
		 */
		private int pPhnGbeMrg = 0, nPhnGbeMrg = 0;

		protected SpanPlot<Phn> plot = new SpanPlot<Phn>(this) {

			public void local(Graphics2D context) {
				Color oldColor = context.getColor();
				Font oldFont = context.getFont();
				Stroke oldStroke = context.getStroke();

				// draw cyan hot-line
				context.setColor(Color.cyan.darker());
				context.setStroke(new BasicStroke(relWgt));
				context.draw(new Line2D.Double(0, 0, 0, locMap.getH()));

				// draw phenotype title
				int x = (Phn.this.w.intValue() - FontUtil.width(phnTagFont,
						PropUtil.get(getMaster(), "key").toString())) / 2;
				// The title is centered across the frame width and placed below the map, lower by
				// FontUtil.light of the font plus the frame weight.
				int y = (int) locMap.getH()
						+ FontUtil.light(phnTagFont) + phnFrmWgt;
				context.setFont(phnTagFont);
				context.setColor(phnTagClr);
				context.drawString(PropUtil.get(getMaster(), "key").toString(), x, y);

				// draw frame
				context.setStroke(new BasicStroke(phnFrmWgt));
				context.drawRect(0, -phnFrmWgt / 2, Phn.this.w.intValue(),
						Phn.this.h.intValue() + phnFrmWgt);

				context.setStroke(oldStroke);
				context.setColor(oldColor);
				context.setFont(oldFont);
				// Clears the shared color map so colors recorded under one phenotype are not
				// reused by another.
				locClrMap.clear();
				super.local(context);
			}// local

		};

		@Override
		public SpanPlot<Phn> plot() {
			return plot;
		}

		@Override
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				// With gbeMrg 32, an offset of 7 and a width of 5 give x 224 and w 160.
				this.x = (double) pPhnGbeMrg * gbeMrg;
				this.w = (double) nPhnGbeMrg * gbeMrg;
				this.y = 0.0;
				this.h = locMap.getH();
				super.initialize(phase);
				break;
			}
		}

	}

	public class Rel extends BaseSpan implements Plotable, Initializer {

		private static final long serialVersionUID = 8547008457415465021L;

		/**
		 * Locus ids split from the comma-joined key.
		 */
		private String[] locs = null;

		private int pRelGbeMrg = 0, nRelGbeMrg = 0;

		@Override
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				x = (double) (pRelGbeMrg * gbeMrg);
				w = (double) (nRelGbeMrg * gbeMrg);
				set("navigation_text", PropUtil.get(this, "key").toString());
				super.initialize(phase);
				break;
			}
		}

		@Override
		public SpanPlot<Rel> plot() {
			return plot;
		}

		private SpanPlot<Rel> plot = new SpanPlot<Rel>(this);

	}// relationship data

	// -- Data Fields -------------------------------

	private int nAllGbeMrg = 0;

	/**
	 * Pattern colors keyed by "locus.letter", written by one-letter Aod draws and read by
	 * multi-letter ones.
	 */
	private HashMap<String, Color> locClrMap = new HashMap<>();

	// relationship dimension
	private int relWgt = 3; // line weight in relationship dimension

	private int gbeMrg = 32; // gap between dot

	private int dotWgt = 14; // dot size in relationship dimension

	// aod visual effect
	private Color ggClr = Color.red; // terminal #

	private Color eeClr = Color.green; // un-essential #

	private Color geClr = Color.blue; // essential #

	// phenotype visual effect
	private Font phnTagFont = FontUtil.SANS.deriveFont(Font.BOLD, 24);

	private Color phnTagClr = Color.cyan.darker().darker();

	private int phnTagHgh = FontUtil.height(phnTagFont);

	private int phnFrmWgt = 4;

	private QtlLocMap locMap = null;

	// -- Constructors -------------------------------

	/**
	 * Create data for plotting relationship of QTLs.
	 * 
	 * @param rawNet
	 *            the parsed raw-relationship data.
	 * @param locMap
	 *            the locus data for location+ registration of QTLs
	 */
	public QtlNetDat(QtlRelDat rawNet, QtlLocMap locMap) {
		// Columns used: 1 locus ids, 2 trait, 3 gene-effect pattern, 4 environment or "M", 5
		// effect value.
		for (Object[] line : rawNet.intGrid) {
			// Rows with an environment add an Env level and keep the value there; "M" rows keep it
			// on the Aod.
			if (!line[4].equals("M")) {
				QtlNetDat.Env env = this.mk(line[2],
						QtlNetDat.Phn.class).mk(line[1], QtlNetDat.Rel.class)
						.mk(line[3], QtlNetDat.Aod.class).mk(line[4],
						QtlNetDat.Env.class);
				env.eVal = (double) line[5];
			} else {
				QtlNetDat.Aod aod = this.mk(line[2],
						QtlNetDat.Phn.class).mk(line[1], QtlNetDat.Rel.class)
						.mk(line[3], QtlNetDat.Aod.class);
				aod.eVal = (double) line[5];
			}
		}

		// Must be set before initialize runs, because phase 0 reads the map's width and height.
		this.locMap = locMap;
		// calculate all index value
		// phenotype
		for (Phn phn : TreeUtil.kids(this, Phn.class)) {
			// Each phenotype starts one column past the running total, which leaves a gap column.
			nAllGbeMrg++; // extend by 1
			phn.pPhnGbeMrg = nAllGbeMrg;
			phn.nPhnGbeMrg = 1; // base width

			// relationship
			for (Rel rel : TreeUtil.kids(phn, Rel.class)) {
				rel.locs = PropUtil.get(rel, "key").toString().split(",");
				// Single-locus relationships all start at column 1 and take one column per Aod, so
				// they overlap; the phenotype width becomes the widest of them plus one.
				if (rel.locs.length < 2) {
					rel.pRelGbeMrg = 1; // abandon phenotype div-line
					rel.nRelGbeMrg = rel.size();
					phn.nPhnGbeMrg = Math.max(phn.nPhnGbeMrg, rel.pRelGbeMrg
							+ rel.nRelGbeMrg);
				} else {
					// Multi-locus relationships are placed side by side after the current width,
					// taking two columns with two or more Aods and one otherwise.
					rel.pRelGbeMrg = phn.nPhnGbeMrg + 0;
					rel.nRelGbeMrg = (rel.size() < 2) ? 1 : 2;
					phn.nPhnGbeMrg = phn.nPhnGbeMrg + rel.nRelGbeMrg;
				}
			}
			// Example: a single-locus Rel with 2 Aods and a two-locus Rel with 2 Aods give width
			// 3, then 5; from a total of 0 the phenotype sits at column 1, the total becomes 6,
			// and the next phenotype starts at 7.
			this.nAllGbeMrg = this.nAllGbeMrg + phn.nPhnGbeMrg;
		}

		// adjust display properties
		this.set("navigation_text", "QTM_NET");
		this.set("view_text", "QTM_NET");
		this.set("navigation_tool", "Network of interacting locus.");
		this.initialize(0);
		this.initialize(1);

		this.set("navigation_icon", IconUtil.load(QtxPrj.class,
				"QtxNetDat.ico", 24));
		// The view path is the project's pre path with its extension replaced by ".GG".
		view.setPath(FileUtil.nonExt(rawNet.getMom().as(QtxPrj.class).prePath)
				+ ".GG");
	}

	// -- Initialization in Application -------------------------------

	@Override
	public void initialize(int phase) {
		switch (phase) {
		case 0:
			this.setX(0);
			this.setW(gbeMrg * nAllGbeMrg);
			// The plot reaches left by the locus map width, and one title height is reserved above
			// and below the map.
			this.plot.cx(-(int) locMap.getW());
			this.plot.cw((int) locMap.getW() + (int) this.getW());
			this.plot.cy(-phnTagHgh);
			this.plot.ch(phnTagHgh + (int) locMap.getH() + phnTagHgh);
			// Aligns the map with the plot's left edge and stretches its locus bars across the
			// network width.
			locMap.setX(plot.cx());
			locMap.locBarLen = (int) this.getW();
			super.initialize(phase);
			break;
		}
	}

	protected PlotView view = new PlotView(this);

	public Component view() {
		return view;
	}

	protected SpanPlot<QtlNetDat> plot = new SpanPlot<QtlNetDat>(this) {
		private static final long serialVersionUID = -4900373763745515318L;
		{
			this.mg(50);
			this.bg(Color.white);
		}

		public void local(Graphics2D context) {
			// The locus map is drawn first, so the network paints over it.
			locMap.plot().world(context);
			super.local(context);
		}

	};

	@Override
	public SpanPlot<QtlNetDat> plot() {
		return plot;
	}
}
