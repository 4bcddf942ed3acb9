package app.canvas.touch;

/**
 * Callback interfaces for accept/reject actions.
 */
public interface ActionCallbacks {

	/**
	 * Called when the user confirms the action.
	 */
	public interface AcceptCallback {
		void onAccept();
	}

	/**
	 * Called when the user declines the action.
	 */
	public interface RejectCallback {
		void onReject();
	}

}
