/*
 * Opens the text edit dialog for the owner's selected shape on a double click, and does nothing
 * while the surface reference holds no view.
 */
package app.canvas.touch;

import app.diagram.interaction.Interactive;
import com.pellevex.activity.DiagramSurfaceView;

import java.util.EventObject;

class ActivityOpenListener implements Interactive.DoubleClickListener
{
	final SelectionManager2 owner;
	
	ActivityOpenListener(SelectionManager2 cm)
	{
	    owner = cm;
	}

	@Override
	public void onDoubleClick(EventObject e)
	{
	    if ( owner.surfaceRef.get()  != null )
	        owner.surfaceRef.get().showTextEditDialog(owner.selected , false , null);
	}
	
	
}
