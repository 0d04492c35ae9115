/*
 * Qt-hosted Android activity that offers a file from the app's private files directory to other
 * apps through a share chooser, and logs the request code, result code and returned intent that
 * reach onActivityResult.
 */
package talneza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

import org.qtproject.qt5.android.bindings.QtActivity;

public class TalnezaAppActivity extends QtActivity
{

	@Override
    public void onCreate(Bundle savedInstanceState) {
		System.out.println("talneza activity created!");
		super.onCreate(savedInstanceState);
   	}

	public void fireIntentToOpenDeviceImageResources() {
        Context context = getApplicationContext();

        File file = new File(context.getFilesDir(), "mySomeFile");

        // getUriForFile only succeeds when this authority and the files directory are declared for
        // a FileProvider in the manifest; otherwise it throws IllegalArgumentException.
        String authority = getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        System.out.println("URIII " + uri.toString());

        Intent intent = new Intent();
        intent.setType("*/*");
        // Without this grant the receiving app could not open the content URI, because the file
        // lives in app-private storage.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Fichier radar");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(intent, null);
        startActivity(shareIntent);

	}

    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
            super.onActivityResult(requestCode, resultCode, resultData);
            System.out.println("file picked!");
            System.out.println(requestCode);
            System.out.println(resultCode);
            if (resultCode == Activity.RESULT_OK) {
                    resultData.getData();
                    System.out.println(resultData);
            }
        }

}
