/*
 * Shows the photos of one folder found by the photo scan and lets the user select, delete or
 * restore them. The intent's "position" picks a path list from ListActivity_Image.image_path, and
 * each path is wrapped in an ImageObject that carries its selection flag. The adapter draws images
 * and flips flags on tap, and btn_layout is shown only while something is selected. Deleting
 * removes files from disk, from the shared list and from images together. Restoring copies the
 * selection on a background thread and clears it when done.
 */
package selnotro.com.filesrecoverdeleted;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

/**
 * The photos of one folder of ListActivity_Image: a tap selects or clears one, and Delete or
 * Restore acts on the selection.
 */
public class FolderActivity_Image extends AppCompatActivity {

    /**
     * Holds the select, delete and restore buttons; each path that changes the selection sets its
     * visibility, so it shows only while at least one image is checked.
     */
    private LinearLayout btn_layout;
    private ArrayList<String> folder;
    /**
     * Built in the order of folder, so a grid position and an index into this list name the same
     * file.
     */
    private ArrayList<ImageObject> images = new ArrayList<>();
    private SimpleStringRecyclerViewAdapter rec_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_activity_image);

        btn_layout = findViewById(R.id.btn_layout);
        btn_layout.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // The same list as ListActivity_Image holds, so a deletion here shows there too.
        folder = ListActivity_Image.image_path.get(getIntent().getIntExtra("position", 0));
        // Every image starts unselected.
        for (String path : folder) {
            images.add(new ImageObject(path, false));
        }
        rec_adapter = new SimpleStringRecyclerViewAdapter();
        recyclerView.setAdapter(rec_adapter);

        findViewById(R.id.select_all_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllChecked(true);
            }
        });
        findViewById(R.id.deselect_all_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllChecked(false);
            }
        });
        findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelected();
            }
        });
        findViewById(R.id.restore_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list of paths is built now, on the main thread, so taps made while the copy
                // runs do not change what is copied.
                new RestoreBackground().execute(selectedPaths());
            }
        });
    }

    /**
     * Paths come back in grid order; an empty list means nothing is selected.
     */
    private ArrayList<String> selectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageObject image : images) {
            if (image.isCheck())
                paths.add(image.getPath());
        }
        return paths;
    }

    private void setAllChecked(boolean check) {
        for (ImageObject image : images) {
            image.setCheck(check);
        }
        rec_adapter.notifyDataSetChanged();
        // Select all on an empty folder keeps the bar hidden, since there is nothing to act on.
        btn_layout.setVisibility(check && images.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The toast reports how many paths were selected; the result of each File.delete is not
     * checked.
     */
    private void deleteSelected() {
        ArrayList<String> paths = selectedPaths();
        for (String path : paths) {
            new File(path).delete();
            // Asks the media scanner to look at the path again so it can drop its entry for the
            // removed file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            // Removes by value from the list shared with ListActivity_Image.
            folder.remove(path);
        }
        // Walks backwards so a removal does not shift the entries still to be visited: with checks
        // at 1 and 2 of three, a forward walk would remove 1, move old 2 into index 1, and skip
        // it.
        for (int i = images.size() - 1; i >= 0; i--) {
            if (images.get(i).isCheck())
                images.remove(i);
        }
        rec_adapter.notifyDataSetChanged();
        btn_layout.setVisibility(View.GONE);
        Toast.makeText(this, paths.size() + " file(s) deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the activity's images list directly, so notifyDataSetChanged must follow any change to
     * it.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView mImageView, check_img;

            public ViewHolder(View view) {
                super(view);
                mImageView = view.findViewById(R.id.image);
                check_img = view.findViewById(R.id.check_img);
                // The shared item layout has a description area that this screen does not use.
                view.findViewById(R.id.des_layout).setVisibility(View.GONE);
            }

            void showCheck(boolean check) {
                check_img.setVisibility(check ? View.VISIBLE : View.GONE);
                // Checked images get a translucent tint; unchecked ones get a transparent filter,
                // which also clears any tint left on a recycled view.
                mImageView.setColorFilter(check ? Color.argb(65, 64, 66, 1) : Color.TRANSPARENT);
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final ImageObject image = images.get(position);
            // Holders are recycled, so the check state is set on every bind, not only when it is
            // true.
            holder.showCheck(image.isCheck());
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the ImageObject rather than the position, so it stays
                    // tied to the item it was bound for.
                    image.setCheck(!image.isCheck());
                    holder.showCheck(image.isCheck());
                    // Recomputed over all images, so clearing the last checked one hides the bar.
                    btn_layout.setVisibility(selectedPaths().isEmpty() ? View.GONE : View.VISIBLE);
                }
            });
            // Glide loads the file from its path and shows the placeholder until the image is
            // ready.
            Glide.with(holder.mImageView.getContext()).load(image.getPath())
                    .placeholder(R.drawable.logomain2).fitCenter().into(holder.mImageView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
        }
    }

    /**
     * Only the first argument list is read; the result is the number of files copied.
     */
    private class RestoreBackground extends AsyncTask<ArrayList<String>, Void, Integer> {

        @Override
        protected Integer doInBackground(ArrayList<String>... selected) {
            int count_copied = 0;
            // The folder may already exist, so the result of mkdirs is not used; a failed copy
            // lands in the catch below.
            new File(MainActivity.RESTORE_DIR_Img).mkdirs();
            for (String path : selected[0]) {
                // The time alone would repeat within a millisecond, so the copy's number follows it.
                File dst = new File(MainActivity.RESTORE_DIR_Img + System.currentTimeMillis() + "_" + count_copied + ".jpg");
                // The input opens first, so a source that cannot be read throws before any
                // destination file is created. Every copy gets a .jpg name, whatever the source
                // format.
                try (FileInputStream in = new FileInputStream(path); FileOutputStream out = new FileOutputStream(dst)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
                    // Counted only after the whole file is written, so a failure leaves the count,
                    // and the next file's name suffix, unchanged.
                    count_copied++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return count_copied;
        }

        @Override
        protected void onPostExecute(Integer count_copied) {
            // Runs on the main thread, where toasts and views may be touched.
            Toast.makeText(FolderActivity_Image.this, count_copied + " Images Restored to " + MainActivity.RESTORE_DIR_Img, Toast.LENGTH_SHORT).show();
            // Clears every flag, redraws the grid and hides the bar.
            setAllChecked(false);
        }
    }
}
