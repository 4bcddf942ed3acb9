package com.pellevex.activity;

import app.core.tasks.BackgroundTask;

/**
 * Writes the SVG in the background, then notifies the handler.
 */
class ExportSvgTask implements BackgroundTask.Callback {

	final ExportCallback task;

	ExportSvgTask(ExportCallback task) {
		this.task = task;
	}

	@Override
	public void perform() {
		// The last two arguments subtract half of padding and half of columns from the page size.
		// For example, width 1000 with padding 100 gives 950.
		task.view.shapeFile.exportImage(task.view.exportData, task.view.exportData.padding,
				task.view.exportData.columns, task.view.exportData.pageWidth-task.view.exportData.padding/2,
				task.view.exportData.pageHeight-task.view.exportData.columns/2);
	}

	@Override
	public void onFinish() {
		task.listener.sendEmptyMessage(0);
	}
}
