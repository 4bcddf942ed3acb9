/*
 * Background task that wraps a collection of shapes in a DeleteSvgSource and passes it to the
 * controller's publisher; completion is a no-op.
 */
package app.svg;

import android.os.AsyncTask;

import java.util.Collection;

class DeleteSvgTask extends AsyncTask<Void, Void, Void> {
	final SvgDrawingController controller;
	final Collection shapes;

	DeleteSvgTask(SvgDrawingController c, Collection shapes) {
		this.controller = c;
		this.shapes = shapes;
	}

	@Override
	protected Void doInBackground(Void... params) {
		DeleteSvgSource builder = new DeleteSvgSource(this);
		this.controller.settings.publish(builder);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
