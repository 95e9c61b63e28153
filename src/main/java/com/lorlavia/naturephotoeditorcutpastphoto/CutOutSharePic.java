/*
 * Shows the image whose path is held in SelectedPicPath.path and offers two actions on that same
 * file: an attach-data chooser to set it as a profile picture and a send chooser to share it. Both
 * click handlers read the shared static path at click time and build the file's Uri the same way.
 * Any exception while building the Uri or launching the chooser is caught and shown as a toast.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import app.ui.attr.SelectedPicPath;

import java.io.File;

public class CutOutSharePic extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cutoutshareselectedpicactivity);

        ImageView displaySelectedPic = (ImageView) findViewById(R.id.displaySelectedPic);
        // Glide loads the file off the main thread, so the view may stay empty briefly until
        // decoding finishes.
        Glide.with(CutOutSharePic.this).load(SelectedPicPath.path).into(displaySelectedPic);


        findViewById(R.id.picpro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri imageUri;
                    // Up to API 23 a raw file Uri is passed on. Newer versions refuse file Uris
                    // handed to other apps, so a content Uri comes from the FileProvider whose
                    // authority is the package name plus ".provider".
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        imageUri = Uri.fromFile(new File(SelectedPicPath.path));
                    } else {
                        String packageName = getPackageName();
                        imageUri = FileProvider.getUriForFile(CutOutSharePic.this,
                                packageName + ".provider", new File(SelectedPicPath.path));
                    }

                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/jpg");
                    intent.putExtra("mimeType", "image/jpg");
                    // The receiving app needs read access to the content URI
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // No onActivityResult is overridden here, so whatever the chosen app returns
                    // for request code 200 goes unread.
                    startActivityForResult(Intent.createChooser(intent, "Set As Profile Pic"), 200);
                } catch (Exception ex) {
                    Toast.makeText(CutOutSharePic.this, "Profile Pic Not Set", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.picshare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Uri imageUri;
                    // Uses the same API-level split as the profile action.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        imageUri = Uri.fromFile(new File(SelectedPicPath.path));
                    } else {
                        String packageName = getPackageName();
                        imageUri = FileProvider.getUriForFile(CutOutSharePic.this,
                                packageName + ".provider", new File(SelectedPicPath.path));
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The wildcard image type lets any app that accepts images appear in the
                    // chooser.
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } catch (Exception ex) {
                    // As for the profile action, a file outside the provider paths shows a toast.
                    Toast.makeText(CutOutSharePic.this, "Pic Not Shared", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
