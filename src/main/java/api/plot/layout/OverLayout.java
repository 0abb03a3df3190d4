package api.plot.layout;

import api.acs.BaseAccessory;
import api.plot.Plot1;

/**
 * Layout with no arrangement step. Children stay at whatever bounds they hold and may overlap.
 */
public class OverLayout extends BaseAccessory<Plot1> implements Layout
{
    
    @Override
    public void layout()
    {
        /* children keep their own positions and sizes */
    }
    
}
