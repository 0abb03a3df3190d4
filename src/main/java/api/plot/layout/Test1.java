/*
 * Runs a two-level layout demo. A FontPlot that stacks four children top to bottom, differing only
 * in their height limits, is laid out once on its own. It is then set at the centre of a
 * BondLayout parent with top, left, bottom and right plots, margin 20 and border 10, and shown
 * with Plots.debug.
 */
package api.plot.layout;

import api.plot.FontPlot;
import api.plot.Plot1;
import api.plot.Plots;

/**
 * 矩形排版测试.
 */
public class Test1 {
	public static void main(String[] args) {
		// 实例化
		Plot1 po1 = new Plot1();
		Plot1 po2 = new Plot1();
		Plot1 po3 = new Plot1();
		Plot1 po4 = new Plot1();

		// 组织结构
		Plot1 poC = new FontPlot();
		poC.setLayout(new PageLayout(PageLayout.T2B));
		poC.setMargin(new Margin(20));
		poC.add(po1);
		poC.add(po2);
		poC.add(po3);
		poC.add(po4);

		// 初始化
		po1.setMaxW(1200);
		po1.setMinW(0);
		po1.setMaxH(120);
		po1.setMinH(60);
		po2.setMaxW(1200);
		po2.setMinW(0);
		po2.setMaxH(160);
		po2.setMinH(75);
		po3.setMaxW(1200);
		po3.setMinW(0);
		po3.setMaxH(200);
		po3.setMinH(90);
		po4.setMaxW(1200);
		po4.setMinW(0);
		po4.setMaxH(50);
		po4.setMinH(30);

		// 排版
		poC.getLayout().layout();

		// 实例化
		Plot1 poT = new Plot1();
		Plot1 poL = new Plot1();
		Plot1 poB = new Plot1();
		Plot1 poR = new Plot1();
		poT.setSite(BondLayout.T);
		poL.setSite(BondLayout.L);
		poB.setSite(BondLayout.B);
		poR.setSite(BondLayout.R);
		poC.setSite(BondLayout.C);
		// 组织结构
		Plot1 poM = new Plot1();
		poM.setLayout(new BondLayout());
		poM.setMargin(new Margin(20));
		poM.setBorder(new Border(10));
		poM.add(poT);
		poM.add(poL);
		poM.add(poB);
		poM.add(poR);
		poM.add(poC);
		// 初始化
		poT.setMinW(400);
		// The top plot may be 400 to 700 wide, while the left plot is held at exactly 100 wide and
		// starts 120 high with a minimum of 20.
		poT.setMaxW(700);
		poL.setMaxW(100);
		poL.setMinW(100);
		poL.setMinH(20);
		poL.setH(120);

		// 呈现
		Plots.debug(poM);
	}
}
