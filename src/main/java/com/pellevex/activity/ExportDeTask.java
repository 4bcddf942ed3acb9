/*
 * Writes the DE export through the shape file in the background, then sends message 0 to the
 * listener when finished.
 */
package com.pellevex.activity;

import app.core.tasks.BackgroundTask;

class ExportDeTask implements BackgroundTask.Callback {

	final ExportCallback task;

	ExportDeTask(ExportCallback task) {
		this.task = task;
	}

	@Override
	public void perform() {
		task.view.shapeFile.exportToDownloads(task.view.exportData);
	}

	@Override
	public void onFinish() {
		task.listener.sendEmptyMessage(0);
	}
}
