/*
 * Background task that wraps one shape in a DashedSvgSource and hands it to the controller's
 * publisher, doing nothing afterwards.
 */
package app.svg;

import android.os.AsyncTask;

import app.shape2.Shape;

class DashedSvgTask extends AsyncTask<Void, Void, Void> {
	final SvgDrawingController controller;
	final Shape shape;
	DashedSvgTask(SvgDrawingController c,Shape l) {
		this.controller = c;
		this.shape = l;
	}

	@Override
	protected Void doInBackground(Void... params) {
		DashedSvgSource builder = new DashedSvgSource(this);
		this.controller.settings.publish(builder);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
