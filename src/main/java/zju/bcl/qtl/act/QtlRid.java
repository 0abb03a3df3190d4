package zju.bcl.qtl.act;

import api.utl.Runner;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import prj.bas.BasPrjAct;

import zju.bcl.qtl.QtlPrj;

/* *****************************************************************************
 * OBJECT: QtlRid
 * IMPORTANT:
 * NOTES: Halt the running scan task.
 * -----------------------------------------------------------------------------
 */
public class QtlRid extends BasPrjAct<QtlPrj> implements PropertyChangeListener
{
    /* *************************************************************************
     * OBJECT: Construction and Initialization
     * *************************************************************************
     */
    public
    QtlRid( QtlPrj prj ) {
        super( prj );

        this.putValue( NAME, "Halt" );
        this.putValue( SHORT_DESCRIPTION, "Stop searching." );
    } // public QtlRid( QtlPrj prj )

    /* *************************************************************************
     * OBJECT: Action Handling
     * *************************************************************************
     */
    @Override
    public void actionPerformed( ActionEvent evt ) {
        // Without a running process there is nothing to halt.
        if( this.project.process == null ) return;

        // The listener is registered before halt() so the change to the halted state cannot be
        // missed.
        this.project.process.addPropertyChangeListener("runner_state", this);
        this.project.process.halt();
    } // public void actionPerformed( ActionEvent evt )

    /* *************************************************************************
     * OBJECT: Perspective of PropertyChangeListener
     * *************************************************************************
     */
    @Override public void
    propertyChange( PropertyChangeEvent evt )
    {
        // equals(Runner.HALT) compares against a boxed Integer, so only an Integer state of 3 matches.
        if( evt.getNewValue().equals(Runner.HALT) ) { // Runner state after halting.
            this.project.process.removePropertyChangeListener("runner_state", this);
            this.project.signify( this.project );
            this.project.getAct().getAction("Exec.Run" ).setEnabled(true );
            this.project.getAct().getAction("Exec.Halt").setEnabled(false);

            this.project.process.removePropertyChangeListener("runner_state", this);
            // Clearing process lets Run start again, because QtlRun returns early while process is
            // non-null.
            this.project.process = null;
        }
    } // public void propertyChange( PropertyChangeEvent evt )
} // public class QtlRid extends BasPrjAct<QtlPrj> implements PropertyChangeListener
