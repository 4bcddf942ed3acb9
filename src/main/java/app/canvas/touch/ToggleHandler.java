/*
 * Toggles editor.guideSet when a handle commits: an unchecked set is placed at the handle, pointed
 * at end B of the handle's followed arrow and checked, while a checked set is unchecked.
 */
package app.canvas.touch;

import app.shape2.ArrowConnector;
import app.connector.EndSide;
import app.diagram.interaction.Interactive;

import java.util.EventObject;

class ToggleHandler implements Interactive.CommitListener
{
    final SelectionManager editor;
    
    
    
    ToggleHandler(SelectionManager editor)
    {
        this.editor = editor;
    }

    @Override
    public void onCommit(EventObject event)
    {
        AnchoredShape toggle = (AnchoredShape)event.getSource();
        
        if (!editor.guideSet.isChecked())
        {
            editor.guideSet.placeAt(toggle.getFigure().getCenter());
            editor.guideSet.setArrowEnd(EndSide.B);
            // The handle's followed shape must be an ArrowConnector for this cast.
            editor.guideSet.setSelected((ArrowConnector)toggle.getTarget());
            editor.guideSet.check();
        }
        else editor.guideSet.uncheck();
    }
}
