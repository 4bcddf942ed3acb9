package com.pellevex.data;

/**
 * 
 * If an exception occurs this handler records the crash and passes it on
 * to the default handler.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * application
	 */
	final ApplicationData app;


	/**
	 * constructor
	 */
	CrashHandler(ApplicationData app) {
		// The application is kept so that its preferences and the previous default handler are
		// reachable at crash time.
		this.app = app;
	}

	/**
	 * exception handler used to record crash exit app
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {

		// set crash flag for next launch
		app.setStringPreference("app_error", "true");

		// use the default handler to finish crash
		app.defaultExceptionHandler.uncaughtException(thread, exception);
	}
}
