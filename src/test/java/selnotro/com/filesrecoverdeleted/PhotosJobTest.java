/*
 * Robolectric tests that drive the Photos job. Each starts at the home-screen tile, goes through
 * the storage-permission request, then reaches the list of image folders and one folder's own
 * screen. They check which files the scan counts, how selection shows or hides the button bar, and
 * what restore and delete do to files on disk. Each test builds its own files with Phone.file
 * after the reset in setUp. scanPhotos is the shared way most tests reach the folder list.
 */
package selnotro.com.filesrecoverdeleted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotosJobTest {

    @Before
    public void setUp() throws Exception {
        // The exact counts and restore-folder listings asserted below assume no files are left
        // over from an earlier test.
        Phone.reset();
    }

    /** From the Photos tile, through the permission, to the list of folders. */
    private ListActivity_Image scanPhotos() throws Exception {
        Main_screen main = Phone.open(Main_screen.class, Phone.tapTile("Photos"));
        // No scan may start before the tile has asked for write access to storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant plus this direct callback play the user's answer; a cancelled request passes
        // the same code with empty arrays.
        main.onRequestPermissionsResult(786, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The folder list is the activity the home screen started once the grant was handled.
        return Phone.open(ListActivity_Image.class, Phone.started(main));
    }

    @Test
    public void photosInHiddenFoldersAreFoundAndRestored() throws Exception {
        Phone.file(".thumbs/a.jpg");
        Phone.file(".thumbs/b.jpeg");
        Phone.file(".thumbs/deep/.cache/c.png");
        Phone.file(".thumbs/d.gif");
        Phone.file(".thumbs/E.JPG");
        Phone.file(".thumbs/notes.txt");
        Phone.file("DCIM/visible.jpg");
        File gone = Phone.file(".thumbs/gone.png");

        ListActivity_Image list = scanPhotos();
        // 5 = a.jpg, b.jpeg, the nested c.png, d.gif and gone.png; notes.txt, the upper-case E.JPG
        // and DCIM/visible.jpg (outside a dot-folder) are not counted.
        assertEquals(5, list.getIntent().getIntExtra("size", 0));
        // Removed after the scan, so restoring all 5 yields 4 copies and 1 error, as the toast
        // check expects.
        gone.delete();
        View bar = list.findViewById(R.id.btn_layout);
        // The action bar stays hidden while nothing is selected.
        assertEquals(View.GONE, bar.getVisibility());

        list.findViewById(R.id.select_all_btn).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        list.findViewById(R.id.restore_btn).performClick();
        Phone.awaitToast("Restore 4 file(s)");
        assertEquals("Restore 4 file(s) to " + MainActivity.RESTORE_DIR_Img + "\n    1 error(s)", Phone.toast());
        // Copies keep their hidden-folder paths below the restore directory; gone.png is absent.
        assertEquals(Arrays.asList(".thumbs/a.jpg", ".thumbs/b.jpeg", ".thumbs/d.gif", ".thumbs/deep/.cache/c.png"),
                Phone.contents(MainActivity.RESTORE_DIR_Img));
    }

    @Test
    public void largestFolderComesFirstAndDeleteRemovesEveryFolder() throws Exception {
        File small = Phone.file(".one/a.jpg");
        File big1 = Phone.file(".two/a.jpg");
        File big2 = Phone.file(".two/b.jpg");

        ListActivity_Image list = scanPhotos();
        List<View> counts = Phone.findAll(list.findViewById(R.id.recyclerview), R.id.folder_count);
        // Folders are ordered by size, so .two with 2 images comes before .one with 1.
        assertEquals("2 Images", ((TextView) counts.get(0)).getText().toString());
        assertEquals("1 Images", ((TextView) counts.get(1)).getText().toString());

        list.findViewById(R.id.select_all_btn).performClick();
        list.findViewById(R.id.delete_btn).performClick();
        // One delete covers the files of both selected folders: 1 + 2 = 3.
        assertEquals("3 file(s) deleted", Phone.toast());
        assertFalse(big1.exists() || big2.exists() || small.exists());
    }

    @Test
    public void aCancelledPermissionRequestStartsNoScan() throws Exception {
        Phone.file(".thumbs/a.jpg");
        Main_screen main = Phone.open(Main_screen.class, Phone.tapTile("Photos"));
        // Taking the permission request off the queue leaves assertNull to see only what the
        // cancelled answer starts.
        shadowOf(main).getNextStartedActivity(); // the permission request
        main.onRequestPermissionsResult(786, new String[0], new int[0]);
        // Any start posted to the main thread would have run by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void folderScreenTogglesSelectionAndActsOnItOnly() throws Exception {
        File first = Phone.file(".pics/1.jpg");
        File second = Phone.file(".pics/2.jpg");
        File third = Phone.file(".pics/3.jpg");
        ListActivity_Image list = scanPhotos();
        Phone.findAll(list.findViewById(R.id.recyclerview), R.id.image).get(0).performClick();
        FolderActivity_Image folder = Phone.open(FolderActivity_Image.class, Phone.started(list));

        View bar = folder.findViewById(R.id.btn_layout);
        List<View> photos = Phone.findAll(folder.findViewById(R.id.recyclerview), R.id.image);
        assertEquals(3, photos.size());
        photos.get(0).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A second tap clears the same photo, and the bar hides once the selection is empty again.
        photos.get(0).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        photos.get(2).performClick();
        // Selecting out of order still restores 1.jpg and 3.jpg, and restore then clears the
        // selection.
        photos.get(0).performClick();
        folder.findViewById(R.id.restore_btn).performClick();
        Phone.awaitToast("2 Images Restored");
        assertEquals(Arrays.asList(".pics/1.jpg", ".pics/3.jpg"), Phone.contents(MainActivity.RESTORE_DIR_Img));
        assertEquals(View.GONE, bar.getVisibility());

        Phone.findAll(folder.findViewById(R.id.recyclerview), R.id.image).get(1).performClick();
        folder.findViewById(R.id.delete_btn).performClick();
        assertEquals("1 file(s) deleted", Phone.toast());
        assertTrue(first.exists() && third.exists());
        assertFalse(second.exists());
        // The deleted photo also leaves the grid.
        assertEquals(2, Phone.findAll(folder.findViewById(R.id.recyclerview), R.id.image).size());
    }
}
