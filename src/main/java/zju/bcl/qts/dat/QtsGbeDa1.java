/*
 * Draws one chart per phenotype from QtsRelDat interaction records, each plotting a value per
 * locus as short horizontal bars, with the locus names written at an angle below. The constructor
 * walks intMap once. It numbers loci in first-seen order, keeps the longest locus name for sizing,
 * gathers upper-cased environment keys, and groups consecutive records by phenotype, locus and
 * a_d. Within each group, non-M values are shifted by the group's M value before each phenotype's
 * min and max are updated. At draw time Phe.plot writes the angle and per-locus slot width into
 * the outer fields lciR, cosR, sinR, lciW and lciX, which XOY and XAX then read, so every Phe
 * panel shares whatever was computed last.
 */
package zju.bcl.qts.dat;

import api.dat.inf.Naviable;
import api.plot.Plot1;
import api.plot.Plots;
import api.plot.layout.BondLayout;
import api.plot.layout.Border;
import api.plot.layout.Margin;
import api.plot.layout.PageLayout;
import api.utl.FontUtil;
import api.utl.JClrUtil;
import api.view.Viewable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Vector;

import zju.bcl.def.QtxRawPre;

public class QtsGbeDa1 extends Plot1 implements Naviable,Viewable{

	private static final long serialVersionUID = -6303057140568742114L;
	// 以下的lci表示loci
	private LinkedHashMap<String,Integer> lciIdxTab = new LinkedHashMap<String, Integer>(); //loci下标表
	private String longLoci = ""; //最长loci串
	/**
	 * Integer.MIN_VALUE makes getLociW derive a width, but the starting -1 is returned as is, and
	 * Phe.plot reads any negative value as a request to spread the loci over the plot width.
	 */
	private int lociW = -1; // loci宽度
    public int getLociW() {
		return lociW == Integer.MIN_VALUE ?
				// 这个公式中的关系请根据所画的图画一下图,就理解了
				(int)(Math.cos(getLociOrientation() * Math.PI / 180) * 1.2 * FontUtil.height(getLociFont())) :
				lociW;
	}
	public void setLociW(int w) {
		lociW = w;
	}
	private int lociH = Integer.MIN_VALUE; // loci高度
    public int getLociH() {
		// With the default 45° angle, a longest name 100 wide and a font 20 high, this gives
		// 0.707*100 + 0.707*20 ≈ 84, the height a rotated label needs.
		return lociH == Integer.MIN_VALUE ? 
				// 这个公式中的关系请根据所画的图画一下图,就理解了
				(int)(Math.sin(getLociOrientation() * Math.PI / 180) * 
				FontUtil.width(getLociFont(), longLoci) + 
				Math.cos(getLociOrientation() * Math.PI / 180) * FontUtil.height(getLociFont())) :
					lociH;
	}
	public void setLociH(int height) {
		this.lociH = height;
	}	
	private Font lociFont = FontUtil.SANS.deriveFont(Font.BOLD,15);
	public Font getLociFont() {
		return lociFont;
	}
	public void setLociFont(Font font) {
		lociFont = font;
	}
	
	private int lociOrientation = Integer.MIN_VALUE;
	public int getLociOrientation() {
		// Label angle in degrees, 45 while unset.
		return lociOrientation == Integer.MIN_VALUE ? 45 : lociOrientation;
	}
	public void setLociOrientation(int lociOrientation) {
		this.lociOrientation = lociOrientation;
	}
	
	private int xTickLength = -1; //x轴刻度长
	public int getXTickLength() {
		// A negative length is derived as half the font height projected by the angle: a font 20
		// high at 45° gives 0.5*0.707*20 ≈ 7.
		return xTickLength < 0 ? 
				(int)(0.5 * Math.cos(getLociOrientation() * Math.PI / 180)
						* FontUtil.height(getLociFont())) : xTickLength;
	}
	public void setxTickLength(int xTickLength) {
		this.xTickLength = xTickLength;
	}
	
	/**
	 * Keys are upper-cased environment names in first-seen order; their colours are only filled in
	 * at the end of the constructor.
	 */
	private LinkedHashMap<String, Color> envClrMap = new LinkedHashMap<String, Color>(); //环境色
	public int getEnvCount(){
		return envClrMap.size();
	}
	/**
	 * Red and green are used while unset; both are read once by the constructor to generate the
	 * environment colours, so setting them later leaves those colours unchanged.
	 */
	private Color genClr = null; //基因色
	private Color envClr = null;
	
	public Color getGenClr(){
		return genClr == null ? Color.red : genClr;
	}
	public void setGenClr(Color gColor){
		this.genClr = gColor;
	}
	public Color getEnvClr(){	
		return envClr == null ? Color.green : envClr;
	}	
	public void setEnvClr(Color eColor){
		this.envClr = eColor;
	}

    //定义文件格式
	private class Qtx{
		String lci; //位点
		String a_d; //sat加基因型
		String env; //地点
		double val; //phenotype表型值或组间效应
		
