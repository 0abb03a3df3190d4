/*
 * Swing view that pairs a scale combo box with a scroll pane holding a PlotPane. When a scale is
 * chosen or the scroll pane is resized, the plot gets that scale and the viewport's size and is
 * laid out through Plots.layout. The pane's preferred size is then set to the viewport size times
 * the scale, so the scroll bars span the scaled drawing. getScale accepts a picked or typed value
 * and falls back to 1.
 */
package api.plot;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class PlotView2 extends JComponent {
	
	private static final long serialVersionUID = 8980035134660922197L;
	
	private JComboBox<Float> cbScale;
	private PlotPane pnPlotCore;
	private JScrollPane pnPlotBase;
	
	public Plot1 getPlot() {
		// This guard matters during construction, because selecting the default scale fires the
		// combo listener before the pane exists.
		if(pnPlotCore==null)return null;
		return pnPlotCore.getPlot();
	}
	public void setPlot(Plot1 plot) { 
		if(pnPlotCore==null)return;
		pnPlotCore.setPlot(plot); 
	}

	public PlotView2(Plot1 plot) {
		
		setLayout(new BorderLayout(0, 0));
		
		JPanel pnCtrl = new JPanel();
		FlowLayout flowLayout = (FlowLayout) pnCtrl.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		add(pnCtrl, BorderLayout.NORTH);
		
		cbScale = new JComboBox<Float>();
		cbScale.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Plot1 p = getPlot();
				if(p==null)return;
				float s = getScale();
				p.setSX(s); p.setSY(s);
				int w = pnPlotBase.getViewport().getWidth();
				int h = pnPlotBase.getViewport().getHeight();
				// The plot is laid out at the unscaled viewport size; only the pane's preferred
				// size is scaled. For example, a 400x300 viewport at scale 2 gives a plot of
				// 400x300 and a pane of 800x600.
				p.setW(w); p.setH(h);
				Plots.layout(p);
				w = (int) (w*getScale());
				h = (int) (h*getScale());
				pnPlotCore.setPreferredSize(new Dimension(w,h));
				pnPlotCore.repaint();
				pnPlotBase.repaint();
			}
		});
		JLabel lbScale = new JLabel("Scale:");
		lbScale.setHorizontalAlignment(SwingConstants.TRAILING);
		pnCtrl.add(lbScale);
		// Editable so that a typed value reaches getScale as a String.
		cbScale.setEditable(true);
		cbScale.setName("cbScale");
		cbScale.setModel(new DefaultComboBoxModel<Float>(new Float[] {
				0.25f,0.5f,1f,2f,4f
		}));
		// Index 2 is 1f. Selecting it fires the listener while pnPlotCore is still null, and
		// getPlot then returns null.
		cbScale.setSelectedIndex(2);
		pnCtrl.add(cbScale);
		
		pnPlotCore = new PlotPane(plot);
		pnPlotBase = new JScrollPane(pnPlotCore);
		add(pnPlotBase, BorderLayout.CENTER);
		
		pnPlotBase.addComponentListener(new ComponentListener() {
			@Override public void componentShown(ComponentEvent e) { }
			// Repeats the combo listener's steps whenever the viewport changes size.
			@Override public void componentResized(ComponentEvent e) {
				Plot1 p = getPlot();
				if(p==null)return;
				float s = getScale();
				p.setSX(s); p.setSY(s);
				int w = pnPlotBase.getViewport().getWidth();
				int h = pnPlotBase.getViewport().getHeight();
				p.setW(w); p.setH(h);
				Plots.layout(p);
				w = (int) (w*getScale());
				h = (int) (h*getScale());
				pnPlotCore.setPreferredSize(new Dimension(w,h));
				pnPlotCore.repaint();
				pnPlotBase.repaint();
			}
			@Override public void componentMoved(ComponentEvent e) { }
			@Override public void componentHidden(ComponentEvent e) { }
		});

		if(plot!=null) plot.set("view_scrl", false);
	}
	
	public PlotView2() {
		this(null);
	}
	
	public float getScale() {
		Object obj = cbScale.getSelectedItem();
		float scale = 1;
		if(obj instanceof Float)
			scale = (Float) obj;
		else{
			// Typed text arrives as a String rather than a Float and is parsed here.
			try{ scale = Float.valueOf(obj.toString()); }
			catch(NumberFormatException e){
				// Resetting the selection to 1 fires the combo listener again, which now reads a
				// Float.
				scale = 1; cbScale.setSelectedItem(scale);
			}
		}
		return scale;
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		PlotView2 view = new PlotView2(Plots.dummy());
		frame.getContentPane().add(view);
		frame.pack();
		frame.setVisible(true);
	}
	
}
