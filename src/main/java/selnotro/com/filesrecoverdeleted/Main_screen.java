/*
 * Entry screen that asks for storage write permission and then runs a Scanner task that fills the
 * listimages grid.
 */
package selnotro.com.filesrecoverdeleted;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.ImageView;

public class Main_screen extends AppCompatActivity {
    private static final int REQUEST_WRITE_PERMISSION = 786;
    /**
     * Destination for restored photos on external storage. It is evaluated once when the class
     * loads and ends with a slash, so file names can be appended.
     */
    public static String RESTORE_DIR = Environment.getExternalStorageDirectory().toString() + "/Restored Photos/";
    GridView listView;
    ImageView imgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        listView = findViewById(R.id.listimages);

        // From API 23 the scan starts only from the permission callback; older versions grant the
        // permission at install, so the scan starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        } else {
            new Scanner(this, listView).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            // grantResults is empty if the request was cancelled, which counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new Scanner(this, listView).execute();
            }
        }
    }
}