		@Override
		public String toString() {
			// Fixed-width columns: locus 16, a_d and env 8, and the value 8 wide with three
			// decimals.
			return String.format("%-16s%-8s%-8s%-8.3f", lci, a_d, env, val);
		}
	}
	
	/**
	 * Debug entry point: reads a .pre file into QtsRelDat, builds this chart and shows it with
	 * string bounds displayed.
	 */
	public static void main(String[] args) {
		QtxRawPre newPre = new QtxRawPre("TM222.pre");
		QtsRelDat newRel = new QtsRelDat(newPre);
		QtsGbeDa1 newDat = new QtsGbeDa1(newRel);
		Plots.setShowStringBond(true);
		Plots.debug(newDat);
	}
	
	/**
	 * plotT is a top band 40 to 80 high; plotC in the centre stacks one Phe per phenotype from top
	 * to bottom.
	 */
	private Plot1 plotT = new Plot1(){};
	private Plot1 plotC;
	/**
	 * Drawing state written by Phe.plot and read by XOY and XAX: the angle in radians, its cosine
	 * and sine, the width of one locus slot, and the x shift for rotated labels.
	 */
	private double lciR;
	private double cosR;
	private double sinR;
	private double lciW;
	private double lciX;
	
	public QtsGbeDa1(QtsRelDat qtsRel) {
		plotT.setMinH(40);
		plotT.setMaxH(80);
		plotT.setBorder(new Border(2));
		plotT.setSite(BondLayout.T);
		plotC = new Plot1();
		plotC.setBorder(new Border(2));
		plotC.setSite(BondLayout.C);
		plotC.setLayout(new PageLayout(PageLayout.T2B));
		
		//填满plotC的leaves
		String strPhe = null,strLci = null,strA_D = null;
		Phe phe = null;
		Qtx qtx = null;
		LinkedList<Qtx> group = new LinkedList<Qtx>();
		double mVal = 0;
		// A group is closed only when the phenotype, locus or a_d changes, so the records of one
		// group must come out of intMap consecutively.
		for(QtsRelDat.QtsInt i : qtsRel.intMap.values()){
			if(!lciIdxTab.containsKey(i.lci)){
				// The index is the map size before insertion, giving 0, 1, 2… in first-seen order;
				// it becomes the locus's slot on the x axis.
				lciIdxTab.put(i.lci, lciIdxTab.size());
				if(i.lci.length() > longLoci.length()){
					longLoci = i.lci;
				}
			}
			// Only the keys are collected here; colours are filled in after the loop. They are
			// upper-cased like qtx.env, which XOY looks them up by.
			envClrMap.put(i.env.toUpperCase(), null);
			qtx = new Qtx();
			qtx.lci = i.lci;
			qtx.a_d = i.a_d;
			qtx.env = i.env.toUpperCase();
			qtx.val = i.val;
			// A new phenotype, locus or a_d closes the previous group. Its non-M values are shifted
			// by that group's M value, then min/max are updated on its phe, which is still the
			// current one here. With M=1.5, an env value of -0.3 becomes 1.2.
			if(!i.phe.equals(strPhe) || !i.lci.equals(strLci) || !i.a_d.equals(strA_D)){
				//关于多个环境时,非M值等于M+对应环境调整值
				if(strLci != null && strA_D != null){
					// Each queued value is shifted unless it is the M value itself; a group with
					// no M record keeps mVal at 0 and is left unshifted.
					for(Qtx q : group){
						if(!q.env.equalsIgnoreCase("M")){
							q.val += mVal;
						}
						if(phe.max < q.val){
							phe.max = q.val;
						}
						if(phe.min > q.val){
							phe.min = q.val;
						}
					}
					// Resetting here keeps one group's M value from leaking into the next group.
					mVal = 0;
					group.clear();
				}
				strLci = i.lci;
				strA_D = i.a_d;
			}
			// This check comes after the close above, so the finished group is counted on the
			// previous phenotype before a new Phe is created and added to plotC.
			if(!i.phe.equals(strPhe)){
			   phe = new Phe();
			   phe.name = i.phe;
			   plotC.add(phe);
			   strPhe = i.phe;
			}
			phe.qtxs.add(qtx);
			if(i.env.equalsIgnoreCase("M")){
				mVal = i.val;
			}
			group.add(qtx);
		}
		// Closes the last group, which the loop never closes because no later record changes the
		// keys; without this, those values would stay unshifted and outside min/max.
		if(!group.isEmpty()){
			for(Qtx q : group){
				if(!q.env.equalsIgnoreCase("M")){
					q.val += mVal;
				}
				if(phe.max < q.val){
					phe.max = q.val;
				}
				if(phe.min > q.val){
					phe.min = q.val;
				}
			}
		}
		
		// Generates one colour per environment key and gives the colours to the keys in insertion
		// order.
		Color[] colors = JClrUtil.generate(
				envClrMap.size(), getGenClr(), getEnvClr(), Color.black, Color.white);
		int i = 0;
		for(String env : envClrMap.keySet()){
			envClrMap.put(env, colors[i++]);
		}
		setLayout(new BondLayout());
		setMargin(new Margin(10));
		add(plotT);
		add(plotC);
	}
	
