/*
 * Stand-in for the Google Drive API: only the app-folder scope is used, and only as a scope
 * requested at sign-in. Scope is the real class from play-services-basement.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }
}
