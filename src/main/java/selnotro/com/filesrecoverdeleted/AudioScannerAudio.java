/*
 * Background scan that walks every folder under the roots from Utils1.getScanRoots and collects
 * .mp3, .wav, .aac, .wma and .flac files that sit inside hidden folders, grouped by folder.
 * onPreExecute shows a progress dialog and clears the static folderImage, doInBackground fills it
 * as folders with matches are found, and onProgressUpdate logs the running count and size.
 * onPostExecute dismisses the dialog and starts ListActivity_audio, passing only the count in the
 * intent.
 */
package selnotro.com.filesrecoverdeleted;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

/**
 * No input, progress values are the folder map, no result.
 */
public class AudioScannerAudio extends AsyncTask<Void, HashMap<String, ArrayList<String>>, Void> {

    private Activity activity;
    private ProgressDialog dialog;
    /**
     * Static, so it is shared by all instances; each scan empties it first.
     */
    public static HashMap<String, ArrayList<String>> folderImage = new HashMap<>();

    public static ArrayList<String> folder = new ArrayList<>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    /**
     * All matching absolute paths across folders, sorted descending in onPostExecute.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<>();
    private ArrayList<String> deleted_images = new ArrayList<>();
    GridView listView;
    /**
     * Count and summed byte length of matches; an AsyncTask executes once, so each scan begins at
     * zero.
     */
    int count = 0;
    long total_size = 0;

    public AudioScannerAudio(Activity activity) {
        this.activity = activity;

        count = 0;

    }

    public AudioScannerAudio(Activity activity, GridView listView) {
        this.activity = activity;
        this.listView = listView;
        count = 0;

    }



    @Override
    protected void onPreExecute() {

        dialog = new ProgressDialog(activity);

        dialog.setMessage("Scaning Audio, Music Files Please wait...");
        dialog.show();
        // Each scan starts from an empty map, so folders from an earlier scan are not listed.
        folderImage.clear();
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {

        // Depth-first walk on an explicit stack, so deep trees do not deepen the call stack.
        Stack<String> stack = new Stack<>();
        HashSet<String> sd_card_roots = Utils1.getScanRoots();
        if (sd_card_roots != null && sd_card_roots.size() > 0) {
            for (String root : sd_card_roots) {
                // A null listing from a missing or unreadable root is skipped.
                File[] file_roots = new File(root).listFiles();

                if (file_roots != null && file_roots.length >= 1)
                    for (File fi : file_roots) {
                        stack.push(fi.getAbsolutePath());
                    }
            }
        }


        while (!stack.isEmpty()) {
            String temp_dir = stack.pop();
            File f = new File(temp_dir);
            // Root entries that are plain files were pushed too and are skipped here.
            if (f != null && !f.isFile()) {
                File[] files = f.listFiles();
                ArrayList<String> fileloc = new ArrayList<>();
                if (files != null && files.length >= 1)
                    for (File ff : files) {
                        if (ff.isDirectory()) {
                            stack.push(ff.getAbsolutePath());
                        } else {
                            // A Throwable from one file is printed and the walk goes on.
                            try {
                                // only files inside hidden folders
                                if (temp_dir.contains("/.")) {
                                    // The "/." test matches any hidden folder on the path, e.g.
                                    // "/sdcard/.trash/music" qualifies but "/sdcard/Music" does
                                    // not; the suffixes are case-sensitive, so "song.MP3" is
                                    // missed.
                                    if (ff.getAbsolutePath().endsWith(".mp3")||
                                            ff.getAbsolutePath().endsWith(".wav")||
                                            ff.getAbsolutePath().endsWith(".aac")||
                                            ff.getAbsolutePath().endsWith(".wma")||
                                            ff.getAbsolutePath().endsWith(".flac")) {
                                        thumbnail_list.add(ff.getAbsolutePath());
                                        fileloc.add(ff.getAbsolutePath());
                                        total_size += ff.length();
                                        count++;
                                        Log.e("size", "" + fileloc.size());
                                        Log.e("Restore file", ff.getName());
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                // Only folders with at least one match become keys, mapped to full file paths.
                if (fileloc != null && fileloc.size() > 0) {
                    folderImage.put(temp_dir, fileloc);
                    publishProgress(folderImage);
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(HashMap<String, ArrayList<String>>... values) {
        super.onProgressUpdate(values);

        // Counters are written on the background thread, so these figures may trail the walk.
        if (count != 0) {
            Log.e("detect", count + " file" + " (" + convertStorage(total_size) + ")");
        } else {
            Log.e("No files", "found");
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (dialog.isShowing())
            dialog.dismiss();
        Log.e("size", "" + thumbnail_list.size());
        // Reverse string order, e.g. "/b/x.mp3" before "/a/y.mp3".
        Collections.sort(thumbnail_list, Collections.reverseOrder());
        Intent intent=new Intent(activity, ListActivity_audio.class);
        intent.putExtra("size",(count));
        intent.putExtra("caller",0);
        activity.startActivity(intent);

    }
    /**
     * Binary units, largest that fits, with no decimal above 100 of a unit: 1536 gives "1.5 KB", 2
     * GiB gives "2.0 GB", 900 gives "900 B". The default locale may render the decimal separator
     * as a comma.
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }
    /**
     * Click listener with an empty body.
     */
    class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ignore clicks
        }
    }

}
