// Stand-in for the Google API client (com.google.api.client.googleapis.extensions.android.gms.auth): the signed-in account a Drive client acts for.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.util.Collection;

public class GoogleAccountCredential {
    private final Context context;
    private Account account;

    GoogleAccountCredential(Context context) {
        this.context = context;
    }

    /**
     * Drops the scopes, unlike the Google API client, which keeps them for token requests.
     */
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context);
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        this.account = account;
        return this;
    }

    public Account getSelectedAccount() {
        return account;
    }

    public Context getContext() {
        return context;
    }
}
