/*
 * Shows groups of document paths from AudioScannerdocs.folderImage as a two-column grid and lets
 * the user delete or copy every listed file at once. onResume rebuilds the static image_path and
 * the thumbnail_list from that map and drops paths this activity already deleted. It then binds
 * both lists to SimpleStringRecyclerViewAdapter, which reads them by the same position. Delete
 * removes the files on the UI thread and empties the grid. Restore runs RestoreBackground, which
 * copies each file into MainActivity.RESTORE_DIR_Docs, either at once or after a Facebook
 * interstitial is dismissed, with loadScreen telling the ad listener which button was pressed.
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

public class ListActivity_docs extends AppCompatActivity {
    /**
     * Static, so every instance shares it; onResume fills it with the last path segment of each
     * shown group's first path.
     */
    public static ArrayList<String> folder = new ArrayList<>();
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Static list of the non-empty path groups, largest first. Each inner list is the same
     * ArrayList object held in AudioScannerdocs.folderImage, so removing a path from it also
     * changes the scanner's map.
     */
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<ArrayList<String>>();
    private int count_copied = 0;
    private int count_error = 0;
    /**
     * Paths that file.delete() reported as removed; kept for this activity's lifetime and stripped
     * from the groups on every onResume.
     */
    private ArrayList<String> deleted_images = new ArrayList<>();
    private ArrayList<String> image_full_list = new ArrayList<>();
    private HashMap<String, ArrayList<String>> list = new HashMap<>();
    /**
     * Reset to 0 on each onResume; onBindViewHolder draws the count and selection state only while
     * it is 0.
     */
    private int position_a = 0;
    private int progress = 0;
    private LinearLayout select_all_btn, deselect_all_btn, delete_btn, restore_btn, back_btn, loading_layout, btn_layout;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Applies to all cells at once: true draws every cell with the check mark and tint, and there
     * is no per-item selection.
     */
    private boolean selected = false;
    private int size = 0;
    /**
     * Holds the first remaining path of each group. The adapter keeps this same list object, so
     * clearing it and notifying empties the grid.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<>();
    private String selected_folder;
    private boolean isAdLoaded = false;
    /**
     * Registered for the "Deleted Paths" action in onResume and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    private InterstitialAd interstitialAd;
    private RelativeLayout layout_ads_main_screen;
    private final String TAG = ListActivity_docs.class.getSimpleName();
    /**
     * Set by the ad listener when an interstitial loads or fails. Restore shows the ad only while
     * this and interstitialAd.isAdLoaded() are both true.
     */
    private boolean isAdLoadedf = false;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    Dialog dialog;
    /**
     * Set to 1 by delete and 2 by restore; the ad's dismissal callback starts a restore only for
     * 2.
     */
    int loadScreen = 0;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activitydocs);
        // Creates interstitialAd here, so onDestroy finds it non-null.
        initfb();
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);
        btn_layout = findViewById(R.id.btn_layout);
        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);

        // A missing extra reads as 0, which hides the buttons. A negative value matches neither
        // branch and leaves btn_layout as the layout file sets it.
        size = getIntent().getIntExtra("size", 0);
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
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            position_a = 0;
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("Deleted Paths"));
            // Takes the scanner's map itself, not a copy.
            list = AudioScannerdocs.folderImage;
            folder.clear();
            image_path.clear();
            thumbnail_list.clear();

            // Groups that are empty in the map get no grid cell.
            for (String obj : list.keySet()) {
                if (list.get(obj).size() > 0) {
                    image_path.add(list.get(obj));
                }
            }
            // largest groups first
            Collections.sort(image_path, new Comparator<ArrayList<String>>() {
                @Override
                public int compare(ArrayList<String> lhs, ArrayList<String> rhs) {
                    // With groups of 3 and 5 paths, compare(threeList, fiveList) returns 5 - 3 =
                    // 2, so the 5-path group is placed first.
                    return rhs.size() - lhs.size();
                }
            });
            Iterator<ArrayList<String>> it = image_path.iterator();
            while (it.hasNext()) {
                ArrayList<String> arrayList = it.next();

                // An exception in one group is swallowed and the loop moves on to the next group.
                try {
                    for (String s : deleted_images) {
                        arrayList.remove(s);
                    }
                    if (arrayList.size() > 0) {
                        // With "/sdcard/Docs/a.pdf" the last segment "a.pdf" has length 5, so
                        // index = 18 - 5 = 13, and substring(13) gives "a.pdf". folder therefore
                        // gets the file name.
                        String filename = arrayList.get(0);
                        thumbnail_list.add(filename);
                        String foldername[] = filename.split("/");
                        int index = filename.length() - foldername[foldername.length - 1].length();
                        folder.add(filename.substring(index));
                    }
                } catch (Exception e) {
                }
            }

            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // A new adapter is built on each resume over the thumbnail_list object cleared and
            // refilled above.
            rec_adapter = new SimpleStringRecyclerViewAdapter(this, thumbnail_list);
            recyclerView.setAdapter(rec_adapter);
            // Each resume starts with every cell drawn as selected.
            selected = true;
            rec_adapter.notifyDataSetChanged();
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
                    loadScreen = 1;
                    deleteAll();
                }
            });
            restore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadScreen = 2;
                    // When the ad is shown, the restore starts from onInterstitialDismissed
                    // instead of here.
                    if (isAdLoadedf && interstitialAd.isAdLoaded()) {
                        showinterstitialfb();
                    } else {
                        // A fresh task is needed on each tap, because an AsyncTask instance can be
                        // executed only once.
                        new RestoreBackground().execute();
                    }


                }
            });

        } catch (Exception e) {
            // A failure partway leaves the grid or the button listeners only partly set up.
            e.printStackTrace();
        }
    }




    private void deleteAll() {
        Iterator<ArrayList<String>> it = image_path.iterator();
        int countFileRemoved = 0;
        // Every group is deleted, as every group is cleared from the grid below.
        while (it.hasNext()) {
            Iterator<String> strings = it.next().iterator();
            while (strings.hasNext()) {
                File file = new File(strings.next());
                boolean deleted = file.delete();
                // The scan request is sent for every path, deleted or not, so the media store can
                // re-check each entry.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                // Only a file that is really gone is counted, and left out when the grid is rebuilt.
                if (deleted) {
                    countFileRemoved++;
                    deleted_images.add(file.getPath());
                }
            }
        }

        // Files that failed to delete leave the grid too, but the next onResume lists them again,
        // because only paths in deleted_images are stripped.
        folder.clear();
        image_path.clear();
        thumbnail_list.clear();
        Toast.makeText(this, countFileRemoved + " file(s) deleted", Toast.LENGTH_SHORT).show();
        rec_adapter.notifyDataSetChanged();
    }


    /**
     * Recurses through copyDirectory until it reaches plain files, which copyFile writes byte for
     * byte.
     */
    public void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else
            copyFile(src, dst);
    }

    private void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {

        if (!targetLocation.exists()) {
            // mkdir creates only the last level, so the parent must already exist. During
            // recursion the parent is always made before its children.
            targetLocation.mkdir();
        }

        for (String filename : sourceLocation.list()) {
            copy(new File(sourceLocation, filename), new File(targetLocation,
                    filename));
        }
    }

    private void copyFile(File sourceLocation, File targetLocation)
            throws IOException {

        try (FileInputStream in = new FileInputStream(sourceLocation);
             FileOutputStream out = new FileOutputStream(targetLocation)) {

            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The scan request is sent only after the whole file has been written without an
            // exception.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetLocation)));
        } catch (Exception e) {
            // print details, and let the caller count the copy as failed
            e.printStackTrace();
            // Rethrowing makes RestoreBackground skip count_copied++ for this file.
            throw e;
        }
    }

    /**
     * A non-static inner class, so binding reads the activity's image_path, selected and
     * position_a directly.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final TypedValue mTypedValue = new TypedValue();
        /**
         * Never assigned, so it stays 0, and setBackgroundResource(0) clears each cell's
         * background.
         */
        private int mBackground;
        private List<String> mValues;
        private final Context mContext;


        public class ViewHolder extends RecyclerView.ViewHolder {
            public String mBoundString;
            public final View mView;
            public final ImageView mImageView, check_img;
            public final TextView countTextView;


            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.image);
                countTextView = view.findViewById(R.id.folder_count);
                check_img = view.findViewById(R.id.check_img);
                check_img.setVisibility(View.GONE);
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
            // A null item list is reported as zero items.
            try {
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final ViewHolder viewHolder = (ViewHolder) holder;
            // Position indexes both image_path and mValues, so group i must be the one whose
            // thumbnail is at i.
            if (image_path.get(position).size() != 0) {
                if (position_a == 0) {
                    viewHolder.countTextView.setText(image_path.get(position).size() + " File");
                    if (selected) {
                        viewHolder.check_img.setVisibility(View.VISIBLE);
                        // The tint and the check mark are set or cleared on every bind, because
                        // recycled cells keep the previous cell's state.
                        viewHolder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
                    } else {
                        viewHolder.check_img.setVisibility(View.GONE);
                        viewHolder.mImageView.setColorFilter(Color.TRANSPARENT);
                    }
                }
            }
            // Glide loads the thumbnail from the path string and shows the placeholder while it
            // loads.
            Glide.with(viewHolder.mImageView.getContext())
                    .load(mValues.get(position))
                    .placeholder(R.drawable.logomain2)
                    .fitCenter()
                    .into(viewHolder.mImageView);
            // Sets the count again whatever position_a is, so every bound cell shows its group
            // size.
            viewHolder.countTextView.setText(image_path.get(position).size() + " File");

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image, parent, false);
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }
    }

    /**
     * Copies every path in the groups captured at construction into MainActivity.RESTORE_DIR_Docs
     * and reports the count in a toast.
     */
    private class RestoreBackground extends AsyncTask<Void, Void, Void> {
        // Taken on the UI thread when the restore starts, so a delete or a resume that clears
        // image_path meanwhile does not change the list being copied.
        private final ArrayList<ArrayList<String>> groups = new ArrayList<>(image_path);
        private final HashSet<String> restored_names = new HashSet<>();

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread. Only onPostExecute touches views, because it runs on the
            // UI thread. Each restore reports its own count.
            count_copied = 0;
            for (int i = 0; i < groups.size(); i++) {

                ArrayList<String> strings = groups.get(i);
                for (int j = 0; j < strings.size(); j++) {


                    File sourceLocation = new File(strings.get(j));

                    // mkdirs also creates any missing parent directories. The check runs before
                    // each file, so a directory removed mid-restore is made again.
                    File restore_dir = new File(MainActivity.RESTORE_DIR_Docs);
                    // have the object build the directory structure, if needed.
                    if (!restore_dir.exists()) {
                        restore_dir.mkdirs();
                    }
                    String name = sourceLocation.getName();
                    // Builds the path by plain string concatenation, so the restore directory
                    // constant must end with a separator. A name this restore already used, from
                    // another folder, gets the copy's number in front, so the earlier copy stays.
                    File destination = new File(MainActivity.RESTORE_DIR_Docs + name);
                    // The name is recorded even if its copy later fails. With two groups each
                    // holding "report.pdf", the first copies to "report.pdf"; the second, reached
                    // when count_copied is 4, becomes "4_report.pdf".
                    if (!restored_names.add(name))
                        destination = new File(MainActivity.RESTORE_DIR_Docs + count_copied + "_" + name);
                    try {
                        copy(sourceLocation, destination);
                        // Increases only when copy returns without throwing, so a failed copy is
                        // not counted.
                        count_copied++;

                    } catch (Exception e) {
                    }

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after doInBackground returns, so it can read count_copied and
            // touch views.
            Toast.makeText(ListActivity_docs.this, count_copied + " Files Restored to " + MainActivity.RESTORE_DIR_Docs, Toast.LENGTH_SHORT).show();
            btn_layout.setVisibility(View.GONE);
            // Restore leaves the lists unchanged, so this redraws the same cells.
            rec_adapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a result with request code 7 and RESULT_OK, the returned URI's path is shown in a
        // toast.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            Toast.makeText(this, data.getData().getPath(), Toast.LENGTH_LONG).show();
        }
    }

    public void openFolder(String path) {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        Uri vcard_uri = Uri.parse("file://"+path);
        intent.setDataAndType(vcard_uri, "*/*");

        startActivity(intent);

    }

    public void openFolder1() {

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // Points a GET_CONTENT chooser at "Restored Contacts" under external storage, with type
        // "text/vcf".
        Uri vcard_uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/Restored Contacts/");
        i.setDataAndType(vcard_uri, "text/vcf");
        startActivity(Intent.createChooser(i, "Open folder"));

    }

    public void openbrowse() {

        Intent intent = new Intent(ListActivity_docs.this, FileBrowser.class);
        // Starts FileBrowser in "Contacts Recovered" under external storage, listing only csv and
        // vcf files.
        intent.putExtra("INITIAL_DIRECTORY", new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Contacts Recovered").getAbsolutePath());
        intent.putExtra("ALLOWED_FILE_EXTENSIONS", "csv;vcf");
        startActivity(intent);

    }


    private void initfb() {
        // Each call replaces interstitialAd with a new ad object and starts loading it.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Only a restore tap leads to an ad, so dismissal starts the restore postponed in
                // the restore button's listener.
                if (loadScreen == 2) {
                    new RestoreBackground().execute();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // After a failed load, later restore taps copy the files at once.
                isAdLoadedf = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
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

        // Loading starts only after the listener is set, so the load callbacks reach it.
        interstitialAd.loadAd();
    }

    private void requestfbnew() {
        // Builds and loads a new interstitial through initfb.
        initfb();
    }

    private void showGBannerAds(final ViewGroup layout_ADS_Banner) {

    }


    private void showinterstitialfb() {
        // After the ad is shown the flag is cleared, so later restore taps copy at once unless
        // onAdLoaded sets it again.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            isAdLoadedf = false;
        }
    }


}
