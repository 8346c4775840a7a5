/*
 * Background scan that walks every folder under the roots from Utils1.getScanRoots and collects
 * files ending in .csv or .vcf, grouped by folder. onPreExecute shows a progress dialog and clears
 * the static folderImage; doInBackground walks the tree, storing each folder with matches and
 * publishing progress. onProgressUpdate logs the running count and size, and onPostExecute
 * dismisses the dialog and starts ListActivity_files1. The intent carries only the count.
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
public class AudioScanner extends AsyncTask<Void, HashMap<String, ArrayList<String>>, Void> {

    private Activity activity;
    private ProgressDialog dialog;
    /**
     * Static, so ListActivity_files1 reads it; each scan empties it first.
     */
    public static HashMap<String, ArrayList<String>> folderImage = new HashMap<>();

    public static ArrayList<String> folder = new ArrayList<>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    /**
     * Every matching absolute path in discovery order, until onPostExecute sorts it.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<>();
    private ArrayList<String> deleted_images = new ArrayList<>();
    GridView listView;
    /**
     * Number and summed byte length of matched files; an AsyncTask runs only once, so each scan
     * starts these at zero.
     */
    int count = 0;
    long total_size = 0;

    public AudioScanner(Activity activity) {
        this.activity = activity;

        count = 0;

    }

    public AudioScanner(Activity activity, GridView listView) {
        this.activity = activity;
        this.listView = listView;
        count = 0;

    }



    @Override
    protected void onPreExecute() {

        dialog = new ProgressDialog(activity);

        dialog.setMessage("Scaning Contacts  vcf Files...");
        dialog.show();
        // Each scan starts from an empty map, so folders from an earlier scan are not listed.
        folderImage.clear();
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {

        // An explicit stack replaces recursion, so deep trees do not grow the call stack; the walk
        // is depth-first, last pushed first.
        Stack<String> stack = new Stack<>();
        HashSet<String> sd_card_roots = Utils1.getScanRoots();
        if (sd_card_roots != null && sd_card_roots.size() > 0) {
            for (String root : sd_card_roots) {
                // listFiles returns null for a missing or unreadable root, which then adds
                // nothing.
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
            // Plain files pushed from the root listing are skipped here.
            if (f != null && !f.isFile()) {
                File[] files = f.listFiles();
                ArrayList<String> fileloc = new ArrayList<>();
                if (files != null && files.length >= 1)
                    for (File ff : files) {
                        if (ff.isDirectory()) {
                            stack.push(ff.getAbsolutePath());
                        } else {
                            // Catching Throwable means a failing file only logs a stack trace and
                            // the walk goes on.
                            try {
                                    // Case-sensitive: "a.VCF" does not match.
                                    if (ff.getAbsolutePath().endsWith(".csv") || ff.getAbsolutePath().endsWith(".vcf")) {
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

        // Reads counters written on the background thread, so the logged figures may lag.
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
        // Reverse string order, so "/b/x.vcf" comes before "/a/y.vcf".
        Collections.sort(thumbnail_list, Collections.reverseOrder());
        Intent intent=new Intent(activity, ListActivity_files1.class);
        intent.putExtra("size",(count));
        intent.putExtra("caller",0);
        activity.startActivity(intent);

    }
    /**
     * Uses binary units and picks the largest that fits; above 100 of a unit the decimal is
     * dropped. E.g. 1536 gives "1.5 KB", 150 MiB gives "150 MB", 500 gives "500 B". String.format
     * uses the default locale, so the separator may be a comma.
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
     * Click listener that does nothing.
     */
    class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ignore clicks
        }
    }

}
