/*
 * The app's home screen: a grid of four labelled tiles, where a tap's position picks the job.
 * Photos starts Main_screen directly, while Audios, Documents and Contacts each run a new scanner
 * task given this activity. The static fields hold the folders that the restore screens copy into.
 */
package selnotro.com.filesrecoverdeleted.Activitics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import selnotro.com.filesrecoverdeleted.AudioScanner;
import selnotro.com.filesrecoverdeleted.AudioScannerAudio;
import selnotro.com.filesrecoverdeleted.AudioScannerdocs;
import selnotro.com.filesrecoverdeleted.CustomGridviewAdapter;
import selnotro.com.filesrecoverdeleted.Main_screen;
import selnotro.com.filesrecoverdeleted.R;

/**
 * The launcher: a grid of the four jobs. It also names the folders that the screens restore into;
 * each ends with a separator, since callers append file names to it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Copied when this class initialises, so a later reassignment of Main_screen.RESTORE_DIR is
     * not seen through this field.
     */
    public static String RESTORE_DIR_Img = Main_screen.RESTORE_DIR;
    // AudioActivityView lists this folder
    public static String RESTORE_DIR_Audio = Environment.getExternalStorageDirectory().toString() + "/Audios Recovered/";
    /**
     * Like the other folders, this reads the external storage directory once, at class load; a
     * storage directory set afterwards does not move it.
     */
    public static String RESTORE_DIR_Docs = Environment.getExternalStorageDirectory().toString() + "/Documents Recovered/";
    // ListActivity_files1.openbrowse() opens this folder
    public static String RESTORE_DIR_Contacts = Environment.getExternalStorageDirectory().toString() + "/Contacts Recovered/";

    /**
     * Parallel to gridViewImageId: index i gives the label and the image of tile i, and that index
     * is the position the click switch tests.
     */
    String[] gridViewString = {"Photos", "Audios", "Documents", "Contacts"};
    int[] gridViewImageId = {R.drawable.tile_photos, R.drawable.tile_audios, R.drawable.tile_documents, R.drawable.tile_contacts};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maingridview1);

        GridView gridView = findViewById(R.id.gridView1);
        gridView.setAdapter(new CustomGridviewAdapter(this, gridViewString, gridViewImageId));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow gridViewString, so reordering the labels changes which job a
                // tile starts; a position with no case does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(MainActivity.this, Main_screen.class));
                        break;
                    case 1:
                        // A new task for every tap, since an AsyncTask instance can be executed
                        // only once.
                        new AudioScannerAudio(MainActivity.this).execute();
                        break;
                    case 2:
                        new AudioScannerdocs(MainActivity.this).execute();
                        break;
                    case 3:
                        new AudioScanner(MainActivity.this).execute();
                        break;
                }
            }
        });
    }
}
