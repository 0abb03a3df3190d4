/*
 * Lays out a Plot1's children one after another along the chosen axis and lines them up at 0 on
 * the other axis. layout reads the master's margin and clamps each child to its own bounds. A
 * stretchable master (isTopDown) then shares its inner size among its stretchable children, while
 * a fixed master packs its children at their current sizes and sizes itself to fit within its own
 * bounds.
 */
package api.plot.layout;

import api.acs.BaseAccessory;
import api.plot.Plot1;
import api.plot.Plots;
import api.tree.TreeUtil;

/**
 * 严格按设置计算子 Plot 的尺寸并放置到合适的位置. 可以认为子 Plot 在排版方向上是递增的.
 */
public class PageLayout extends BaseAccessory<Plot1> implements Layout {
	/**
	 * Direction bit flags tested with &; a value of 3 chains both axes, so each child starts where
	 * the previous one ends in x and in y.
	 */
	public static final int L2R = 1, T2B = 2;

	private int dir = L2R; // 排版的方向, 由 int 数值指定: 1 水平; 2 垂直; 3 二维.

	public PageLayout(int direction) {
		super(null);
		dir = direction;
	}

	public PageLayout() {
		this(L2R);
	}

	public int getDirection() {
		return dir;
	}

	public void setDirection(int direction) {
		dir = direction;
	}

	/**
	 * Demo with four children under a parent with margin 20. t gains only T2B, so the direction is
	 * 2, and the later setMaxW(500) replaces po1's earlier 320.
	 */
	public static void main(String[] args) {
		Plot1 po1 = new Plot1();
		Plot1 po2 = new Plot1();
		Plot1 po3 = new Plot1();
		Plot1 po4 = new Plot1();
		Plot1 poM = new Plot1();
		poM.setMargin(new Margin(20));
		poM.add(po1);
		poM.add(po2);
		poM.add(po3);
		poM.add(po4);
		int t = 0;
		po1.setMaxW(320);
		po1.setMinW(80);
		po2.setMaxW(400);
		po2.setMinW(100);
		po3.setMaxW(480);
		po3.setMinW(120);
		po4.setMaxW(560);
		po4.setMinW(140);
		t |= T2B;
		po1.setMaxW(500);
		po1.setMaxH(120);
		po1.setMinH(40);
		po2.setMaxH(150);
		po2.setMinH(50);
		po3.setMaxH(180);
		po3.setMinH(60);
		po4.setMaxH(210);
		po4.setMinH(70);

		po1.setW(80);
		po1.setH(80);
		po2.setW(100);
		po2.setH(100);
		po3.setW(120);
		po3.setH(120);
		po4.setW(160);
		po4.setH(160);
		poM.setLayout(new PageLayout(t));

		Plots.debug(poM);
	}

