/*
 * Checks the home screen's four tile labels in order, and that tapping Audios scans at tap time
 * and starts ListActivity_audio with the number of files found.
 */
package selnotro.com.filesrecoverdeleted;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    @Test
    public void homeShowsTheFourTilesAndAudiosScansHiddenFolders() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView tiles = home.findViewById(R.id.gridView1);
        assertEquals(Arrays.asList("Photos", "Audios", "Documents", "Contacts"),
                Phone.texts(tiles, R.id.android_gridview_text));

        // Written after the home screen is built but before the tap, so the scan that the tap
        // starts finds it.
        Phone.file(".hidden/song.mp3");
        Intent next = Phone.tapTile("Audios");
        assertEquals(ListActivity_audio.class.getName(), next.getComponent().getClassName());
        // The one hidden audio file gives a size of 1.
        assertEquals(1, next.getIntExtra("size", 0));
    }
}
