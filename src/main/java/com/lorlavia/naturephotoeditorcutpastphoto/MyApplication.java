/*
 * appFolder is getFilesDir(), the app's private files directory. It is a public static field, so
 * it can be reassigned, and every later reader sees the new folder.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import android.app.Application;

import java.io.File;

/**
 * Sets appFolder before any activity is created. The screens write TempEraserPic.png,
 * Text_Pic.png and the saved pictures there, and the share screen's FileProvider paths cover it.
 */
public class MyApplication extends Application {

    public static File appFolder;

    @Override
    public void onCreate() {
        super.onCreate();
        appFolder = getFilesDir();
    }
}