	@Override
	public void layout() {
		int minSumW = 0;
		int minSumH = 0;
		int maxSumW = 0;
		int maxSumH = 0;
		// These hold the largest single minimum and the smallest single maximum; with no children
		// they stay at the Short extremes.
		int minOneW = Short.MIN_VALUE;
		int maxOneW = Short.MAX_VALUE;
		int minOneH = Short.MIN_VALUE;
		int maxOneH = Short.MAX_VALUE;
		int mt = 0, ml = 0, mb = 0, mr = 0;
		Plot1 parent = getMaster();
		Plot1[] plots = new Plot1[parent.size()];

		// 预处理: 统计信息
		Margin m = parent.getMargin();
		if (m != null) {
			mt = m.getT();
			ml = m.getL();
			mb = m.getB();
			mr = m.getR();
		}
		int i = 0;
		int w = 0;
		int h = 0;
		// Clamps each child into its bounds in tree order; the minimum is applied last, so it wins
		// when min exceeds max.
		for (Plot1 plot : TreeUtil.kids(parent, Plot1.class)) {
			plots[i++] = plot;
			int plotW = plot.getW();
			int plotMinW = plot.getMinW();
			int plotMaxW = plot.getMaxW();
			plotW = Math.min(plotW, plotMaxW);
			plotW = Math.max(plotW, plotMinW);
			plot.setW(plotW);
			int plotH = plot.getH();
			int plotMinH = plot.getMinH();
			int plotMaxH = plot.getMaxH();
			plotH = Math.min(plotH, plotMaxH);
			plotH = Math.max(plotH, plotMinH);
			plot.setH(plotH);
			// A stretchable child adds its whole range to the sums, while a fixed child counts its
			// clamped size as both its minimum and its maximum.
			if (plot.isTopDown()) {
				minSumW += plotMinW;
				maxSumW += plotMaxW;
				minSumH += plotMinH;
				maxSumH += plotMaxH;
				minOneW = Math.max(minOneW, plotMinW);
				maxOneW = Math.min(maxOneW, plotMaxW);
				minOneH = Math.max(minOneH, plotMinH);
				maxOneH = Math.min(maxOneH, plotMaxH);
			} else {
				minSumW += plotW;
				maxSumW += plotW;
				minSumH += plotH;
				maxSumH += plotH;
				minOneW = Math.max(minOneW, plotW);
				maxOneW = Math.min(maxOneW, plotW);
				minOneH = Math.max(minOneH, plotH);
				maxOneH = Math.min(maxOneH, plotH);
			}
		}

		// On this path the parent's size is left unchanged, and the children are fitted into the
		// area inside the margins.
		if (getMaster().isTopDown()) { // 如果允许拉伸
			// With no children there is nothing to place, and the parent keeps its size.
			if (plots.length == 0) return;
			// 初步计算 w 和 h
			w = parent.getW() - ml - mr;
			h = parent.getH() - mt - mb;
			// 矫正 w
			if ((dir & L2R) > 0) {
				w = Math.min(w, maxSumW);
				w = Math.max(w, minSumW);
				int[] rSub = new int[plots.length];
				int sumR = 0;
				int useR = 0;
				for (i = 0; i < plots.length; i++) {
					rSub[i] = plots[i].isTopDown() //
							? plots[i].getMaxW() - plots[i].getMinW() : 0;
					sumR += rSub[i];
				}
				int sumW = w - minSumW;
				int useW = 0;
				plots[0].setX(0);
				for (i = 0; i < plots.length - 1; i++) {
					if (plots[i].isTopDown()) {
						if (rSub[i] > 0) {
							useR += rSub[i];
							// Giving the cumulative share minus what was already given keeps
							// rounding from piling up. Example: ranges 240 and 300 (sumR 540) with
							// 220 to share; the first child gets 220*240/540 = 97 and the last
							// gets the remaining 123.
							int incW = sumW * useR / sumR - useW;
							useW += incW;
							plots[i].setW(plots[i].getMinW() + incW);
						} else {
							plots[i].setW(plots[i].getMinW());
						}
					}
					// x counts from 0, not from the margin; fixed children keep their width and
					// only advance the position.
					plots[i + 1].setX(plots[i].getX() + plots[i].getW());
				}
				Plot1 last = plots[plots.length - 1];
				if (last.isTopDown()) {
					// The last child takes the remainder, so the widths add up to w exactly.
					last.setW(last.getMinW() + sumW - useW);
				}
			} else {
				// On the cross axis, one common width is bounded by the tightest child limits and
				// then clipped again for each child.
				w = Math.min(w, maxOneW);
				w = Math.max(w, minOneW);
				// 放置 w, 与前无关
				for (i = 0; i < plots.length; i++) {
					if (plots[i].isTopDown()) {
						int plotW = w;
						plotW = Math.min(plotW, plots[i].getMaxW());
						plotW = Math.max(plotW, plots[i].getMinW());
						plots[i].setW(plotW);
					}
					plots[i].setX(0);
				}
			}

			// 矫正 h
			if ((dir & T2B) > 0) {
				h = Math.min(h, maxSumH);
				h = Math.max(h, minSumH);
				int[] rSub = new int[plots.length];
				int rSum = 0;
				int rUse = 0;
				for (i = 0; i < plots.length; i++) {
					rSub[i] = plots[i].isTopDown() //
							? plots[i].getMaxH() - plots[i].getMinH() : 0;
					rSum += rSub[i];
				}
				int hSum = h - minSumH;
				int hUse = 0;
				int hInc = 0;
				plots[0].setY(0);
				for (i = 0; i < plots.length - 1; i++) {
					if (plots[i].isTopDown()) {
						if (rSub[i] > 0) {
							rUse += rSub[i];
							hInc = hSum * rUse / rSum - hUse;
							hUse += hInc;
							plots[i].setH(plots[i].getMinH() + hInc);
						} else {
							plots[i].setH(plots[i].getMinH());
						}
					}
					plots[i + 1].setY(plots[i].getY() + plots[i].getH());
				}
				Plot1 last = plots[plots.length - 1];
				if (last.isTopDown()) {
					last.setH(last.getMinH() + hSum - hUse);
				}
			} else {
				h = Math.min(h, maxOneH);
				h = Math.max(h, minOneH);
				for (i = 0; i < plots.length; i++) {
					if (plots[i].isTopDown()) {
						int plotH = h;
						plotH = Math.min(plotH, plots[i].getMaxH());
						plotH = Math.max(plotH, plots[i].getMinH());
						plots[i].setH(plotH);
					}
					plots[i].setY(0);
				}
			}
		} else { // 如果不允许拉伸
			// 初步放置 plot 水平方向
			if ((dir & L2R) > 0) {
				for (i = 0; i < plots.length; i++) {
					plots[i].setX(w);
					w += plots[i].getW();
				}
			} else {
				// Every child takes the widest child's width; with no children this stays at
				// Short.MIN_VALUE.
				int maxNowW = minOneW;
				for (i = 0; i < plots.length; i++) {
					maxNowW = Math.max(maxNowW, plots[i].getW());
				}
				w = maxNowW;
				for (i = 0; i < plots.length; i++) {
					plots[i].setW(w);
					plots[i].setX(0);
				}
			}
			// 初步放置 plot 垂直方向
			if ((dir & T2B) > 0) {
				for (i = 0; i < plots.length; i++) {
					plots[i].setY(h);
					h += plots[i].getH();
				}
			} else {
				int maxNowH = minOneH;
				for (i = 0; i < plots.length; i++) {
					maxNowH = Math.max(maxNowH, plots[i].getH());
				}
				h = maxNowH;
				for (i = 0; i < plots.length; i++) {
					plots[i].setH(h);
					plots[i].setY(0);
				}
			}
			// The maximum is applied last, so it wins if the parent's bounds conflict.
			w += ml + mr;
			h += mt + mb;
			w = Math.max(w, parent.getMinW());
			w = Math.min(w, parent.getMaxW());
			h = Math.max(h, parent.getMinH());
			h = Math.min(h, parent.getMaxH());
			parent.setW(w);
			parent.setH(h);
		}
	}
}
