// Stand-in for the OneDrive (Microsoft Graph) SDK under its minified names b.c.a.*: the Microsoft account sign-in adapter; the login of the user of this machine is kept in the app's preferences.
package b.c.a.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import localcloud.LocalCloud;

public abstract class h implements a_2 {
    public final Application application;

    public h(Application application) {
        this.application = application;
    }

    /** The client id. */
    public abstract String b();

    /** The scopes asked for. */
    public abstract String[] c();

    private SharedPreferences prefs() {
        return application.getSharedPreferences("onedrive_standin", Context.MODE_PRIVATE);
    }

    @Override
    public void a(Activity activity, final b.c.a.b.c<Void> callback) {
        // The activity is ignored; no Microsoft sign-in screen opens here.
        prefs().edit().putString("user", System.getProperty("user.name", "local")).commit();
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.a((Void) null);
            }
        });
    }

    @Override
    public void a(b.c.a.b.c<Void> callback) {
        if (prefs().getString("user", null) != null)
            callback.a((Void) null);
        else
            callback.a(new b.c.a.c.b_2("no account signed in"));
    }

    @Override
    public void b(b.c.a.b.c<Void> callback) {
        prefs().edit().remove("user").commit();
        callback.a((Void) null);
    }
}
