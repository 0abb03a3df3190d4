/*
 * Runs a bar-chart layout demo. A stretchable column stacks eight fixed rows, and each row packs
 * its bars left to right. The column sits at the centre of a BondLayout parent, which keeps its
 * height between 240 and 800.
 */
package api.plot.layout;

import api.plot.Plot1;
import api.plot.Plots;

/**
 * 柱状图排版测试.
 */
public class Test2 {
	public static void main(String[] args) {
		Plot1 poC = new Plot1();
		poC.setLayout(new PageLayout(PageLayout.T2B));
		poC.setTopDown(true);
		poC.setMargin(new Margin(20));

		for (int i = 0; i < 8; i++) {
			Plot1 row = new Plot1();
			row.setH(60);
			row.setW(60);
			row.setMinH(50);
			row.setMaxH(100);
			row.setMinW(0);
			row.setLayout(new PageLayout(PageLayout.L2R));
			// Because the row is fixed, it takes its size from its bars, and the column counts it
			// at that size.
			row.setTopDown(false);
			poC.add(row);
			// (i + 4) % 11 gives 4 to 10 bars for rows 0 to 6 and none for row 7. Each bar may be
			// 40 to 80 wide and starts at its maximum height of 100.
			for (int j = 0; j < (i + 4) % 11; j++) {
				Plot1 col = new Plot1();
				col.setMinW(40);
				col.setMaxW(80);
				col.setMinH(50);
				col.setMaxH(100);
				col.setH(100);
				row.add(col);
			}
		}
		poC.getHead().as(Plot1.class).setShowClip(true);
		poC.getHead().getHead().as(Plot1.class).setShowClip(true);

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
		poM.add(poT);
		poM.add(poL);
		poM.add(poB);
		poM.add(poR);
		poM.add(poC);
		// 初始化
		poC.setMaxH(800);
		poC.setMinH(240);

		// 呈现
		Plots.debug(poM);
	}
}
