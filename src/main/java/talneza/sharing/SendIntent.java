/*
 * Shares every entry of a folder through the system share sheet. Each file is turned into a
 * content URI by FileProvider under the authority package name + ".fileprovider", and the URIs go
 * into one multi-send intent that grants read access to the app that receives them.
 */
package talneza.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class SendIntent {

    public static void sendText(Activity activity, String f) {
        ArrayList<Uri> uris = new ArrayList<>();
        File folder = new File(f);
        File[] listOfFiles = folder.listFiles();


        System.out.println("folder path java " + f);
        System.out.println(activity.getPackageName());
        System.out.println(activity.getFilesDir());
        // A missing or unreadable folder gives no listing, and nothing is shared.
        if (listOfFiles == null) {
            return;
        }
        for (int i = 0; i < listOfFiles.length; i++) {
            File file = new File(listOfFiles[i].getAbsolutePath());

            // FileProvider throws IllegalArgumentException for a file outside the paths set up for
            // this authority.
            Uri uri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".fileprovider",
                    file);
            System.out.println("file java uri: " + uri.toString());
            uris.add(uri);
        }

        Intent intent = new Intent();
        // The wildcard type lets the folder hold files of any kind.
        intent.setType("*/*");
        // Receiving apps need this grant to open the content URIs; setFlags replaces any flags
        // already set.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Files of talneza radar");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        // The null title gives the chooser its default heading.
        activity.startActivity(Intent.createChooser(intent, null));

    }
}
