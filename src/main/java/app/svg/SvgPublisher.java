package app.svg;

import android.util.Log;

/**
 * Where the live SVG stream goes: the controller starts its tasks only while enabled, and each
 * task hands its change fragment to publish.
 */
public class SvgPublisher {
	public boolean enabled = false;

	public void publish(SvgSource source) {
		// A null fragment is skipped; any other fragment is only logged.
		String svg = source.toSvg();
		if (svg != null) {
			Log.i("SvgPublisher", svg);
		}
	}
}
