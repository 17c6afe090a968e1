package com.android.gallery3d.filtershow;

import com.android.stub.StubActivity;

/** Stand-in for the editor of shared pictures, a program apart from this app (see StubActivity). */
public class FilterShowActivity extends StubActivity {
    @Override
    protected String getScreenName() {
        return "Picture editor";
    }
}
