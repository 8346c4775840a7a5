/*
 * Shows the image folders found by a scan as a two-column grid of thumbnails, and lets the user
 * delete or restore every listed image. Each time the screen resumes, onResume takes the non-empty
 * lists from Scanner.folderImage into the static image_path, sorts them, drops paths this screen
 * has already deleted, and fills thumbnail_list and folder from each list's first path. The
 * adapter reads thumbnail_list and image_path at the same position. Select all and deselect all
 * flip the selected flag and redraw. Delete removes files on the UI thread, while restore copies
 * them into MainActivity.RESTORE_DIR_Img on a background task.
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
import com.google.android.gms.ads.InterstitialAd;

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
import java.util.Set;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

public class ListActivity_Image extends AppCompatActivity {
    /**
     * Public and static, so these lists outlive this activity and can be read by other screens.
     * folder gets one entry per thumbnail, in thumbnail_list order.
     */
    public static ArrayList<String> folder = new ArrayList<>();
    /**
     * One list of image paths per scanned folder, sorted by size in onResume. A grid position is
     * also an index into this list.
     */
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    private LinearLayout back_btn;
    private LinearLayout btn_layout;
    private LinearLayout delete_btn;
    private LinearLayout deselect_all_btn;
    private SharedPreferences.Editor editor;
    private RelativeLayout layout_ads_main_screen;
    private LinearLayout loading_layout;
    private InterstitialAd mInterstitialAd;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    private RecyclerView recyclerView;
    private LinearLayout restore_btn;
    private LinearLayout select_all_btn;
    private String selected_folder;
    private SharedPreferences sharedPreferences;
    private Toolbar toolbar;
    private int count_copied = 0;
    private int count_error = 0;
    private ArrayList<String> deleted_images = new ArrayList<>();
    private ArrayList<String> image_full_list = new ArrayList<>();
    private HashMap<String, ArrayList<String>> list = new HashMap<>();
    /**
     * Set to 0 in onResume, and read in onBindViewHolder as a condition for drawing the selection
     * overlay.
     */
    private int position_a = 0;
    private int progress = 0;
    /**
     * Registered in onResume for local broadcasts whose action is "Deleted Paths", and
     * unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Set by the select all and deselect all buttons. While true, each bound folder tile gets a
     * check mark and a tint.
     */
    private boolean selected = false;
    private int size = 0;
    private ArrayList<String> thumbnail_list = new ArrayList<String>();
    private boolean isAdLoaded = false;
    /**
     * Records the last action started: 1 for delete, 2 for restore.
     */
    int loadScreen = 0;


    /**
     * Binds one tile per thumbnail path, using the outer image_path at the same position for the
     * tile's count and for its click target.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int mBackground;
        private final Context mContext;
        private List<String> mValues;
        private final TypedValue mTypedValue = new TypedValue();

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

                // The check mark starts hidden, and is shown only when a bind finds the selected
                // flag set.
                check_img.setVisibility(View.GONE);

            }

            @Override
            public String toString() {
                return super.toString();
            }
        }

        public SimpleStringRecyclerViewAdapter(Context context, List<String> items) {
            // Keeps the caller's list itself rather than a copy, so when deleteAll clears
            // thumbnail_list, notifyDataSetChanged shows an empty grid.
            mValues = items;
            mContext = context;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            ViewHolder viewHolder = (ViewHolder) holder;

             // The overlay is only updated for a non-empty folder while position_a is 0. Alpha 65
             // out of 255 gives a light tint over the thumbnail.
             if (image_path.get(position).size() != 0 && position_a == 0) {

                viewHolder.countTextView.setText(image_path.get(position).size() + " Images");
                if (selected) {
                    viewHolder.check_img.setVisibility(View.VISIBLE);
                    viewHolder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
                } else {
                    viewHolder.check_img.setVisibility(View.GONE);
                    viewHolder.mImageView.setColorFilter(Color.TRANSPARENT);

                }
            }

            // Opens FolderActivity_Image with the tile's position as the "position" extra, which
            // indexes the static image_path. An empty folder opens nothing, and any exception is
            // swallowed.
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(ListActivity_Image.this, FolderActivity_Image.class);
                        if (image_path.get(position).size() != 0) {
                            intent.putExtra("position", position);
                            startActivity(intent);
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            });
            Glide.with(viewHolder.mImageView.getContext()).load(mValues.get(position)).placeholder(R.drawable.logomain2).fitCenter().into(viewHolder.mImageView);
            // The count text is written on every bind, e.g. a folder of 12 paths reads "12
            // Images".
            viewHolder.countTextView.setText(image_path.get(position).size() + " Images");

        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_img, viewGroup, false);
            // mBackground is only ever its default 0 here, and setBackgroundResource(0) clears any
            // background.
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            try {
                // A null list counts as zero items instead of throwing.
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity_image);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);
        btn_layout = findViewById(R.id.btn_layout);
        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);
        
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        // The delete and restore buttons stay hidden until select all is pressed.
        btn_layout.setVisibility(View.GONE);



    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resetting position_a lets bind draw the selection overlay again after returning from
            // another screen.
            position_a = 0;

            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("Deleted Paths"));

            // The "size" extra defaults to 0 and is used only in the toast below.
            size = getIntent().getIntExtra("size", 0);
            list = Scanner.folderImage;
            Toast.makeText(this, size + " Images Found", Toast.LENGTH_LONG).show();
            // All three lists are rebuilt from scratch on each resume, so the grid reflects the
            // scanner's current map.
            folder.clear();
            image_path.clear();
            thumbnail_list.clear();

            Set<String> keys = list.keySet();


            for (String key : keys) {
                // Only folders with at least one path are kept. The lists are added by reference,
                // not copied.
                if (list.get(key).size() > 0) {
                    image_path.add(list.get(key));
                }
            }

            // Largest folders first
            Collections.sort(image_path, new Comparator<ArrayList<String>>() {
                @Override
                public int compare(ArrayList<String> name1, ArrayList<String> name2) {
                    // Worked example: sizes 5 and 12 give 12 - 5 = 7, a positive result, so the
                    // 12-path list comes first.
                    return name2.size() - name1.size();

                }

            });

            for (ArrayList<String> paths : image_path) {

                try {

                  for (String deleted : deleted_images) {
                      // image_path holds the same list objects as Scanner.folderImage, so these
                      // removals change the scanner's lists as well. deleted_images lasts as long
                      // as this activity instance.
                      paths.remove(deleted);
                  }

                  if (paths.size() > 0) {


                    String thumbnail = paths.get(0);

                    thumbnail_list.add(thumbnail);
                    String[] s = thumbnail.split("/");
                    // Takes the text after the last slash, the thumbnail's own file name. For
                    // "/a/b/IMG_1.jpg" the last split part is "IMG_1.jpg", 9 characters long, so
                    // the substring is the final 9 characters.
                    folder.add(thumbnail.substring(thumbnail.length() - s[s.length - 1].length()));

                    }

                } catch (Exception e) {
                }

            }

            // A fresh adapter is bound to the rebuilt thumbnail_list on every resume.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            rec_adapter = new SimpleStringRecyclerViewAdapter(this, thumbnail_list);
            recyclerView.setAdapter(rec_adapter);

            select_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = true;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(View.VISIBLE);

                }
            });
            deselect_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = false;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(View.GONE);


                }
            });
            // The listeners are set again on each resume. Each new set replaces the one before,
            // since a view holds one click listener.
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadScreen = 1;
                    deleteAll();
                }
            });
            restore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadScreen = 2;
                    new RestoreBackground().execute();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAll() {
        int count = 0;
        // Every listed folder's files are deleted, as every folder is cleared from the grid below
        Iterator<ArrayList<String>> folders = image_path.iterator();
        while (folders.hasNext()) {
            Iterator<String> paths = folders.next().iterator();
            while (paths.hasNext()) {
                String path = paths.next();
                boolean deleted = new File(path).delete();
                // Asks the media scanner to rescan each path, whether or not the delete succeeded,
                // so the media store can match what is on disk.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                // Only a file that is really gone is counted, and left out when the grid is rebuilt.
                if (deleted) {
                    count++;
                    deleted_images.add(path);
                }
            }
        }

        // Clearing these lists, including the one the adapter holds, empties the grid. For
        // example, if 10 files are listed and 8 delete, the toast reads "8 file(s) deleted".
        folder.clear();
        image_path.clear();
        thumbnail_list.clear();

        Toast.makeText(this, count + " file(s) deleted", Toast.LENGTH_SHORT).show();
        rec_adapter.notifyDataSetChanged();
    }


    private class RestoreBackground extends AsyncTask<Void, Void, Void> {
        // Taken on the UI thread when the restore starts, so a delete or a resume that clears
        // image_path meanwhile does not change the list being copied.
        private final ArrayList<ArrayList<String>> folders = new ArrayList<>(image_path);

        @Override
        protected Void doInBackground(Void... voids) {
            // Each restore reports its own counts.
            count_copied = 0;
            count_error = 0;
            // Copies every path of every folder in the snapshot, folder by folder and in list
            // order.
            for (int j = 0; j < folders.size(); j++) {
                ArrayList<String> mainList = folders.get(j);

                for (int i = 0; i < mainList.size(); i++) {
                    File src = new File(mainList.get(i));
                    // The restore directory is created on first need, including any missing parent
                    // directories.
                    File outdir = new File(MainActivity.RESTORE_DIR_Img);
                    if (!outdir.exists()) {
                        outdir.mkdirs();
                    }
                    // Each copy is named after the current time in milliseconds and the copy's
                    // number, plus ".jpg", whatever the source extension was.
                    File dst = new File(MainActivity.RESTORE_DIR_Img + System.currentTimeMillis() + "_" + count_copied + ".jpg");

                    try {
                        copy(src, dst);
                        // Only a successful copy advances the counter used in the next name. For
                        // example, at time 1700000000000 with 3 earlier copies, the name ends in
                        // "1700000000000_3.jpg".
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

            // Runs on the UI thread after the copying is done. With 8 copies and 2 errors, the
            // text is "Restore 8 file(s) to", then the directory, then a new line, then "    2
            // error(s)".
            Toast.makeText(ListActivity_Image.this, String.format("Restore %1$s file(s) to %2$s error(s)", count_copied, MainActivity.RESTORE_DIR_Img + "\n    " + count_error), Toast.LENGTH_SHORT).show();

            // Hides the action buttons again, but leaves the selected flag unchanged.
            btn_layout.setVisibility(View.GONE);
            rec_adapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Sends a directory to the recursive copy and anything else to the byte copy. Either one may
     * throw IOException back to the restore loop.
     */
    public void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            copyFile(src, dst);
        }
    }

    /**
     * Makes only the single dst directory level with mkdir, then copies each child under the same
     * name through copy, which recurses into subdirectories.
     */
    private void copyDirectory(File src, File dst) throws IOException {
        if (!dst.exists()) {
            dst.mkdir();
        }

        for (String f : src.list()) {
            copy(new File(src, f), new File(dst, f));
        }
    }

    /**
     * Both streams are opened by try-with-resources, so they are closed even when reading or
     * writing throws.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. Each pass writes only the len
            // bytes that were actually read, at most 1024.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            // Reached only after a full copy, so the media scanner is told only about finished
            // files.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));

        } catch (Exception e) {
            // Copy failures are printed and rethrown, so the caller counts them as errors.
            e.printStackTrace();
            throw e;
        }
    }

    private void showGBannerAds(ViewGroup adContainer) {

    }
}
