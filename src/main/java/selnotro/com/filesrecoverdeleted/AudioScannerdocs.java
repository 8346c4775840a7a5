/*
 * Background scan that walks every folder under the roots from Utils1.getScanRoots and collects
 * .pdf, .doc, .docx, .xls, .xlsx and .ppt files lying inside hidden folders, grouped by folder.
 * onPreExecute shows a dark progress dialog and clears the static folderImage; doInBackground
 * fills it, and onProgressUpdate logs the running totals. onPostExecute dismisses the dialog and
 * starts ListActivity_docs with only the match count in the intent.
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
public class AudioScannerdocs extends AsyncTask<Void, HashMap<String, ArrayList<String>>, Void> {

    private Activity activity;
    private ProgressDialog dialog;
    /**
     * Static, so ListActivity_docs reads it; each scan empties it first.
     */
    public static HashMap<String, ArrayList<String>> folderImage = new HashMap<>();

    public static ArrayList<String> folder = new ArrayList<>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    /**
     * Every matching absolute path, sorted descending at the end.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<>();
    private ArrayList<String> deleted_images = new ArrayList<>();
    GridView listView;
    /**
     * Match count and summed byte length; an AsyncTask executes once, so each scan starts from
     * zero.
     */
    int count = 0;
    long total_size = 0;

    public AudioScannerdocs(Activity activity) {
        this.activity = activity;

        count = 0;

    }

    public AudioScannerdocs(Activity activity, GridView listView) {
        this.activity = activity;
        this.listView = listView;
        count = 0;

    }



    @Override
    protected void onPreExecute() {

        dialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Scanning  Documents please wait...");
        dialog.show();
        // Each scan starts from an empty map, so folders from an earlier scan are not listed.
        folderImage.clear();
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {

        // Explicit stack gives a depth-first walk without recursion.
        Stack<String> stack = new Stack<>();
        HashSet<String> sd_card_roots = Utils1.getScanRoots();
        if (sd_card_roots != null && sd_card_roots.size() > 0) {
            for (String root : sd_card_roots) {
                // A missing or unreadable root lists as null and contributes nothing.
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
            // Plain files pushed from a root listing are skipped rather than matched.
            if (f != null && !f.isFile()) {
                File[] files = f.listFiles();
                ArrayList<String> fileloc = new ArrayList<>();
                if (files != null && files.length >= 1)
                    for (File ff : files) {
                        if (ff.isDirectory()) {
                            stack.push(ff.getAbsolutePath());
                        } else {
                            // A Throwable from one file is printed and the walk continues.
                            try {
                                // Needs a hidden folder anywhere on the path, e.g.
                                // "/sdcard/.cache/docs/a.pdf" matches but "/sdcard/Docs/a.pdf"
                                // does not. ".doc" and ".docx" are both listed because endsWith
                                // takes the whole suffix, and matching is case-sensitive.
                                if (temp_dir.contains("/.") && (ff.getAbsolutePath().endsWith(".pdf")||
                                        ff.getAbsolutePath().endsWith(".doc")||
                                        ff.getAbsolutePath().endsWith(".xls")||
                                        ff.getAbsolutePath().endsWith(".xlsx")||
                                        ff.getAbsolutePath().endsWith(".ppt")||
                                        ff.getAbsolutePath().endsWith(".docx"))) {
                                    thumbnail_list.add(ff.getAbsolutePath());
                                    fileloc.add(ff.getAbsolutePath());
                                    total_size += ff.length();
                                    count++;
                                    Log.e("size", "" + fileloc.size());
                                    Log.e("Restore file", ff.getName());
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                // Folders with no match add no key.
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

        // Counters come from the background thread, so the log may lag the walk.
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
        // Reverse string order, e.g. "/b/x.pdf" before "/a/y.pdf".
        Collections.sort(thumbnail_list, Collections.reverseOrder());
        Intent intent=new Intent(activity, ListActivity_docs.class);
        intent.putExtra("size",(count));
        intent.putExtra("caller",0);
        activity.startActivity(intent);

    }
    /**
     * Binary units, largest that fits, decimal dropped above 100: 1536 gives "1.5 KB", 200 MiB
     * gives "200 MB", 10 gives "10 B". The default locale may use a comma separator.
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
