/*
 * Rebuilds the local content database on the IntentService worker thread. When "fromAssets" is
 * true, it first extracts the archive from the assets into the files directory and reports
 * progress. In either case it then replaces everything in the default Realm with the objects in
 * the three JSON files there. Each step reports back as a Message whose data Bundle carries a
 * "type" key, so the intent must supply a Messenger.
 */
package com.ralsavo.teachmesurgery.classes;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralsavo.teachmesurgery.realms.AdType;
import com.ralsavo.teachmesurgery.realms.Post;
import com.ralsavo.teachmesurgery.realms.Question;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the content archive named by the "url" extra from the assets into the files dir, loads
 * its posts, questions and ad types into Realm, and reports "percent", "fromAssets", "finish" or
 * the error text through the "messenger" extra.
 */
public class FileIntentService extends IntentService {

    public FileIntentService() {
        super("FileIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Messenger messenger = intent.getParcelableExtra("messenger");
        // Only the last path segment is used, as the asset file name; for "a/b/data.zip" that is
        // "data.zip".
        String archive = Uri.parse(intent.getStringExtra("url")).getLastPathSegment();
        try {
            // Without "fromAssets" nothing is extracted, and the JSON files already in the files
            // directory are loaded.
            if (intent.getBooleanExtra("fromAssets", false)) {
                unzip(archive, messenger);
                send(messenger, "fromAssets", null);
            }

            Realm realm = Realm.getDefaultInstance();
            // deleteAll and the three imports share one transaction, so readers see either all the
            // old data or all the new data.
            realm.beginTransaction();
            realm.deleteAll();
            realm.createAllFromJson(Post.class, new FileInputStream(new File(getFilesDir(), "posts.json")));
            realm.createAllFromJson(Question.class, new FileInputStream(new File(getFilesDir(), "questions.json")));
            realm.createAllFromJson(AdType.class, new FileInputStream(new File(getFilesDir(), "adtypes.json")));
            realm.commitTransaction();

            send(messenger, "finish", null);
        } catch (IOException e) {
            e.printStackTrace();
            send(messenger, "changeText", "Error, please try again");
        }
    }

    private void unzip(String archive, Messenger messenger) throws IOException {
        // The first pass only counts entries, so that the second pass can report progress as a
        // percentage.
        int total = 0;
        ZipInputStream counter = new ZipInputStream(getAssets().open(archive));
        while (counter.getNextEntry() != null) {
            total++;
        }
        counter.close();

        ZipInputStream zip = new ZipInputStream(getAssets().open(archive));
        byte[] buffer = new byte[8192];
        int done = 0;
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            // Entry names are paths relative to the files directory, so the archive's nested
            // folders are recreated there.
            File file = new File(getFilesDir(), entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
            } else {
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                int read;
                while ((read = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
            }
            done++;
            Bundle percent = new Bundle();
            percent.putString("type", "percent");
            // This is the share of entries done, not of bytes: with 40 entries, the 10th gives 25.
            // total is at least 1 here, because this runs only for entries the first pass also
            // counted.
            percent.putInt("percent", done * 100 / total);
            send(messenger, percent);
        }
        zip.close();
    }

    private void send(Messenger messenger, String type, String text) {
        Bundle reply = new Bundle();
        reply.putString("type", type);
        reply.putString("text", text);
        send(messenger, reply);
    }

    private void send(Messenger messenger, Bundle reply) {
        Message message = Message.obtain();
        message.setData(reply);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
