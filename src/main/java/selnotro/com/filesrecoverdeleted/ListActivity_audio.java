/*
 * Shows scanned audio files grouped by folder in a two-column grid, and lets the user select all,
 * delete or restore them. Each onResume reads the scanner's map AudioScannerAudio.folderImage and
 * keeps its non-empty lists in image_path, largest first. It strips paths this instance already
 * deleted, then fills thumbnail_list (each folder's first path) and folder (that path's last
 * segment) for the adapter. Deleting and restoring both walk every list in image_path; a restore
 * copies on an AsyncTask into MainActivity.RESTORE_DIR_Audio. A back press shows a loaded
 * interstitial ad first, and the activity finishes when the ad is dismissed.
 */
package selnotro.com.filesrecoverdeleted;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Iterator;
import java.util.List;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

public class ListActivity_audio extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout loading_layout;
    private LinearLayout select_all_btn;
    private LinearLayout deselect_all_btn;
    private LinearLayout btn_layout;
    private LinearLayout delete_btn;
    private LinearLayout back_btn;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    private LinearLayout restore_btn;
    private String selected_folder;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private RelativeLayout layout_ads_main_screen;
    /**
     * Static, so these lists outlive any one instance; onResume clears and refills both every time
     * the screen returns.
     */
    public static ArrayList<String> folder = new ArrayList<>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    private int count_copied = 0;
    private int count_error = 0;
    /**
     * Paths that deleteAll really removed; onResume takes them out of each folder list. It is per
     * instance, so it is lost when the activity is recreated.
     */
    private ArrayList<String> deleted_images = new ArrayList<>();
    private ArrayList<String> image_full_list = new ArrayList<>();
    /**
     * Replaced in onResume by the scanner's own map, so the initial empty map is never read.
     */
    private HashMap<String, ArrayList<String>> list = new HashMap<>();
    /**
     * Reset to 0 on every resume; the adapter applies the count text and the selection styling
     * only while it is 0.
     */
    private int position_a = 0;
    private int progress = 0;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Set by Select All and cleared by Deselect All; every bind reads it, so flipping it and
     * calling notifyDataSetChanged restyles all visible cells at once.
     */
    private boolean selected = false;
    /**
     * Audio count from the launching intent's "size" extra, 0 if absent; it only picks which toast
     * is shown.
     */
    private int size = 0;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activityaudio);
        // The ad must exist before anything else, because onDestroy and onBackPressed call methods
        // on interstitialAd without creating it.
        initfb();
        size = getIntent().getIntExtra("size", 0);

        recyclerView = findViewById(R.id.recyclerview);
        StaggeredGridLayoutManager sglm =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sglm);

        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);
        btn_layout = findViewById(R.id.btn_layout);
        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        // The action buttons start hidden; Select All shows them and Deselect All hides them
        // again.
        btn_layout.setVisibility(LinearLayout.GONE);

        if(size == 0) {
            Toast.makeText(this, "No Video detected", Toast.LENGTH_SHORT).show();
        }
        if(size > 0)
            Toast.makeText(this, size+" Audios detected", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            position_a = 0;
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("Deleted Paths"));
            // The scanner's map itself, not a copy, so the lists added to image_path are the same
            // objects the scanner holds.
            list = AudioScannerAudio.folderImage;
            folder.clear();
            image_path.clear();
            thumbnail_list.clear();

            for(String key : list.keySet()) {
                // Empty folders are skipped here, so every list starts non-empty; the removals
                // below can still empty one.
                if(list.get(key).size() > 0) {
                    image_path.add(list.get(key));
                }
            }

            // Folders with the most files come first
            Collections.sort(image_path, new Comparator<ArrayList<String>>() {
                @Override
                public int compare(ArrayList<String> first, ArrayList<String> second) {
                    // Sizes are never negative, so the subtraction cannot overflow. For sizes 3
                    // and 7 it returns 7 - 3 = 4, so the 7-file folder sorts before the 3-file
                    // one.
                    return second.size() - first.size();
                }
            });

            for(ArrayList<String> paths : image_path) {
                // paths is the same list object stored in image_path and in the scanner map.
                // Removing entries below also removes them there.

                try {
                    for(String name : deleted_images) {
                        paths.remove(name);
                    }

                    if(paths.size() > 0) {
                        // The first remaining path stands for the whole folder and becomes the
                        // image Glide loads for that cell.
                        String path = paths.get(0);
                        thumbnail_list.add(path);
                        // The substring keeps only the last path segment. For
                        // "/sdcard/Music/a.mp3" the last segment is "a.mp3", length 5, so the
                        // string from length - 5 to the end, "a.mp3", is added to folder.
                        String[] segments = path.split("/");
                        String name = segments[segments.length-1];
                        path = path.substring(path.length()-name.length());
                        folder.add(path);
                    }
                } catch (Exception ex) {

                }
            }


            // A new layout manager and adapter are made on each resume. The adapter keeps
            // thumbnail_list itself, so clearing that list and notifying empties the grid.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            rec_adapter = new SimpleStringRecyclerViewAdapter(this, thumbnail_list);
            recyclerView.setAdapter(rec_adapter);

            // The listeners are set again on every resume, and each replaces the previous one, so
            // a click still runs its action once.
            select_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = true;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(LinearLayout.VISIBLE);
                }
            });

            deselect_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = false;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(LinearLayout.GONE);
                }
            });

            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAll();
                }
            });

            restore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click starts a new task; AsyncTask.execute runs tasks one after another
                    // on its default serial executor.
                    new RestoreBackground().execute();
                }
            });
        } catch(Exception e) {
        }
    }

    /**
     * Deletes every path of every folder in image_path, whatever the selection state shows. Files
     * that cannot be deleted are skipped without an error. It then clears the lists so the grid
     * empties. The next onResume rebuilds from the scanner map, minus deleted_images.
     */
    private void deleteAll() {
        int count = 0;
        for(ArrayList<String> array : this.image_path) {

            for(String path : array) {
                File file = new File(path);
                // Only a file that is really gone is counted, and left out when the grid is rebuilt.
                if (file.delete()) {
                    count++;
                    deleted_images.add(path);
                }

                // The scan broadcast goes out for every path, deleted or not, so the media store
                // can drop or refresh its entry.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            }
        }
        this.folder.clear();
        this.image_path.clear();
        this.thumbnail_list.clear();
        // Only successful deletions are counted: 5 paths with 2 failures show "3 file(s) deleted".
        Toast.makeText(ListActivity_audio.this, count+" file(s) deleted", Toast.LENGTH_SHORT).show();
        rec_adapter.notifyDataSetChanged();
    }

    /**
     * Item count comes from mValues (thumbnail_list), while the count text and the click handler
     * read image_path at the same position.
     */
    public class SimpleStringRecyclerViewAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<String> mValues;
        private final Context mContext;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public String mBoundString;

            public final View mView;
            public final ImageView mImageView;
            public final TextView countTextView;
            public final ImageView check_img;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.image);
                countTextView = view.findViewById(R.id.folder_count);
                check_img = view.findViewById(R.id.check_img);
                // The check mark stays hidden until a bind made while selected is true shows it.
                check_img.setVisibility(ImageView.GONE);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }

        public SimpleStringRecyclerViewAdapter(Context context, List<String> items) {
            mValues = items;
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid instead of a crash.
            try {
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // The styling happens only when the folder has files and position_a is 0. Otherwise a
            // recycled holder keeps the check mark and tint from its previous bind.
            if(image_path.get(position).size() != 0 && position_a == 0) {
                holder.countTextView.setText(image_path.get(position).size()+" Audio");

                if(selected) {
                    holder.check_img.setVisibility(LinearLayout.VISIBLE);
                    // A tint with alpha 65 of 255 drawn over the thumbnail marks the cell as
                    // selected; the else branch clears it with a transparent filter.
                    holder.mImageView.setColorFilter(Color.argb(65,64,66,1));
                } else {
                    holder.check_img.setVisibility(LinearLayout.GONE);
                    holder.mImageView.setColorFilter(Color.TRANSPARENT);
                }
            }

            // A new listener is made on each bind and captures the position it was bound at. It
            // opens FolderActivity_audio with only that index, and only when the folder still has
            // files.
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(ListActivity_audio.this, FolderActivity_audio.class);
                        if (image_path.get(position).size() != 0) {
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // Glide loads the folder's first path; logomain2 is shown while it loads.
            Glide.with(holder.mImageView.getContext())
                    .load(mValues.get(position))
                    .placeholder(R.drawable.logomain2)
                    .fitCenter()
                    .into(holder.mImageView);
            // The count is set here again, outside the check above, so it appears even when
            // position_a is not 0.
            holder.countTextView.setText(image_path.get(position).size()+" Audio");
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image, parent, false);
            // mBackground is never assigned, so it stays 0, and setBackgroundResource(0) removes
            // any background.
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }
    }

    /**
     * Directories are copied recursively through copyDirectory, and anything else byte for byte
     * through copyFile.
     */
    public void copy(File src, File dst) throws IOException {
        if(src.isDirectory()) {
            copyDirectory(src, dst);
        }else {
            copyFile(src, dst);
        }
    }

    /**
     * mkdir creates only the last level, so dst's parent must already exist. Each child goes back
     * through copy, so nested folders recurse to any depth.
     */
    private void copyDirectory(File src, File dst) throws IOException {
        if(!dst.exists()) {
            dst.mkdir();
        }
        String[] files = src.list();
        for(String file : files) {
            File src_file = new File(src, file);
            File dst_file = new File(dst, file);
            copy(src_file, dst_file);
        }
    }

    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {

            // Copies in 1 KB chunks until read returns -1 at end of file. Try-with-resources
            // closes both streams even when a read or write throws.
            byte[] buff = new byte[1024];
            int len;
            while((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            // The scan is requested only after the whole file has been written.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst));
            sendBroadcast(scanFileIntent);
        } catch(Exception ex) {
            ex.printStackTrace();
            // The caller counts a failed copy as an error, not as restored.
            throw ex;
        }
    }


    /**
     * The adapter's item list: each folder's first remaining path, in image_path's size order.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<>();

    private boolean isAdLoaded = false;
    int loadScreen = 0;

    /**
     * Restores every path in every listed folder into MainActivity.RESTORE_DIR_Audio, off the UI
     * thread.
     */
    private class RestoreBackground extends AsyncTask<Void, Void, Void> {
        // Taken on the UI thread when the restore starts, so a delete or a resume that clears
        // image_path meanwhile does not change the list being copied.
        private final ArrayList<ArrayList<String>> folders = new ArrayList<>(image_path);

        @Override
        protected Void doInBackground(Void... voids) {
            // Each restore reports its own counts.
            count_copied = 0;
            count_error = 0;
            for(int i=0; i< folders.size(); ++i) {
                ArrayList<String> paths = folders.get(i);
                for(int j = 0; j<paths.size(); ++j) {
                    // Checked for every file; mkdirs also creates missing parent directories.
                    File restore_dir = new File(MainActivity.RESTORE_DIR_Audio);
                    if(!restore_dir.exists()) {
                        restore_dir.mkdirs();
                    }
                    // The name is built by plain concatenation. RESTORE_DIR_Audio must end with a
                    // separator, or the file lands beside the directory with the directory name as
                    // a prefix. For example, "/r/" gives "/r/1700000000000_0.mp4", the time and
                    // the copy's number.
                    File destination = new File(MainActivity.RESTORE_DIR_Audio +System.currentTimeMillis()+ "_" + count_copied + ".mp4");
                    try {
                        // A failed copy is counted as an error, and the remaining files are still
                        // processed.
                        copy(new File(paths.get(j)), destination);
                        // count_copied rises only on success and also numbers the names. Two
                        // copies made in the same millisecond get _0 and _1, so the second does
                        // not overwrite the first.
                        count_copied++;
                    } catch (Exception e) {
                        count_error++;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With 4 copied, 1 error and directory "/r/", the text reads "Restore 4 file(s) to
            // /r/", then a new line with "    1 error(s)". The error count shares the second
            // placeholder with the directory.
            Toast.makeText(ListActivity_audio.this, String.format("Restore %1$s file(s) to %2$s error(s)", count_copied, MainActivity.RESTORE_DIR_Audio +"\n    "+count_error), Toast.LENGTH_SHORT).show();
            // The buttons are hidden but selected stays true, so the redraw still shows the check
            // marks.
            btn_layout.setVisibility(LinearLayout.GONE);
            rec_adapter.notifyDataSetChanged();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
    private final String TAG = ListActivity_audio.class.getSimpleName();
    private InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {
        // The ad is shown only when both the flag set by the listener and the SDK agree it is
        // loaded; otherwise back works as usual.
        if (isAdLoadedf && interstitialAd.isAdLoaded()) {
            showinterstitialfb();
        } else {
            super.onBackPressed();
        }
    }
    private void initfb() {
        interstitialAd = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID");

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissing the ad finishes the activity, completing the back navigation that
                // showing it interrupted.
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Clearing the flag makes the next back press skip the ad and leave at once.
                isAdLoadedf = false;

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Only after this callback can onBackPressed choose to show the ad instead of
                // leaving.
                isAdLoadedf = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading is asynchronous; the listener's callbacks arrive later and set isAdLoadedf.
        interstitialAd.loadAd();
    }
    /**
     * Creates and starts loading a new ad object, replacing the one in interstitialAd.
     */
    private void requestfbnew() {
        initfb();

    }

    private boolean isAdLoadedf = false;

    private void showinterstitialfb() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // The flag is cleared once the ad is shown, so a later back press does not try to show
            // the same ad again.
            isAdLoadedf = false;
        }
    }

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private void showGBannerAds(ViewGroup adContainer) {

    }
}
