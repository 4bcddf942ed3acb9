/*
 * Runs a PNG export on the host's renderer using the request's fields, with no media scan and no
 * watermark. It then counts down the latch, so a thread waiting on it resumes after exportPng
 * returns.
 */
package com.pellevex.activity;

import app.files.core.ShareSettings;

import java.util.concurrent.CountDownLatch;

class OffscreenRenderTask implements Runnable
{
	final DiagramSurfaceView host;
	final ShareSettings request;
	final CountDownLatch latch;

	OffscreenRenderTask(DiagramSurfaceView host, ShareSettings request, CountDownLatch latch)
	{  
		this.host = host;  
		this.request = request;
		this.latch = latch;
	}
	
	@Override
	public void run()
	{
		host.renderer.exportPng(
				request, request.pageWidth, request.pageHeight, request.padding, 
				request.columns, request.compressed, request.scale, false, false);

		// countdown when done
		latch.countDown();
	}
}
