/*
 * Rebuilds all shapes through the renderer, then requests a redraw of the host view.
 * ThemeChangeListener queues it with queueEvent after a theme commit.
 */
package com.pellevex.activity;

class RequestRenderTask implements Runnable
{
	final ThemeChangeListener parent;

	RequestRenderTask(ThemeChangeListener parent)
	{  
		this.parent = parent;
	}
	@Override
	public void run()
	{
    	parent.host.renderer.refreshShapes();
		parent.host.requestRender();
	}
}
