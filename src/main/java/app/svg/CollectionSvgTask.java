/*
 * Background task that turns a collection of shapes into a CollectionSvgSource and passes it to
 * the controller's publisher; the source reads the shapes through this task's field.
 */
package app.svg;

import android.os.AsyncTask;

import java.util.Collection;

class CollectionSvgTask extends AsyncTask<Void, Void, Void> {
	final SvgDrawingController controller;
	final Collection shapes;
	CollectionSvgTask(SvgDrawingController c,Collection shapes) {
		this.controller = c;
		this.shapes = shapes;
	}

	@Override
	protected Void doInBackground(Void... params) {
		CollectionSvgSource builder = new CollectionSvgSource(this);
		this.controller.settings.publish(builder);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
