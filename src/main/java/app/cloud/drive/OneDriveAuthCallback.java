/*
 * When a(Void) runs, it passes the result of b.c.a.c.d.a(owner.auth) to a new b.c.a.d.q.a_2,
 * stores what its a() returns in owner.client and calls onAuthSuccess. a(b_2) forwards the
 * exception message to onAuthFailure, and both check for a null listener.
 */
package app.cloud.drive;

class OneDriveAuthCallback  implements b.c.a.b.c<Void> {
	final OneDriveCloudDrive owner;
	OneDriveAuthCallback(OneDriveCloudDrive own){
		owner=own;
	}
	@Override
	public void a(Void aVoid) {
		final b.c.a.c.g cache = b.c.a.c.d.a(owner.auth);
		b.c.a.d.q.a_2 builder = new b.c.a.d.q.a_2();
		builder.a(cache);
		owner.client= builder.a();
		if (owner.listener != null)
			owner.listener.onAuthSuccess();
	}
	
	@Override
	public void a(b.c.a.c.b_2 exception) {
		if (owner.listener != null)
			owner.listener.onAuthFailure(exception.getMessage());
	}
}
