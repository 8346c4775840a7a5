/*
 * Scans storage in the background for audio files inside hidden directories, groups them by
 * directory in the static folderImage map, and then opens ListActivity_audio with the number
 * found. onPreExecute shows a progress dialog and clears the map on the UI thread before
 * doInBackground fills it. doInBackground walks the tree depth-first with an explicit stack,
 * starting from the children of each root that Utils1 returns, and hands the still-growing map to
 * publishProgress after each matching directory. onProgressUpdate logs the running count and size.
 * onPostExecute dismisses the dialog and starts the next screen.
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
import java.util.Iterator;
import java.util.Stack;

public class MyAudioScanner extends AsyncTask<Void, HashMap<String, ArrayList<String>>, Void> {
    /**
     * Static, so another screen reads it directly; each scan empties it first.
     */
    public static HashMap<String, ArrayList<String>> folderImage = new HashMap<>();
    public static ArrayList<String> folder = new ArrayList<>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    GridView listView;
    private Activity activity;
    private ProgressDialog dialog;
    /**
     * Every matching file path across all folders, sorted in reverse string order once the scan
     * ends.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<>();

    /**
     * The number of matching files found so far; total_size below sums their bytes. Both are
     * written on the worker thread, logged in onProgressUpdate, and count is also sent as the
     * "size" extra.
     */
    int count = 0;
    long total_size = 0;
    private ArrayList<String> deleted_images = new ArrayList<>();

    public MyAudioScanner(Activity activity) {
        this.activity = activity;
        count=0;
    }

    public MyAudioScanner(Activity activity, GridView listView) {
        this.activity = activity;
        this.listView = listView;
        count=0;
    }

    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Scanning Audios Please Wait..");
        dialog.show();
        // Each scan starts from an empty map, so folders from an earlier scan are not listed.
        folderImage.clear();
        super.onPreExecute();
    }

    protected Void doInBackground(Void... params) {
        Stack<String> dirs = new Stack<>();
        HashSet<String> paths = Utils1.getScanRoots();
                if (paths != null && paths.size() > 0) {


                    Iterator<String> it = paths.iterator();

                    while (it.hasNext()) {
                        File[] listFile = new File(it.next()).listFiles();

                        if (listFile != null && listFile.length >= 1) {

                            for (File file : listFile) {

                                // Only the children of each root are pushed, and any popped plain
                                // file is skipped, so files lying directly in a root are never
                                // examined.
                                dirs.push(file.getAbsolutePath());

                            }

                        }

                    }
        }


        // The stack makes the walk depth-first. A path that is not a file but cannot be listed,
        // such as one that no longer exists, yields null and is skipped.
        while (!dirs.isEmpty()) {
            String dir = dirs.pop();
            File file = new File(dir);
            if (!file.isFile()) {
                File[] listFile = file.listFiles();
                if (listFile != null && listFile.length >= 1) {
                    ArrayList<String> imageList = new ArrayList<>();
                    for (File child : listFile) {
                        if (child.isDirectory()) {

                            dirs.push(child.getAbsolutePath());

                        } else {
                            try {
                                // Only files inside hidden directories are collected
                                if (dir.contains("/.")) {
                                    // Matching is case-sensitive, and the hidden test covers any
                                    // ancestor: a directory such as
                                    // /storage/emulated/0/.cache/music contains "/.", so song.mp3
                                    // there is collected, but SONG.MP3 is not.
                                    if (child.getAbsolutePath().endsWith(".mp3")||
                                            child.getAbsolutePath().endsWith(".wav")||
                                            child.getAbsolutePath().endsWith(".aac")||
                                            child.getAbsolutePath().endsWith(".wma")||
                                            child.getAbsolutePath().endsWith(".flac")||
                                            child.getAbsolutePath().endsWith(".3gpp")
                                        ) {
                                        thumbnail_list.add(child.getAbsolutePath());
                                        imageList.add(child.getAbsolutePath());
                                        total_size = total_size + child.length();
                                        count++;

                                        Log.e("size", "" + imageList.size());

                                        Log.e("Restore Audio", child.getName());
                                    }
                                }

                            } catch (Throwable e) {
                                // A failure on one file is printed, and only that file is skipped.
                                e.printStackTrace();
                            }
                        }
                    }
                    if (imageList.size() > 0) {
                        // One entry per directory.
                        folderImage.put(dir, imageList);
                        // Passes the live map, not a snapshot; onProgressUpdate only logs the
                        // counters.
                        publishProgress(folderImage);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(HashMap<String, ArrayList<String>>... values) {
        super.onProgressUpdate(values);
        if (count != 0) {
            Log.e("detect",count + " Audio ("+convertStorage(total_size)+")");
        } else {
            Log.e("No file", "found");
        }
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Log.e("size", "" + thumbnail_list.size());
        // Reverse lexicographic order, so paths that sort later come first.
        Collections.sort(thumbnail_list, Collections.reverseOrder());
        {
            // Sends count as the "size" extra and 0 as "caller" for the next screen to read.
            Intent intent = new Intent(activity, ListActivity_audio.class);
            intent.putExtra("size", count);
            intent.putExtra("caller", 0);
            activity.startActivity(intent);

        }
    }

    /**
     * Formats a byte count in binary units. 1536 bytes gives 1.5 KB; 102400 gives 100.0 KB because
     * only values above 100 drop the decimal; 157286400 gives 150 MB; gigabytes always keep one
     * decimal. String.format uses the default locale, so the decimal mark may be a comma.
     */
    public static String convertStorage(long size) {
        if (size >= 1024L * 1024L * 1024L) {
            float value = (float) size / (1024L * 1024L * 1024L);
            return String.format("%.1f GB", value);
        }
        if (size >= 1024L * 1024L) {
            float value = (float) size / (1024L * 1024L);
            String tem = value > 100 ? "%.0f MB" : "%.1f MB";
            return String.format(tem, value);
        }
        if (size >= 1024L) {
            float value = size / 1024.0f;
            String tem = value > 100 ? "%.0f KB" : "%.1f KB";
            return String.format(tem, value);
        }
        return String.format("%d B", size);
    }

    class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
        }
    }
}
