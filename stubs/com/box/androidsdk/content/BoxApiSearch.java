// Stand-in for the Box Android SDK (com.box.androidsdk.content): searches of the local Box folder.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsSearch;

public class BoxApiSearch {
    private final BoxSession session;

    public BoxApiSearch(BoxSession session) {
        this.session = session;
    }

    public BoxRequestsSearch.Search getSearchRequest(String query) {
        return new BoxRequestsSearch.Search(session.root(), query);
    }
}
