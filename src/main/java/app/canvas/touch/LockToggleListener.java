/*
 * Toggles the owner's guide set from a handle commit: when unchecked it is placed at the handle's
 * center, given end A and the handle's target connector, then checked; otherwise it is unchecked.
 */
package app.canvas.touch;

import app.connector.EndSide;
import app.diagram.interaction.Interactive;
import app.shape2.ArrowConnector;

import java.util.EventObject;

class LockToggleListener implements Interactive.CommitListener
{
	final SelectionManager owner;

    LockToggleListener(SelectionManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCommit(EventObject e)
    {
        if ( !owner.guideSet.isChecked() )
        {
            AnchoredShape handle = (AnchoredShape) e.getSource();
            
            owner.guideSet.placeAt(handle.getFigure().getCenter());
            owner.guideSet.setArrowEnd(EndSide.A);
            owner.guideSet.setSelected((ArrowConnector) handle.getTarget());
            owner.guideSet.check();
        }
        else
        {
            owner.guideSet.uncheck();
        }
    }
}
