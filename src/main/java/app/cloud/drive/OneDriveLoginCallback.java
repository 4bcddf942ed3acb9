/*
 * a(Void) sets owner.client from owner.auth exactly as OneDriveAuthCallback does, but notifies no
 * listener; the exception overload takes no action.
 */
package app.cloud.drive;

class OneDriveLoginCallback implements b.c.a.b.c<Void> {
	final OneDriveCloudDrive owner;
	
	OneDriveLoginCallback(OneDriveCloudDrive own){
		owner=own;
	}
	
	@Override
	public void a(Void aVoid) {
		final b.c.a.c.g
						cache = b.c.a.c.d.a(owner.auth);
		b.c.a.d.q.a_2 builder = new b.c.a.d.q.a_2();
		builder.a(cache);
		owner.client= builder.a();
		
	}
	
	@Override
	public void a(b.c.a.c.b_2 exception) {
	
	}
}
