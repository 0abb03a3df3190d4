/*
 * A drag pane that draws a Plotable's plot and asks for a size that fits the plot's content plus a
 * margin on every side.
 */
package api.view;

import api.plot.Plotable;
import api.utl.FileUtil;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * {@link PlotView}
 * 实现了 {@link Plotable} 的默认视图。
 * 
 */
public class PlotView extends LDragPane {

	/** 版本序列号，用于平台校验。 */
	private static final long serialVersionUID = -3456056934267946013L;

	private String path = FileUtil.usr;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = FileUtil.normalize(path);
	}

	private Plotable plotable;

	public PlotView(Plotable source) {
		this.plotable = source;
	}

	@Override
	public void paint(Graphics context) {
		super.paintComponent(context);
		plotable.plot().go(context);
	}

	@Override
	public Dimension getPreferredSize() {
		// For example, a margin of 10 and a content width of 300 give a preferred width of
		// 2*10+300 = 320.
		return new Dimension(2 * plotable.plot().mg() + plotable.plot().cw(), 2 * plotable.plot().mg() + plotable.plot().ch());
	}

} // PlotView
