package com.android.gallery3d.app;

import com.android.stub.StubActivity;

/** Stand-in for the gallery (album, or its editor with the "edit" extra), a program apart from this app. */
public class GalleryActivity extends StubActivity {
    @Override
    protected String getScreenName() {
        return getIntent().getBooleanExtra("edit", false) ? "Gallery editor" : "Album";
    }
}
