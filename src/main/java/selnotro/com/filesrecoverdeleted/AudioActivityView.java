/*
 * Lists the files in the "Audios Recovered" folder on external storage in a grid, and opens a
 * tapped file in another app. onCreate fills the static fileList through updateSongList and asks
 * for read-storage permission on API 23 and up. It binds images_adapter2 only when a listing was
 * found, and the permission callback reads the folder again and rebinds. Clicks index fileList by
 * grid position, so the adapter and the array must come from the same listing.
 */
package selnotro.com.filesrecoverdeleted;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class AudioActivityView extends Activity
{


    GridView gridView;
    /**
     * Static, so the last listing outlives this activity instance; null until a folder has been
     * listed.
     */
    static String[] fileList = null;


   /**
    * Same folder as FILE_PATH: updateSongList lists MEDIA_PATH and clicks prefix FILE_PATH, so
    * changing one alone sends clicks to the wrong folder. The trailing slash lets a bare file name
    * be appended.
    */
   private static final String MEDIA_PATH = Environment.getExternalStorageDirectory().toString()+ "/Audios Recovered/";

    private static final int PERMISSION_REQUEST_CODE = 1;


    static String FILE_PATH = Environment.getExternalStorageDirectory().toString()+"/Audios Recovered/";
    /**
     * Every file is handed out as audio/mp3, whatever its extension.
     */
    String MIME_TYPE = "audio/mp3";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maingridview1);

        // Runs before the permission check; if access is not yet granted,
        // onRequestPermissionsResult reads the folder again.
        updateSongList();
        gridView = findViewById(R.id.gridView1);

        //  get Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Below API 23 the permission comes with the install, so only newer versions check;
            // when it is already held nothing more is needed.
            if (checkPermission())
            {

            } else {
                requestPermission();
            }
        }
        // With no listing the grid gets no adapter and stays empty, though the click listener is
        // still set.
        if (fileList != null)
            gridView.setAdapter(new images_adapter2(AudioActivityView.this, fileList));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                Toast.makeText(getApplicationContext(), ((TextView) v.findViewById(R.id.grid_item_label)).getText(), Toast.LENGTH_SHORT).show();
                // Position maps straight into fileList; e.g. position 2 with
                // {"a.mp3","b.wav","c.mp3"} opens ".../Audios Recovered/c.mp3".
                String audioFilePath = FILE_PATH + fileList[position];
                System.out.println("******************************videoFilePath****************" + audioFilePath);
                System.out.println("******************************MiME_TYPE****************" + MIME_TYPE);
                Intent intent=new Intent(Intent.ACTION_VIEW);
                File file = new File(audioFilePath);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // file:// URIs cannot be handed to other apps here, so the file goes out as a
                    // content:// URI that the chosen app may read
                    intent.setDataAndType(FileProvider.getUriForFile(AudioActivityView.this, getPackageName() + ".provider", file), MIME_TYPE);
                    // The authority must match a FileProvider configured for this app, or
                    // getUriForFile throws; this flag lets the receiving app read the URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Open with"));

                } else {
                    intent.setDataAndType(Uri.fromFile(file),MIME_TYPE);
                    startActivity(intent);
                }


            }
        });
    }
    /**
     * Puts bare file names, not paths, into fileList; if the folder is missing or not a directory,
     * fileList keeps whatever it held before.
     */
    public void updateSongList()
        {
            File folder = new File(MEDIA_PATH);

            if (folder.isDirectory())
            {
                // File.list returns null on an I/O error, which the null check below reports.
                fileList = folder.list();
            }
            if (fileList == null)
            {
                System.out.println("File doesnot exit");
                Toast.makeText(AudioActivityView.this,"There is no file",Toast.LENGTH_SHORT).show();
            }
            else { System.out.println("fileList****************" + fileList);
                for (int j = 0; j < fileList.length; j++)
                {
                    Log.e("Video:" + j + " File name", fileList[j]);
                }
            }
        }
    /**
     * Offers any app that can pick audio content, passing the folder path as a URI with no scheme.
     */
    public void openFolder1() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(Uri.parse(MEDIA_PATH), "audio/*");
        startActivity(Intent.createChooser(intent, "Open folder"));
    }
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * When the system says a rationale is due, only a toast is shown and no request is made;
     * otherwise the dialog's answer comes back to onRequestPermissionsResult.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
            Toast.makeText(getApplicationContext(), "Read External Storage permission allows us to do Read images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults means the request was cancelled; only the first entry is
                // checked since one permission was asked for.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    // The list may have been read before access was granted, so read it again.
                    updateSongList();
                    if (fileList != null)
                        gridView.setAdapter(new images_adapter2(AudioActivityView.this, fileList));
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

}
