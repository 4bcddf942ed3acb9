/*
 * Toggles whether the selected SmartShape's branch is hidden when its icon handle commits, using
 * the style's dashed flag as the state. Setting the flag swaps the handle to the show icon and
 * hides every link from the branch with its cross links. Clearing it swaps to the hide icon,
 * clears dashed on each collected SmartShape that has a style and shows each link again.
 */
package app.canvas.touch;

import app.connector.SmartLinkStyle;
import app.connector.SmartShape;
import app.diagram.interaction.FigureInteraction;
import app.diagram.interaction.Interactive;
import app.mindmap.util.MindmapUtil;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.EventObject;

class IconToggleListener implements Interactive.CommitListener
{
	final SelectionManager2 owner;
	
	IconToggleListener(SelectionManager2 cm)
	{
		owner = cm;
	}

	@Override
	public void onCommit(EventObject e)
	{
		if ( owner.selected instanceof app.connector.SmartShape )
		{
			SmartShape sel = (SmartShape) owner.selected;	
			
			// A shape with no style gets a new SmartLinkStyle so the dashed flag below can be read
			// and written.
			if ( sel.getStyle2() == null )
				sel.setStyleRef(new SmartLinkStyle());
			
			FigureInteraction handle = (FigureInteraction)e.getSource();
			
			if ( !sel.getStyle2().dashed )
			{
				// all figures in the subgraph are hidden
				handle.setClickListener(owner.iconLoader.getTexture("icon_show"));
				sel.getStyle2().dashed = true;
				
				ArrayList<Shape> invalidLinks = MindmapUtil.collectBranchWithCrossLinks(sel);
				
				for ( Shape linkLine : invalidLinks )
				{
					MindmapUtil.hideInvalidLink(linkLine);
				}
			}
			else
			{
				// all figures in the subgraph are shown again and their flags cleared
				sel.getStyle2().dashed = false;
	            handle.setClickListener(owner.iconLoader.getTexture("icon_hide"));
				
				ArrayList<Shape> validLinks = MindmapUtil.collectBranchWithCrossLinks(sel);
			
				for ( Shape linkLine : validLinks )
				{
					if ( linkLine instanceof SmartShape )
					{
						SmartShape smartLinkLine = (SmartShape)linkLine;
						// Collected links without a style are shown without any flag being
						// touched.
						if ( smartLinkLine.getStyle2() != null )
							smartLinkLine.getStyle2().dashed = false;
					}
						
					MindmapUtil.showValidLink(linkLine);
				}
			}
		}		
	}

}
