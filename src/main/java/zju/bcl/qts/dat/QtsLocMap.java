/*
 * Builds a chromosome-to-marker span tree from locus records and draws each marker as a short tick
 * with a right-aligned label to its left. The constructor gives each chromosome a colour, indexes
 * markers by locus id in leaves, and pads every label to the longest chromosome and marker names
 * so the labels line up. The longest combined label sizes the plot's left extent. Markers take
 * locMrg each in height, and the map's own height drops one locMrg.
 */
package zju.bcl.qts.dat;

import api.dat.bas.BaseSpan;
import api.plot.Plotable;
import api.plot.SpanPlot;
import api.tree.Initializer;
import api.utl.FontUtil;
import api.utl.PropUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeSet;

public class QtsLocMap extends BaseSpan implements Plotable, Initializer{

	public class QtsChr extends BaseSpan implements Plotable, Initializer {
		private static final long serialVersionUID = 1783296465950067063L;
		
		public SpanPlot<QtsChr> plot() {
			return new SpanPlot<QtsChr>(this);
		}	
	}
	
	public class QtsMrk extends BaseSpan implements Plotable, Initializer {
		private static final long serialVersionUID = 4311442474252321291L;
		private String tag;
		private String chrTag;
		private String midTag;	
		private String mrkTag;
	
		/**
		 * Each marker is locMrg high, which sets the spacing of the ticks.
		 */
		public double getH(){
			return locMrg;
		}
		@Override
		public SpanPlot<QtsMrk> plot() {
			return new SpanPlot<QtsMrk>(this){
				private static final long serialVersionUID = -1443071614475771388L;

				@Override
				public void local(Graphics2D context) {
					Color oldColor = context.getColor();
					Stroke oldStroke = context.getStroke();
					Font oldFont = context.getFont();
					context.setColor(locColor);
					context.setStroke(new BasicStroke(locWgt));// 画位点标记
					context.draw(new Line2D.Double(0, 0, locLen, 0));
					FontMetrics mf = FontUtil.metrics(locFnt);
					context.setColor(Color.black);// 写位点文字
					context.setFont(locFnt);
					float  chrW = mf.stringWidth(chrTag);
					float  midW = mf.stringWidth(midTag);
					float  mrkW = mf.stringWidth(mrkTag);
					// The label ends dotWgt/2 left of the tick's start. tagY centres the text on
					// the line: ascent 14, descent 4 and leading 0 give (14-4-0)/2-1 = 4.
					float  tagX = -chrW - midW - mrkW - dotWgt/2f;
					float  tagY = (mf.getAscent() - mf.getDescent()
								   - mf.getLeading()) / 2f - 1f;
					// Only the chromosome part takes its colour, looked up by the parent QtsChr's
					// key; the rest is black.
					context.setColor(chrClrMap.get(PropUtil.get(QtsMrk.this.getMom(), "key")));//染染色体颜色
					context.drawString(chrTag, tagX, tagY);
					context.setColor(Color.black);//染位点颜色
					tagX += chrW;
					context.drawString(midTag, tagX, tagY);
					tagX += midW;
					context.drawString(mrkTag, tagX, tagY);

					context.setFont(oldFont);
					context.setStroke(oldStroke);
					context.setColor(oldColor);
				}
			};
		}
	}
	
	public static final Color[] CHR_COLORS = {
        Color.orange, Color.blue, 
        Color.red, Color.magenta, Color.green, Color.gray
    };
	
	public QtsLocMap(QtsRelDat relDat) {
		String bigChrTag = "";
		String bigMrkTag = "";
		int    chrIdx = 0;
		// X, Y, W and V are preset to light grey, so they never take a colour from CHR_COLORS.
		chrClrMap.put("X", Color.lightGray);
	    chrClrMap.put("Y", Color.lightGray);
	    chrClrMap.put("W", Color.lightGray);
	    chrClrMap.put("V", Color.lightGray);
		TreeSet<String> chrSet = new TreeSet<String>();
		for (QtsRelDat.QtsLoc loc : relDat.locMap.values()) {
			QtsChr chr = mk(loc.chr, QtsChr.class);
			QtsMrk mrk = chr.mk(loc.mrk, QtsMrk.class);
			chrSet.add(loc.chr);
			if (!chrClrMap.containsKey(loc.chr)) {
				// Other chromosomes take CHR_COLORS in first-seen order, wrapping after six: the
				// seventh new chromosome gets orange again.
				chrClrMap.put(loc.chr, CHR_COLORS[chrIdx++]);//chr不同，颜色不同
				chrIdx %= CHR_COLORS.length;
			}
			if (bigChrTag.length() < loc.chr.length()) {
				bigChrTag = loc.chr;
			}
			if (bigMrkTag.length() < loc.mrk.length()) {
				bigMrkTag = loc.mrk;
			}
			// Keyed by locus id for loc(); a repeated id keeps the last marker.
			leaves.put(loc.loc, mrk);
		}
		
		// Widths taken from the longest names right-align every part: with longest chromosome "10"
		// and longest marker "m123", chromosome "1" and marker "m1" give " 1-  m1".
		String fsChr = "%" + bigChrTag.length() + "s"; //按最长标签宽度右对齐
		String fsMrk = "%" + bigMrkTag.length() + "s";
		for (QtsMrk mrk : leaves.values()) {
			// With a single chromosome, the chromosome part and the dash are left out.
			if (chrSet.size() > 1) {
				mrk.chrTag = String.format(fsChr, PropUtil.get(mrk.getMom(), "key"));
				mrk.midTag = "-";
				mrk.mrkTag = String.format(fsMrk, PropUtil.get(mrk, "key").toString());
			} else {
				mrk.chrTag = "";
				mrk.midTag = "";
				mrk.mrkTag = String.format(fsMrk, PropUtil.get(mrk, "key").toString());
			}
			mrk.tag = String.format("%s%s%s", mrk.chrTag,mrk.midTag,mrk.mrkTag);
			if (bigTag.length() < mrk.tag.length()) {
				bigTag = mrk.tag;
			}
		}	 
	}
	
	public SpanPlot<QtsLocMap> plot() {
		return new SpanPlot<QtsLocMap>(this){
			private static final long serialVersionUID = -7437417965122340497L;
			// The left edge moves left by the longest label's width plus dotWgt, so labels drawn
			// left of x=0 are included; top and bottom grow by dotWgt.
			public int cx(){
				return -FontUtil.width(locFnt, bigTag) - dotWgt;
			}
			public int cy(){
				return -dotWgt;
			}
			public int cw(){
				return Short.MAX_VALUE;
			}
			public int ch(){
				return (int) QtsLocMap.this.getH() + 2 * dotWgt;
			}
		};
	}
	
	public double getH() {
		return super.getH() - locMrg;
	}
	
	public int locMrg;
	public int dotWgt;
	public int locWgt;
	public int locLen;//locust标记长度
	public Font locFnt;
	/**
	 * Translucent purple, alpha 64 of 255, for the marker ticks.
	 */
	public Color locColor = new Color(128, 0, 128, 64);
	
	private String bigTag = "";//最长串
	private LinkedHashMap<Object, QtsMrk> leaves = new LinkedHashMap<Object, QtsMrk>();
	private HashMap<String, Color> chrClrMap = new HashMap<String, Color>();
	
	/**
	 * Returns null for an unknown id, as LinkedHashMap.get does.
	 */
	public QtsMrk loc(String id){//按位点id查找标记
		return leaves.get(id);
	}	
}
