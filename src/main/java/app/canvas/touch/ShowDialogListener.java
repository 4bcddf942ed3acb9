package app.canvas.touch;

import app.diagram.interaction.Interactive;

import java.util.EventObject;

/**
 * On commit, shows the owner's dialog; the event itself is not read.
 */
class ShowDialogListener implements Interactive.CommitListener {
	final SelectionManager owner;

	ShowDialogListener(SelectionManager owner) {
		this.owner = owner;
	}

	@Override
	public void onCommit(EventObject event) {

		owner.dialog.show();

	}
}
