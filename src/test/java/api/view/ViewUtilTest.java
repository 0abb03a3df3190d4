package api.view;

import static org.junit.Assert.assertEquals;

import api.plot.Plotable;

import org.junit.Test;

public class ViewUtilTest {

	/** Plottable data attached without a view gets the PlotView registered for Plotable. */
	@Test
	public void plottableDataGetsItsDefaultView() {
		Plotable<Object> data = () -> null;
		ViewUtil.attach(data, null);
		assertEquals(1, new ViewUtil().getView(data, PlotView.class).length);
	}
}