	/**
	 * One panel per phenotype: XAX at the bottom, YAX on the left and XOY in the centre, plus the
	 * values and range filled in by the constructor.
	 */
	class Phe extends Plot1{
		private YAX yax;
		private XAX xax;
		private XOY xoy;
		public String name;
		public double min; //最大最小值
		public double max;
		public Vector<Qtx> qtxs; //本组数据
		
		public Phe() {
			yax = new YAX();
			xax = new XAX();
			xoy = new XOY();
			// min starts at the largest double so the first value replaces it; max starts at
			// Double.MIN_VALUE, the smallest positive double.
			min = Double.MAX_VALUE;
			max = Double.MIN_VALUE;
			qtxs = new Vector<QtsGbeDa1.Qtx>();
			setSite(0);
			setLayout(new BondLayout());
			add(xax,BondLayout.B);
			add(yax,BondLayout.L);
			add(xoy,BondLayout.C);
		}
		
		@Override
		public void plot(Graphics2D g) {
			lciR = getLociOrientation() * Math.PI / 180;
			cosR = Math.cos(lciR);
			sinR = Math.sin(lciR);
			Rectangle strB = Plots.stringBond(this, g, longLoci, 0, 0, getLociFont());
			// A negative width spreads the loci: the last label's horizontal extent is kept free
			// and the rest is split into size-1 gaps, falling back to equal slots when a gap would
			// exceed that extent. For a 500-wide XOY, 6 loci and a label 80 wide at 45°,
			// lastW≈56.6 and the gap is (500-56.6)/5≈88.7 > 56.6, so lciW=500/6≈83.3.
			if(getLociW() < 0){
				double lastW = strB.width * cosR;
				lciW = (xoy.getW() - lastW) / (lciIdxTab.size() - 1);
				if(lciW > lastW){
					lciW = (double)xoy.getW() / lciIdxTab.size();
				}
			}else{
				lciW = getLociW();
			}
			// Horizontal offset of sinR times the label height, applied by XAX before each rotated
			// label.
			lciX = strB.height * sinR;//标识X轴
		}
		
		public int getMinH() {
			return 10;
		}
	}
	
	private class XOY extends Plot1{
		@Override
		public void plot(Graphics2D g) {
			Phe phe = getMom().as(Phe.class);
			// Maps the largest absolute value to 90% of half the height, around a zero line in the
			// middle. With height 200 and max |val| 2.5, scale is 36, so a value of 1 sits at
			// y=64.
			double scale = getH() / 2 * 0.9 / Math.max(
					Math.abs(phe.max), Math.abs(phe.min));
			double zeroY = getH() / 2; //y轴居中
			Paint paint = g.getPaint();
			for(Qtx q : phe.qtxs){
				double x = lciIdxTab.get(q.lci) * lciW;
				double y = zeroY - q.val * scale;
				double w = lciW;
				// M values span the whole slot in the gene colour; each environment value is inset
				// by 20% of the slot on both sides and drawn in its colour, looked up by the
				// upper-cased env.
				if(!q.env.equals("M")){
					g.setColor(envClrMap.get(q.env));
					x += lciW * 0.2;
					w -= lciW * 0.4;
				}else{
					g.setColor(getGenClr());
				}
				g.draw(new Line2D.Double(x, y, x + w, y));
			}
			// Restores the caller's paint, which setColor changed.
			g.setPaint(paint);
		}
		
	}
	
	private class XAX extends Plot1{
		public XAX() {
			setLayout(new PageLayout(PageLayout.L2R));
		}
		
		@Override
		public int getMinH() {
			// Height follows the rotated label height, falling back to the inherited minimum when
			// that is not positive.
			return getLociH() > 0 ? getLociH() : super.getMinH();
		}

		@Override
		public void plot(Graphics2D g) {
			double tckL = getXTickLength();
			double x = 0,y = 0;
			int i = 0;
			g.setColor(Color.black);
			g.setStroke(Plots.stroke(2, 0, 2));
			// Loci are visited in index order, so label i lands at slot i, matching the bars in
			// XOY.
			for(String lciN : lciIdxTab.keySet()){
				x = i * lciW;
				// Each label is drawn in a fresh transform moved to its slot and rotated by the
				// label angle; the old transform is restored before the tick, so ticks stay
				// unrotated.
				Plots.newTransform(g);//加绝对坐标
				g.translate(lciX, y); //位置移动
				g.translate(x, y); 
				g.rotate(lciR); //轴翻转
				Plots.drawClipBond(g, null, 4);//页布局
				Plots.drawString(this, g, lciN, 0, 0, getLociFont());
				Plots.oldTransform(g); //加绝对坐标
				// The tick sits at the slot's right edge, from y=0 to the tick length.
				g.draw(new Line2D.Double(x + lciW, y, x + lciW, tckL));
				i++;
			}
		}
	}
	
	/**
	 * Holds only a 50-wide minimum, reserving the left margin beside XOY.
	 */
	private class YAX extends Plot1{
		public YAX() {
			setMinW(50);
		}
	}
}
