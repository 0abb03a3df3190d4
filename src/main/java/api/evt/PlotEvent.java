package api.evt;

import api.plot.Plot;

import java.util.EventObject;

/**
 *	{@link PlotEvent} carries the {@link Plot} it originates from;
 */
@SuppressWarnings("serial")
public class PlotEvent extends EventObject {

	public PlotEvent(Plot<?> source) {
		super(source);
	}
	
	/**
	 * The cast holds because the only constructor takes a Plot.
	 */
	@Override
	public Plot<?> getSource() {
		return (Plot<?>) source;
	}

}
