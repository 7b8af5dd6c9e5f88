/*
 * Initialises the push helper with the application context as soon as Android creates this
 * provider; every content request is answered with nothing.
 */
package com.vellelia.yeslibrary.baidutechpush;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Declared in the library's manifest, so Android creates it once when the app starts and the push
 * SDK is initialised before any script function or after-login submit runs. It serves no data.
 */
public class BaiduTechPushInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Android runs a provider's onCreate on the main thread before Application.onCreate, so
        // this init comes ahead of the app's own startup code.
        PushHelper.init(getContext());
        // Returning true tells Android the provider loaded successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is served: query and getType give null, insert gives no URI, and delete and
        // update report zero rows changed.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
