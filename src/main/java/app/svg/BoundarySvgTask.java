/*
 * An AsyncTask that, off the UI thread, wraps itself in a BoundarySvgSource and hands that source
 * to the controller's publisher; nothing happens on completion.
 */
package app.svg;

import android.os.AsyncTask;

import app.shape2.Shape;

class BoundarySvgTask extends AsyncTask<Void, Void, Void> {

	final SvgDrawingController controller;
	final Shape shape;
	BoundarySvgTask(SvgDrawingController c,Shape l) {
		this.controller = c;
		this.shape = l;
	}

	@Override
	protected Void doInBackground(Void... params) {
		BoundarySvgSource builder = new BoundarySvgSource(this);
		this.controller.settings.publish(builder);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
