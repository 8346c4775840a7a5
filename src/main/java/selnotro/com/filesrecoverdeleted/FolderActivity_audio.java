/*
 * Shows the audio file paths of one folder, picked by position from the static lists in
 * ListActivity_audio, as a two-column grid where taps toggle a selection, and then deletes or
 * copies the selected files. The selection is kept in two parallel lists, selected_path and
 * selected_position, which the tap handler, the select-all and deselect-all buttons, deleteAll and
 * RestoreBackground all update. Deleted paths are gathered and sent in a local broadcast, with the
 * folder name, when the user goes back. A restore may first show a Facebook interstitial; the copy
 * then runs in an AsyncTask, started either directly or from the ad's dismiss callback, and ends
 * by clearing the selection and offering to open AudioActivityView.
 */
package selnotro.com.filesrecoverdeleted;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.ProgressBar;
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
import java.util.List;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

public class FolderActivity_audio extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout delete_btn, restore_btn, back_btn, select_all_btn, deselect_all_btn, btn_layout, loading_layout;
    private ProgressBar progressBar;
    Dialog dialog;
    private boolean clicked = false;
    private int count_copied = 0, count_error = 0;
    private ArrayList<String> folder = new ArrayList<>();
    private int folder_size = 0;
    private ArrayList<ImageObject> images = new ArrayList<>();
    private int progress = 0;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    private String folder_name;
    /**
     * Gathers every path deleted while this screen is open; it is never cleared here, so the back
     * broadcast reports all deletions made here, not just the last batch.
     */
    private ArrayList<String> saved_selected_path = new ArrayList<>();
    /**
     * Paths of the selected items, in the order they were tapped or, after select-all, in grid
     * order.
     */
    private ArrayList<String> selected_path = new ArrayList<>();
    /**
     * Grid positions of the selected items, kept alongside selected_path so that deleteAll can
     * remove the matching ImageObject entries by index.
     */
    private ArrayList<Integer> selected_position = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Unless clicked is set, the pending selection is dropped before leaving; the broadcast
        // only carries saved_selected_path.
        if (!clicked)
            selected_path.clear();

        // Sent through LocalBroadcastManager, so only receivers registered in this app for the
        // "Deleted Paths" action get the deleted list and the folder name.
        Intent intent = new Intent("Deleted Paths");
        intent.putExtra("Deleted List", saved_selected_path);
        intent.putExtra("folder_name", folder_name);
        LocalBroadcastManager.getInstance(FolderActivity_audio.this).sendBroadcast(intent);
        finish();
        super.onBackPressed();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_activity_audio);
        // The ad starts loading as soon as the screen is created, so it may already be ready by
        // the time restore is tapped.
        initfb();



        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);
        btn_layout = findViewById(R.id.btn_layout);
        // The delete and restore bar stays hidden until something is selected.
        btn_layout.setVisibility(View.GONE);
        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));



        // A missing extra falls back to index 0; the same index is used for
        // ListActivity_audio.image_path and ListActivity_audio.folder, so the two must line up.
        int position = getIntent().getIntExtra("position", 0);
        // No copy is made here, so the removals in deleteAll act on the list object that this call
        // returned.
        folder = ListActivity_audio.image_path.get(position);
        // Each path is wrapped as an unchecked ImageObject, so images and folder stay
        // index-aligned; the tap handler depends on this when it reads folder.get(position).
        for (String path : folder) {
            ImageObject imageObject = new ImageObject(path, false);
            images.add(imageObject);
        }
        folder_name = ListActivity_audio.folder.get(position);
        rec_adapter = new SimpleStringRecyclerViewAdapter(FolderActivity_audio.this, images);
        folder_size = images.size();
        if (images.size() == 0)
            Toast.makeText(FolderActivity_audio.this, "No image found!", Toast.LENGTH_LONG).show();
        recyclerView.setAdapter(rec_adapter);

        select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is rebuilt from scratch, so items tapped earlier are not added
                // twice; afterwards the positions are simply 0 to n-1.
                selected_path.clear();
                selected_position.clear();
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setCheck(true);
                    selected_path.add(images.get(i).getPath());
                    selected_position.add(i);
                }
                rec_adapter.setItems(images);
                btn_layout.setVisibility(View.VISIBLE);
            }
        });

        deselect_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_path.clear();
                selected_position.clear();
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setCheck(false);
                }
                rec_adapter.setItems(images);
                btn_layout.setVisibility(View.GONE);
            }
        });

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAll();
            }
        });

        restore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 2 tells the ad's dismiss callback that it must start the restore.
                loadScreen = 2;
                // The restore waits for the ad only when both the listener flag and the SDK report
                // a loaded ad; otherwise it starts at once.
                if (isAdLoadedf && interstitialAd.isAdLoaded()) {
                    showinterstitialfb();
                } else {
                    new RestoreBackground().execute();

                }

            }
        });
    }


    /**
     * Deletes each selected file, removes it from folder and images, and records it in
     * saved_selected_path. The positions are sorted first and the k-th one is shifted left by k.
     * Example: positions [4, 1] sort to [1, 4]; the first removal takes index 1, the second takes
     * 4 - 1 = 3, which held the item that was at 4. The k-th path is paired with the k-th smallest
     * position. Every selected path is removed from the lists and counted, whatever delete()
     * returns.
     */
    private void deleteAll() {
        int counter = 0, position;
        Collections.sort(selected_position);
        for (String path : selected_path) {
            new File(path).delete();
            // Asks the media scanner to rescan the path so the media store sees that the file is
            // gone.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            // List.remove(Object) drops the first entry equal to this path.
            folder.remove(path);
            position = selected_position.get(counter);
            // each earlier removal shifts the remaining items one place left
            images.remove(position - counter);
            saved_selected_path.add(path);
            counter++;
        }
        rec_adapter.setItems(images);
        Toast.makeText(FolderActivity_audio.this, counter + " file(s) deleted", Toast.LENGTH_SHORT).show();
        selected_position.clear();
        selected_path.clear();
        btn_layout.setVisibility(View.GONE);
    }

    /**
     * Recursively copies a directory tree or a single file, depending on what src is.
     */
    public void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            copyFile(src, dst);
        }
    }

    /**
     * mkdir creates only the last level, so the parent of dstPath must already exist; each child
     * entry is then copied through copy() with the same name.
     */
    private void copyDirectory(File srcPath, File dstPath) throws IOException {
        if (!dstPath.exists()) {
            dstPath.mkdir();
        }
        for (String file : srcPath.list()) {
            copy(new File(srcPath, file), new File(dstPath, file));
        }
    }

    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream fin = new FileInputStream(src);
             FileOutputStream fout = new FileOutputStream(dst)) {
            // Data is copied in 1 KB chunks. A read of 0 or -1 ends the loop; both streams are
            // closed on every path.
            byte[] buffer = new byte[1024];
            int read;
            while (true) {
                read = fin.read(buffer);
                if (read > 0) {
                    fout.write(buffer, 0, read);
                } else {
                    fin.close();
                    fout.close();
                    // The scan request is sent after both streams are closed, so the scanner reads
                    // the finished file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The caller must not count a failed copy as restored.
            throw e;
        }
    }

    /**
     * Opens the FileBrowser activity at the RecovereDAllAudios folder on external storage, showing
     * only files with the mp3 extension.
     */
    public void openbrowse() {
        Intent intents = new Intent(FolderActivity_audio.this, FileBrowser.class);
        intents.putExtra("INITIAL_DIRECTORY", new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "RecovereDAllAudios").getAbsolutePath());
        intents.putExtra("ALLOWED_FILE_EXTENSIONS", "mp3");
        startActivity(intents);
    }

    public void openFolder1() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The URI is parsed from the plain directory path with a trailing slash and sent with the
        // type "text/mp3"; startActivity is used, so whatever the chooser returns is not read
        // here.
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/" + "RecovereDAllAudios" +"/");
        intent.setDataAndType(uri, "text/mp3");
        startActivity(Intent.createChooser(intent, "Open folder"));
    }

    /**
     * Binds ImageObject entries to grid cells. The checked state is read from the outer images
     * list at bind time, but taps act on mValues and folder, so all three must stay aligned; the
     * code here always passes images to setItems.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<ImageObject> mValues;
        private final Context mContext;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public String mBoundString;
            public final View mView;
            public final ImageView mImageView, check_img;
            public final LinearLayout des_layout;

            /**
             * The description area and the check mark start hidden; onBindViewHolder then sets the
             * check mark for each item.
             */
            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.image);
                des_layout = view.findViewById(R.id.des_layout);
                des_layout.setVisibility(View.GONE);
                check_img = view.findViewById(R.id.check_img);
                check_img.setVisibility(View.GONE);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }

        public SimpleStringRecyclerViewAdapter(Context context, List<ImageObject> items) {
            mValues = items;
            mContext = context;
        }

        public void setItems(List<ImageObject> items) {
            mValues = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty grid instead of crashing.
            try {
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Views are recycled, so both branches are needed: a checked item gets the check mark
            // and a tint with alpha 65 of 255, and an unchecked one has both cleared.
            if (images.get(position).isCheck()) {
                viewHolder.check_img.setVisibility(View.VISIBLE);
                viewHolder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
            }
            else {
                viewHolder.check_img.setVisibility(View.GONE);
                viewHolder.mImageView.setColorFilter(Color.TRANSPARENT);
            }

            // The listener captures the position at bind time. setItems calls
            // notifyDataSetChanged, which rebinds every cell, so the captured positions are
            // refreshed after a delete.
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mValues.get(position).isCheck()) {
                        mValues.get(position).setCheck(true);
                        viewHolder.check_img.setVisibility(View.VISIBLE);
                        viewHolder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
                        selected_path.add(folder.get(position));
                        selected_position.add(position);
                        if (selected_path.size() != 0)
                            btn_layout.setVisibility(View.VISIBLE);
                    }
                    else {
                        // The bar is hidden first and shown again below if any other item is still
                        // selected.
                        btn_layout.setVisibility(View.GONE);
                        mValues.get(position).setCheck(false);
                        viewHolder.check_img.setVisibility(View.GONE);
                        viewHolder.mImageView.setColorFilter(Color.TRANSPARENT);
                        selected_path.remove(folder.get(position));
                        // The cast makes this List.remove(Object), which removes the value equal
                        // to position and not the element at that index.
                        selected_position.remove((Integer) position);
                        if (selected_path.size() != 0)
                            btn_layout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Glide loads from the file path and shows the logo placeholder while loading.
            Glide.with(viewHolder.mImageView.getContext()).load(mValues.get(position).getPath())
                    .placeholder(R.drawable.logomain2).fitCenter().into(viewHolder.mImageView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new ViewHolder(view);
        }
    }

    private      com.google.android.gms.ads.InterstitialAd   mInterstitialAd;
    private InterstitialAd interstitialAd;
    private boolean isAdLoaded = false;
    /**
     * 2 marks a restore that is waiting for the interstitial to be dismissed.
     */
    int loadScreen = 0;
    private final String TAG = FolderActivity_audio.class.getSimpleName();
    /**
     * Set in onAdLoaded and cleared on error or once the ad is shown, so one loaded ad delays at
     * most one restore.
     */
    private boolean isAdLoadedf = false;

    /**
     * Creates the Facebook interstitial, attaches the listener that tracks the loaded state and
     * resumes a pending restore, and starts loading it.
     */
    private void initfb() {

        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (loadScreen == 2) {
                    // The restore waits until the ad is closed, so the copy runs only after the
                    // user leaves the ad.
                    new RestoreBackground().execute();


                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // With the flag cleared, the next restore tap skips the ad and copies at once.
                isAdLoadedf = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");


                isAdLoadedf = true;


            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Builds a new ad object and loads it, replacing the one held in interstitialAd.
     */
    private void requestfbnew() {
        initfb();


    }

    @Override
    protected void onDestroy() {
        // Releases the ad and its listener, which holds this activity.
        interstitialAd.destroy();
        super.onDestroy();
    }


    /**
     * Shows the ad only if the SDK reports it is loaded. Clearing the flag means a second restore
     * tap runs the copy directly instead of waiting on the same ad.
     */
    private void showinterstitialfb() {
        // Check if interstitialAd has been loaded successfully
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            isAdLoadedf = false;
        }
    }


    private class RestoreBackground extends AsyncTask<Void, Void, Void> {
        // The selection is taken on the main thread when the restore starts, so taps or a delete
        // while it runs do not change what is copied.
        private final ArrayList<String> paths = new ArrayList<>(selected_path);


        @Override
        protected Void doInBackground(Void... voids) {
            // This runs on a background thread over the selection taken at the start; each restore
            // counts its own copies.
            count_copied = 0;
            // Each source file gets its own destination name, and copy() is called on it one at a
            // time.
            for (int k = 0; k < paths.size(); k++) {
                File source = new File(paths.get(k));

                // The restore folder is created, with any missing parents, if it is absent, and
                // this check runs again for each file.
                File restore_dir = new File(MainActivity.RESTORE_DIR_Audio);
                if (!restore_dir.exists()) {
                    restore_dir.mkdirs();
                }
                // The name is built by plain concatenation, so RESTORE_DIR_Audio must end with
                // a path separator. Each copy gets the current millisecond and its number as its
                // name and an ".mp3" extension, whatever the source type was.
                File newDest = new File(MainActivity.RESTORE_DIR_Audio + System.currentTimeMillis() + "_" + count_copied + ".mp3");
                // A failed copy is skipped silently and the loop moves on to the next path;
                // count_copied stays the same, so the next name reuses that number with a new
                // timestamp.
                try {
                    copy(source, newDest);
                    // A failed copy throws, so only finished copies are counted.
                    count_copied++;
                } catch (Exception e) {


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the copy; the count covers only the copies that
            // finished.
            Toast.makeText(FolderActivity_audio.this, count_copied + " Audio Restored to " + MainActivity.RESTORE_DIR_Audio, Toast.LENGTH_SHORT).show();

            // The selection is cleared and every item unchecked, so the grid and the button bar
            // return to their unselected state.
            selected_path.clear();
            selected_position.clear();
            btn_layout.setVisibility(View.GONE);
            for (int i = 0; i < images.size(); i++)
                images.get(i).setCheck(false);
            rec_adapter.setItems(images);
            // The prompt appears only when at least one file was copied, and it is posted one
            // second later on the main thread.
            if (count_copied > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(FolderActivity_audio.this)
                                .setTitle("Show Restored Audios")
                                .setMessage("View and play recovered Audios?")
                                .setPositiveButton("show", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // Opens AudioActivityView to list the restored audio
                                        // files.
                                        Intent mainIntent = new Intent(FolderActivity_audio.this, AudioActivityView.class);
                                        startActivity(mainIntent);
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // The dialog closes on Cancel with no other action.
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        }).show();
                    }
                }, 1000);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}
