/*
 * Runs the PDF export in the background through the shape file's printPage, then sends message 0
 * to the listener.
 */
package com.pellevex.activity;

import app.core.tasks.BackgroundTask;

class ExportPdfTask implements BackgroundTask.Callback {

	final ExportCallback task;

	ExportPdfTask(ExportCallback task) {
		this.task = task;
	}

	@Override
	public void perform() {
		// Width and height shrink by half of padding and columns, e.g. pageWidth 800 with padding
		// 100 gives 750.
		task.view.shapeFile.printPage(task.view.exportData, task.view.exportData.padding,
				task.view.exportData.columns, task.view.exportData.pageWidth-task.view.exportData.padding/2,
				task.view.exportData.pageHeight-task.view.exportData.columns/2);
	}

	@Override
	public void onFinish() {
		task.listener.sendEmptyMessage(0);
	}
}
