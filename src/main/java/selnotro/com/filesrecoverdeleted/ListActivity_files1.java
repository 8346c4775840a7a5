/*
 * Lists the folders found by a storage scan in a two-column staggered grid. Each tile shows the
 * first file of one folder through Glide and that folder's file count, and the user can delete or
 * restore every listed file. Each onResume rebuilds the static image_path, thumbnail_list and
 * folder lists from AudioScanner.folderImage, drops paths this screen already deleted, and
 * attaches a fresh adapter. Delete runs on the UI thread and empties the lists. Restore copies the
 * files into MainActivity.RESTORE_DIR_Contacts on a background AsyncTask and then offers to open a
 * file browser. When a Facebook interstitial has loaded, the restore button shows it first, and
 * the restore starts only once the ad is dismissed.
 */
package selnotro.com.filesrecoverdeleted;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aditya.filebrowser.FileBrowser;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

public class ListActivity_files1 extends AppCompatActivity {
    /**
     * Filled in onResume with the last path segment of each tile's first file, which is a file
     * name rather than a folder name. It is static, so it is shared across instances and outlives
     * the activity.
     */
    public static ArrayList<String> folder = new ArrayList<>();
    /**
     * Holds one path list per tile, sorted by size in onResume. The adapter reads entry N here
     * alongside thumbnail N for the count and the overlay.
     */
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    Dialog dialog;
    private RecyclerView recyclerView;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    private Toolbar toolbar;
    private String selected_folder;
    private RelativeLayout layout_ads_main_screen;
    private LinearLayout select_all_btn, deselect_all_btn, btn_layout, delete_btn, restore_btn;
    private LinearLayout loading_layout;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Counts the files copied by the current restore. It is reset when the restore starts and read
     * in onPostExecute for the toast and the dialog.
     */
    private int count_copied = 0;
    private int count_error = 0;
    /**
     * Paths this activity instance removed from storage. Each onResume strips them from the
     * scanned lists, so deleted files do not reappear.
     */
    private ArrayList<String> deleted_images = new ArrayList<String>();
    private ArrayList<String> image_full_list = new ArrayList<String>();
    private HashMap<String, ArrayList<String>> list = new HashMap<>();
    /**
     * Gates the overlay in onBindViewHolder: the check mark and tint are updated only while this
     * is 0, and onResume resets it to 0.
     */
    private int position_a = 0;
    private int progress = 0;
    private LinearLayout back_btn;
    /**
     * Registered for the "Deleted Paths" action in onResume and unregistered in onDestroy. Its
     * onReceive takes no action.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Decides whether tiles show the check mark and tint. onResume sets it true, so every tile
     * starts marked.
     */
    private boolean selected = false;
    /**
     * The caller's "size" extra. It only chooses the toast text and whether the button bar shows.
     */
    private int size = 0;
    /**
     * The first remaining path of each non-empty folder, in the sorted order of image_path. This
     * is the adapter's item list, so its size is the tile count.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<String>();
    private InterstitialAd interstitialAd;
    private boolean isAdLoaded = false;
    /**
     * Set to 2 by the restore button, so that dismissing the interstitial starts the restore.
     */
    int loadScreen=0;
    private final String TAG = ListActivity_files1.class.getSimpleName();
    /**
     * True from onAdLoaded until the ad is shown or a load error arrives; it decides whether the
     * restore button shows the ad first.
     */
    private boolean isAdLoadedf = false;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activitycontacts);
        // Starts loading the interstitial here, so it may be ready by the time restore is tapped.
        initfb();

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);
        btn_layout = findViewById(R.id.btn_layout);
        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);
        // A missing extra counts as 0 and hides the button bar. A negative value matches neither
        // branch and leaves the bar as the layout declares it.
        size = this.getIntent().getIntExtra("size", 0);
        if (size == 0) {
            Toast.makeText(this, "No file detected", Toast.LENGTH_LONG).show();
            btn_layout.setVisibility(View.GONE);
        }
        if (size > 0) {
            Toast.makeText(this, size + " files detected", Toast.LENGTH_LONG).show();
            btn_layout.setVisibility(View.VISIBLE);
        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // initfb runs in onCreate, so interstitialAd is set by the time this runs.
        interstitialAd.destroy();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reset so that onBindViewHolder updates the check overlay for the rebuilt grid.
            position_a = 0;


            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("Deleted Paths"));
            // Takes the scanner's map itself, not a copy. The per-folder lists added to image_path
            // below are therefore the map's own lists, and the removals further down change them
            // too.
            this.list = AudioScanner.folderImage;
            // Cleared before the rebuild, so repeated resumes do not append the same folders
            // twice.
            folder.clear();
            image_path.clear();
            thumbnail_list.clear();

            // A folder whose list is already empty gets no entry and no tile.
            for (String string : list.keySet()) {
                if (list.get(string).size() > 0) {
                    image_path.add(list.get(string));
                }
            }
            // Largest folders first
            Collections.sort(image_path,
                    new Comparator<ArrayList<String>>() {
                        public int compare(ArrayList<String> list1, ArrayList<String> list2) {
                            // Sorts by size in descending order: for sizes 3 and 7 the result is 7
                            // - 3 = 4, which is positive, so the 7-file list sorts before the
                            // 3-file list.
                            return list2.size() - list1.size();
                        }
                    });
            // paths is the list object in image_path, so removing deleted paths here also shrinks
            // the list in image_path.
            for (ArrayList<String> paths : image_path) {
                // A failure inside one folder skips only that folder's thumbnail and name; the
                // loop continues with the next folder.
                try {
                    for (String string : deleted_images) {
                        paths.remove(string);
                    }
                    if (paths.size() > 0) {
                        String s = paths.get(0);
                        thumbnail_list.add(s);
                        String[] temp = s.split("/");
                        // Keeps the text after the last slash. For /a/.b/song.mp3 the split ends
                        // in song.mp3, and the substring of that length taken from the end is
                        // song.mp3.
                        folder.add(s.substring(s.length() - temp[temp.length - 1].length()));
                    }
                } catch (Exception e) {
                }
            }
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // Builds a new adapter over thumbnail_list on each resume, so the tiles follow the
            // list just rebuilt.
            rec_adapter = new SimpleStringRecyclerViewAdapter(this, thumbnail_list);
            recyclerView.setAdapter(rec_adapter);
            selected = true;
            rec_adapter.notifyDataSetChanged();


            // The listeners are attached on every resume, replacing the earlier ones on the same
            // views.
            select_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = true;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(View.VISIBLE);

                }
            });

            deselect_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = false;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(View.GONE);
                }
            });
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the files from storage immediately, with no confirmation step.
                    deleteAll();
                }
            });
            restore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadScreen=2;
                    // isAdLoadedf follows this screen's listener callbacks, while isAdLoaded asks
                    // the ad object itself. The ad is shown only when both hold; otherwise the
                    // restore starts at once.
                    if(isAdLoadedf && interstitialAd.isAdLoaded()){showinterstitialfb();}
                    else {
                        new RestoreBackground().execute();
                    }
                }
            });
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Deletes every file of every tile without reading the selected flag, counts the successes,
     * and then empties the grid.
     */
    private void deleteAll() {
        int count_del = 0;
        // Every folder's files are deleted
        Iterator<ArrayList<String>> iterator = image_path.iterator();
        while (iterator.hasNext()) {
            for (String path : iterator.next()) {
                // count_del counts successful deletions, and deleted_images keeps them out of the
                // grid when onResume rebuilds it.
                boolean deleted = new File(path).delete();
                // The scan broadcast is sent for each path whether or not the delete succeeded, so
                // the media index rechecks the file either way.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                if (deleted) {
                    count_del++;
                    deleted_images.add(path);
                }
            }
        }
        // All three lists are cleared, so the grid is empty until the next onResume.
        folder.clear();
        image_path.clear();
        thumbnail_list.clear();
        Toast.makeText(this, count_del + " file(s) deleted", Toast.LENGTH_SHORT).show();
        rec_adapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the kind of source: a directory recurses through copyDirectory, and anything
     * else is copied byte for byte. target must be the full destination path, not its parent
     * folder.
     */
    public void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            copyDirectory(source, target);
        } else {
            copyFile(source, target);
        }
    }

    private void copyDirectory(File source, File target) throws IOException {

        if (!target.exists()) {
            // mkdir creates only the last level, so the parent of target must already exist. If
            // mkdir fails, the error surfaces later as an exception from copyFile.
            target.mkdir();
        }

        // Each entry keeps its name under target, so source/x/y is copied to target/x/y.
        for (String f : source.list()) {
            copy(new File(source, f), new File(target, f));
        }
    }

    /**
     * Any failure is printed and rethrown, so callers do not count a failed copy as restored.
     */
    private void copyFile(File source, File target) throws IOException {
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {

            // Copies in 1 KB chunks until read returns -1 at end of file.
            byte[] buf = new byte[1024];
            int length;
            while ((length = in.read(buf)) > 0) {
                out.write(buf, 0, length);
            }
            in.close();
            out.close();
            // Asks the media scanner to index the new copy so that other apps can find it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shows the returned document's path for request code 7. data is dereferenced directly, so
        // a successful result with that code must carry a Uri.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            Toast.makeText(this, data.getData().getPath(), Toast.LENGTH_LONG).show();
        }
    }

    public void openFolder(String s) {
        Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent1.setDataAndType(Uri.parse("file://" + s), "*/*");
        startActivity(intent1);
    }

    public void openFolder1() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/Super Contacts Recovered/");
        intent.setDataAndType(uri, "text/vcf");
        startActivity(Intent.createChooser(intent, "Open folder"));
    }

    /**
     * Starts the FileBrowser screen rooted at the Contacts Recovered folder on external storage,
     * showing only csv and vcf files. The show button of the restore dialog calls it.
     */
    public void openbrowse() {
        Intent i = new Intent(this, FileBrowser.class);
        File isDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Contacts Recovered");
        String initialPath = isDirectory.getAbsolutePath();
        i.putExtra("INITIAL_DIRECTORY", initialPath);
        i.putExtra("ALLOWED_FILE_EXTENSIONS", "csv;vcf");
        startActivity(i);
    }

    /**
     * Binds one tile per thumbnail path. The count and the overlay come from image_path and
     * selected at the same position, so image_path must hold at least as many entries as mValues.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This field is never assigned and stays 0, so setBackgroundResource(0) in
         * onCreateViewHolder clears the background of the inflated view.
         */
        private int mBackground;
        private List<String> mValues;
        private final Context mContext;
        private final TypedValue mTypedValue = new TypedValue();

        public SimpleStringRecyclerViewAdapter(Context context, List<String> items) {

            mValues = items;
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // A null list reports zero items instead of throwing.
            try {
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // A folder with an empty list skips the overlay update, so a recycled holder keeps
            // whatever check state its previous binding gave it.
            if (image_path.get(position).size() != 0) {
                if (position_a == 0) {
                    viewHolder.countTextView.setText(image_path.get(position).size() + " File");
                    if (selected) {
                        viewHolder.check_img.setVisibility(View.VISIBLE);
                        // An alpha of 65 out of 255 gives a dark tint at about a quarter opacity
                        // over the image.
                        viewHolder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
                    } else {
                        viewHolder.check_img.setVisibility(View.GONE);
                        viewHolder.mImageView.setColorFilter(Color.TRANSPARENT);
                    }
                }
            }
            // Glide loads the path asynchronously into the tile and shows logomain2 until the
            // image is ready.
            Glide.with(viewHolder.mImageView.getContext())
                    .load(mValues.get(position))
                    .placeholder(R.drawable.logomain2)
                    .fitCenter()
                    .into(viewHolder.mImageView);
            // Sets the count again outside both conditions, so every tile shows its folder's size
            // even when the overlay branch was skipped.
            viewHolder.countTextView.setText(image_path.get(position).size() + " File");
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            view.setBackgroundResource(mBackground);

            return new ViewHolder(view);

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final TextView countTextView;
            public final ImageView check_img;
            public String mBoundString;
            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.image);
                countTextView = view.findViewById(R.id.folder_count);
                check_img = view.findViewById(R.id.check_img);
                // Stays hidden until onBindViewHolder sets it from selected.
                check_img.setVisibility(View.GONE);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }
    }

    /**
     * Copies every listed file into RESTORE_DIR_Contacts under its file name; a name used
     * twice in one restore gets the copy's number in front, so neither copy is overwritten.
     */
    private class RestoreBackground extends AsyncTask<Void, Void, Void> {
        // Taken on the UI thread when the restore starts, so a delete or a resume that clears
        // image_path meanwhile does not change the list being copied.
        private final ArrayList<ArrayList<String>> folders = new ArrayList<>(image_path);
        /**
         * Holds the names copied so far in this task; add returns false for a repeat, which
         * triggers the numbered name. The set belongs to one task, so a name restored in an
         * earlier run is written over by FileOutputStream.
         */
        private final HashSet<String> restored_names = new HashSet<>();

        @Override
        protected Void doInBackground(Void... params) {
            // Each restore reports its own count.
            count_copied = 0;
            for (int i = 0; i < folders.size(); i++) {
                ArrayList<String> paths = folders.get(i);
                for (int j = 0; j < paths.size(); j++) {
                    File source = new File(paths.get(j));
                    // The destination path is built by plain concatenation, so RESTORE_DIR_Contacts
                    // must end with a separator.
                    File restore_dir = new File(MainActivity.RESTORE_DIR_Contacts);
                    // mkdirs also creates any missing parents. The check runs for each file, so a
                    // folder removed mid-restore is created again.
                    if (!restore_dir.exists()) {
                        restore_dir.mkdirs();
                    }
                    String name = source.getName();
                    File dest_file = new File(MainActivity.RESTORE_DIR_Contacts + name);
                    // For two files both named a.mp3, the first goes to a.mp3 and raises
                    // count_copied to 1, and the second becomes 1_a.mp3.
                    if (!restored_names.add(name))
                        dest_file = new File(MainActivity.RESTORE_DIR_Contacts + count_copied + "_" + name);
                    // A file whose copy fails is skipped without notice, and the loop continues
                    // with the next path.
                    try {
                        copy(source, dest_file);
                        // A failed copy throws and is not counted.
                        count_copied++;
                    } catch (Exception e) {
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground has returned, so count_copied holds the
            // final tally.
            Toast.makeText(ListActivity_files1.this, count_copied + " Files Restored to " + MainActivity.RESTORE_DIR_Contacts, Toast.LENGTH_SHORT).show();
            // The button bar is hidden but the lists are not changed, so the tiles stay listed
            // after a restore.
            btn_layout.setVisibility(View.GONE);
            rec_adapter.notifyDataSetChanged();
            if (count_copied > 0) {
                dialog = new Dialog(ListActivity_files1.this);
                dialog.setTitle("Show Restored Contacts");
                dialog.setContentView(R.layout.view_alert);
                // The dialog opens 3000 ms later through a handler on the main thread. Its buttons
                // can be wired below before then because setContentView has already inflated them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                }, 3000);

                Button btn_show = dialog.findViewById(R.id.show_vid);
                Button btn_cancl = dialog.findViewById(R.id.cancl_video);

                btn_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openbrowse();
                        dialog.dismiss();
                    }
                });
                btn_cancl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Creates the interstitial and attaches a listener that keeps isAdLoadedf current and starts
     * the restore after dismissal, then begins loading. Each call replaces interstitialAd.
     */
    private void initfb() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Restore runs once the ad shown from the restore button is closed
                if(loadScreen==2){
                    new RestoreBackground().execute();

                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A failed load leaves the flag false, so the restore button restores directly.
                isAdLoadedf=false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                isAdLoadedf=true;

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();
    }
    /**
     * Starts a fresh interstitial load by rebuilding the ad object through initfb.
     */
    private void requestfbnew() {
        initfb();
    }
    /**
     * Shows the ad only if the ad object reports it loaded, then clears the flag. Later restore
     * taps therefore restore directly unless onAdLoaded fires again.
     */
    private void showinterstitialfb() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            isAdLoadedf = false;
        }
    }
    private void showGBannerAds(ViewGroup adContainer) {
    }
}
