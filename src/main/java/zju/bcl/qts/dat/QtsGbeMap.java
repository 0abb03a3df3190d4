/*
 * Builds a span tree from interaction records, with locus (MapRel) over a_d (MapAod) over
 * environment (MapEnv), and draws it as a segmented x axis. Records whose env is exactly M stop at
 * the a_d level and add no environment node. In phase 0 each MapRel and MapAod sorts its children
 * by key and precomputes its tick line, or its label font and position, from its width. The plot
 * objects then draw ticks between neighbours and the a_d labels. The public fields at the end set
 * the sizes, fonts and axis colour that the inner spans read.
 */
package zju.bcl.qts.dat;

import api.dat.bas.BaseSpan;
import api.plot.Plot;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.tree.TreeUtil;
import api.utl.FontUtil;
import api.utl.JClrUtil;
import api.utl.MiscUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public class QtsGbeMap extends BaseSpan implements Plotable,Initializer{
	private static final long serialVersionUID = 8199550436722794924L;

	public QtsGbeMap(QtsRelDat qtsRel) {
		for(QtsRelDat.QtsInt i : qtsRel.intMap.values()){
			if(!i.env.equals("M")){
				mk(i.lci, MapRel.class).mk(i.a_d, MapAod.class).mk(i.env, MapEnv.class);
			}else{
				mk(i.lci, MapRel.class).mk(i.a_d, MapAod.class);
			}
		}
	}	
	
	/**
	 * Only phases 0 and 1 reach the base initializer; other phases are ignored.
	 */
	@Override
	public void initialize(int phase) {
		switch (phase) {
		case 0:	
		case 1:
			super.initialize(phase);
			break;
		default:
			break;
		}
	}
	
	public class MapRel extends BaseSpan implements Plotable,Initializer{

		private static final long serialVersionUID = -2362048936798101648L;
		private Line2D tick = null; //x轴刻度线
		@Override
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				 TreeUtil.sort(this, MiscUtil.propcomp().more("key", String.class, 1));
				tick = new Line2D.Double(getW(), 0, getW(), -xtkLen);
				super.initialize(phase);
			case 1:
				break;
			default:
				break;
			}
		}

		@Override
		public Plot<MapRel> plot() {
			return new SpanPlot<MapRel>(this){
				public void local(Graphics2D context){
					Stroke oldStroke = context.getStroke();
					Color oldColor = context.getColor();
					// The tail gets no tick, so ticks separate neighbouring loci; stroke and
					// colour are restored before the children draw.
					if(!MapRel.this.isTail()){
						context.setStroke(new BasicStroke(xtkWgt*2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
						context.draw(tick);
					}
					context.setColor(oldColor);
					context.setStroke(oldStroke);
					super.local(context);
				}
			};
		}	
	}
	
	public class MapAod extends BaseSpan implements Plotable,Initializer{
		private static final long serialVersionUID = 8241574036323028737L;
		/**
		 * These starting values read the outer fields when the node is created; phase 0 replaces
		 * them.
		 */
		public Font font = aodFnt;
		public String type = null;
		public int tagX = xtkWgt;
		public int tagY = xtkLen;
		
		@SuppressWarnings("incomplete-switch")
		@Override
		public void initialize(int phase) {
			switch (phase) {
			case 0:
				TreeUtil.sort(this, MiscUtil.propcomp().more("key", String.class, 1));
				String key = get("key").toString();
				// A 2-character key keeps its text, and a 3-character key becomes its first
				// character plus "3" ("abc" gives "a3"); both use a font squeezed to 80% width.
				// Other lengths keep aodFnt.
				switch (key.length()) {
				case 2:
					font = aodFnt.deriveFont(AffineTransform.getScaleInstance(0.8, 1.0));
					type = key;
					break;
				case 3:
					font = aodFnt.deriveFont(AffineTransform.getScaleInstance(0.8, 1.0));
					type = key.charAt(0) + "3";
					break;
				default:
					font = aodFnt;
					type = key;
					break;
				}
				font = FontUtil.yFlip(font);
				// Centres the label: a 40-wide span and a 16-wide label give tagX=12. With the
				// default fields, tagY is -2/2-8 = -9.
				tagX = (int)getW() - FontUtil.metrics(font).stringWidth(type);
				tagX /= 2;
				tagY = - xoyWgt / 2 - xtkLen;
				super.initialize(phase);
			case 1:
				break;
			default:
				break;
			}
		}
		
		@Override
		public double getW() {
			// Never narrower than aodSafe, plus the aodMrg gap: content 30 wide with aodSafe 40
			// and margin 8 gives 48.
			return Math.max(aodSafe, super.getW()) + aodMrg;
		}
		
		public void drawTag(Graphics2D context){
			Font oldFont = context.getFont();
			context.setFont(font);
			context.drawString(type, tagX, tagY);
			context.setFont(oldFont);
		}
		
		public void drawXtk(Graphics2D context){
			if(!isTail()){
				Stroke stroke = context.getStroke();
				context.setStroke(new BasicStroke(xtkWgt*3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				// A slash centred on the right edge at -xtkLen marks the boundary to the next a_d;
				// the tail has none.
				context.drawString("/", (int)getW() - FontUtil.width(context, "/") / 2, -xtkLen);
				context.setStroke(stroke);
			}
		}

		@Override
		public Plot<MapAod> plot() {
			return new SpanPlot<MapAod>(this){
				private static final long serialVersionUID = -1611245940679551676L;
				public void local(Graphics2D context){
					Color oldColor = context.getColor();
					context.setColor(axiClr);
					drawXtk(context);
					// The tag is drawn in the axis colour lightened by 0.7.
					context.setColor(JClrUtil.lighter(axiClr, 0.7f));
					drawTag(context);
					context.setColor(oldColor);
					super.local(context);
				}
			};
		}
	}
	
	public class MapEnv extends BaseSpan{

		private static final long serialVersionUID = -2221874458787389793L;

		@Override
		public double getW() {
			return envLen;
		}	
	}
	
	private static final int MIN_XTK_WGT = 1;
	private static final int MIN_XTK_LEN = 8;
	
	public int aodMrg = 8; //tigsaw间距
	public Font envFnt = FontUtil.SANS.deriveFont(Font.BOLD, 15);//图字体
	public int envLen = FontUtil.metrics(envFnt).stringWidth("00");
	/**
	 * Minimum a_d width, 16 wider than one environment slot.
	 */
	public int aodSafe = envLen + 16; //防止stringWidth过长无法显示
	public int xtkLen = MIN_XTK_LEN; //y到x的距离
	public int xtkWgt = MIN_XTK_WGT;	
	public int xoyWgt = MIN_XTK_WGT * 2;
	public Color axiClr = Color.black; 
	/**
	 * Null unless set; each MapAod copies it when created and derives its fonts from it in phase
	 * 0.
	 */
	public Font aodFnt;
    
	@Override
	public SpanPlot<QtsGbeMap> plot() {
		return new SpanPlot<QtsGbeMap>(this);
	}
}
