/*
 * Robolectric tests that drive the Audios job from the home tile: scan, folder screen, restore,
 * delete, the restored-files viewer, and size formatting. Phone.reset empties the storage and the
 * scanners' static results before each test. Phone.file writes each file's relative path as its
 * content, so a restored copy can be traced to its source whatever name it gets.
 */
package selnotro.com.filesrecoverdeleted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AudiosJobTest {

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    private ListActivity_audio scanAudios() throws Exception {
        // Tapping the tile runs the scan; the intent it starts must name ListActivity_audio.
        return Phone.open(ListActivity_audio.class, Phone.tapTile("Audios"));
    }

    private FolderActivity_audio openFirstFolder(ListActivity_audio list) throws Exception {
        // Taps the image cell of the first folder row and opens the screen that the tap starts.
        Phone.findAll(list.findViewById(R.id.recyclerview), R.id.image).get(0).performClick();
        return Phone.open(FolderActivity_audio.class, Phone.started(list));
    }

    @Test
    public void audiosAreFoundRestoredFromAFolderAndShown() throws Exception {
        Phone.file(".voice/a.mp3");
        Phone.file(".voice/b.wav");
        Phone.file(".voice/c.flac");
        Phone.file(".voice/D.MP3");
        Phone.file(".voice/e.ogg");
        Phone.file(".cache/f.aac");
        Phone.file("Music/g.mp3");

        ListActivity_audio list = scanAudios();
        // Four matches come from the two hidden folders; Music is not hidden, so g.mp3 is left
        // out.
        assertEquals(4, list.getIntent().getIntExtra("size", 0));
        FolderActivity_audio folder = openFirstFolder(list);
        List<View> audios = Phone.findAll(folder.findViewById(R.id.recyclerview), R.id.image);
        // Three cells means the first folder is .voice, the only folder that can hold three
        // matches.
        assertEquals(3, audios.size());
        audios.get(0).performClick();
        audios.get(1).performClick();
        audios.get(2).performClick();
        // a selected file that is gone by the time of the restore is not counted as restored
        new File(ListActivity_audio.image_path.get(0).get(1)).delete();
        folder.findViewById(R.id.restore_btn).performClick();
        Phone.awaitToast("2 Audio Restored");
        // Only two copies exist: the missing file left nothing in the restore folder.
        assertEquals(2, Phone.contents(MainActivity.RESTORE_DIR_Audio).size());

        // Lets delayed main-thread work run so its dialog appears; the positive button then opens
        // AudioActivityView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AudioActivityView view = Phone.open(AudioActivityView.class, Phone.started(folder));
        GridView grid = view.findViewById(R.id.gridView1);
        List<String> shown = Phone.texts(grid, R.id.grid_item_label);
        // Sorted, because only the set of names is checked, not the grid order.
        shown.sort(null);
        assertEquals(Phone.names(MainActivity.RESTORE_DIR_Audio), shown);
    }

    @Test
    public void listRestoreCopiesAndCountsEveryFileAndEveryError() throws Exception {
        Phone.file(".a/1.mp3");
        Phone.file(".a/2.mp3");
        // Two folders and three extensions; the list screen restores across every folder.
        Phone.file(".b/3.wma");
        File gone = Phone.file(".b/4.mp3");
        ListActivity_audio list = scanAudios();
        gone.delete();
        list.findViewById(R.id.select_all_btn).performClick();
        list.findViewById(R.id.restore_btn).performClick();
        Phone.awaitToast("Restore 3 file(s)");
        // One file was deleted after the scan: three copies are reported, and the failure is
        // counted on its own line.
        assertEquals("Restore 3 file(s) to " + MainActivity.RESTORE_DIR_Audio + "\n    1 error(s)", Phone.toast());
        assertEquals(Arrays.asList(".a/1.mp3", ".a/2.mp3", ".b/3.wma"), Phone.contents(MainActivity.RESTORE_DIR_Audio));
    }

    @Test
    public void folderDeleteRemovesExactlyTheSelectionInAnyTapOrder() throws Exception {
        File first = Phone.file(".rec/1.mp3");
        File second = Phone.file(".rec/2.mp3");
        File third = Phone.file(".rec/3.mp3");
        FolderActivity_audio folder = openFirstFolder(scanAudios());
        List<View> audios = Phone.findAll(folder.findViewById(R.id.recyclerview), R.id.image);
        // the grid's order is the folder listing's: find the cells of the first and third files
        List<String> order = ListActivity_audio.image_path.get(0);
        // Cells follow the shared list's order, so indexOf finds the cell of each file; the taps
        // are made third first to show that order does not matter.
        audios.get(order.indexOf(third.getPath())).performClick();
        audios.get(order.indexOf(first.getPath())).performClick();
        folder.findViewById(R.id.delete_btn).performClick();

        assertEquals("2 file(s) deleted", Phone.toast());
        assertFalse(first.exists() || third.exists());
        assertTrue(second.exists());
        // The list screen's list itself has shrunk to the one unselected path.
        assertEquals(Arrays.asList(second.getPath()), order);
        assertEquals(1, Phone.findAll(folder.findViewById(R.id.recyclerview), R.id.image).size());
    }

    @Test
    public void restoredAudiosScreenListsOnceGrantedAndOpensTheTappedFile() throws Exception {
        AudioActivityView view = Robolectric.buildActivity(AudioActivityView.class).setup().get();
        // Nothing has been restored yet, so the screen shows its empty toast and asks for read
        // permission.
        assertEquals("There is no file", Phone.toast());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(view).getLastRequestedPermission().requestedPermissions[0]);

        Phone.file("Audios Recovered/1.mp3");
        // Simulates the user granting the permission; the screen then lists the folder's one file.
        view.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = view.findViewById(R.id.gridView1);
        assertEquals(Arrays.asList("1.mp3"), Phone.texts(grid, R.id.grid_item_label));

        // A tap toasts the file name and starts a chooser that wraps a VIEW intent with a read
        // grant.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(ShadowToast.showedToast("1.mp3"));
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = view.getContentResolver().openInputStream(open.getData())) {
            // The URI resolves to the restored file, whose content is the path it was written
            // under.
            assertEquals("Audios Recovered/1.mp3", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void storageSizesUseBinaryUnits() {
        assertEquals("500 B", AudioScannerAudio.convertStorage(500));
        assertEquals("2.0 KB", AudioScannerAudio.convertStorage(2048));
        assertEquals("200 KB", AudioScannerAudio.convertStorage(200 * 1024));
        assertEquals("1.5 MB", AudioScannerAudio.convertStorage(1536 * 1024));
        assertEquals("150 MB", AudioScannerAudio.convertStorage(150L * 1024 * 1024));
        assertEquals("2.0 GB", AudioScannerAudio.convertStorage(2L * 1024 * 1024 * 1024));
    }
}
