package selnotro.com.filesrecoverdeleted;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;

/**
 * The photo scan: the same walk as AudioScannerAudio, collecting image files inside hidden folders,
 * then it opens ListActivity_Image.
 */
public class Scanner extends AsyncTask<Void, Void, Void> {

    private Activity activity;
    private ProgressDialog dialog;
    /**
     * Static, like the other scanners' maps; ListActivity_Image reads it, and each scan empties it.
     */
    public static HashMap<String, ArrayList<String>> folderImage = new HashMap<>();

    GridView listView;
    /**
     * Matching files across all folders, handed on as the "size" extra.
     */
    int count = 0;

    public Scanner(Activity activity, GridView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Scanning Photos Please wait...");
        dialog.show();
        // Each scan starts from an empty map, so folders from an earlier scan are not listed.
        folderImage.clear();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Stack<String> stack = new Stack<>();
        // Only the roots' direct children are pushed. listFiles on a plain file returns null, so
        // files lying directly in a root are never collected.
        for (String root : Utils1.getScanRoots()) {
            File[] file_roots = new File(root).listFiles();
            if (file_roots != null)
                for (File fi : file_roots) {
                    stack.push(fi.getAbsolutePath());
                }
        }

        // Depth-first, though folder order does not matter since results go into a map.
        while (!stack.isEmpty()) {
            String temp_dir = stack.pop();
            File[] files = new File(temp_dir).listFiles();
            ArrayList<String> fileloc = new ArrayList<>();
            if (files != null)
                for (File ff : files) {
                    if (ff.isDirectory()) {
                        stack.push(ff.getAbsolutePath());
                    } else if (temp_dir.contains("/.")) {
                        // Case-sensitive, as in the other scanners: a name ending .JPG is skipped.
                        String path = ff.getAbsolutePath();
                        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif")) {
                            fileloc.add(path);
                            count++;
                        }
                    }
                }
            // Folders without matches get no entry, so every listed folder is non-empty.
            if (fileloc.size() > 0) {
                folderImage.put(temp_dir, fileloc);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The dialog may already be gone, so it is dismissed only while showing.
        if (dialog.isShowing())
            dialog.dismiss();
        Intent intent = new Intent(activity, ListActivity_Image.class);
        intent.putExtra("size", count);
        activity.startActivity(intent);
    }
}
