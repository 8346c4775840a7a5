/*
 * Robolectric tests of the Documents and Contacts jobs: what each scan finds, restore counts when
 * a file has gone, the file browser opened on restored contacts, and delete across every folder.
 * Each test starts from empty storage and cleared scanner maps via Phone.reset.
 */
package selnotro.com.filesrecoverdeleted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.aditya.filebrowser.FileBrowser;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DocumentsContactsJobTest {

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    @Test
    public void documentsInHiddenFoldersAreFoundAndRestored() throws Exception {
        Phone.file(".office/report.pdf");
        Phone.file(".office/letter.docx");
        Phone.file(".office/slides.pptx");
        Phone.file("Download/visible.pdf");
        Phone.file(".old/report.pdf");
        // Removed after the scan, so it is listed but cannot be copied.
        File gone = Phone.file(".old/gone.xls");

        ListActivity_docs list = Phone.open(ListActivity_docs.class, Phone.tapTile("Documents"));
        // Four of the five hidden files are detected; Download is not hidden, and the restored
        // contents below show that slides.pptx is not among them.
        assertTrue(Phone.toast(), Phone.toast().startsWith("4 files detected"));
        gone.delete();
        // Restore is pressed with no selection tap; the third test checks that the bar is already
        // visible when the screen opens.
        list.findViewById(R.id.restore_btn).performClick();
        // the file that is gone is not counted, and two of the same name both arrive
        Phone.awaitToast("3 Files Restored to " + MainActivity.RESTORE_DIR_Docs);
        // Both report.pdf files arrive, since their contents differ and both appear.
        assertEquals(Arrays.asList(".office/letter.docx", ".office/report.pdf", ".old/report.pdf"),
                Phone.contents(MainActivity.RESTORE_DIR_Docs));
    }

    @Test
    public void contactsAnywhereAreRestoredAndShownInTheBrowser() throws Exception {
        // Contacts are found outside hidden folders too; the upper-case OLD.VCF and the .txt file
        // are not counted, giving three.
        Phone.file("Contacts/friends.vcf");
        Phone.file(".backup/book.csv");
        Phone.file("Contacts/OLD.VCF");
        Phone.file("Contacts/notes.txt");
        Phone.file("Contacts Recovered/readme.txt");
        File gone = Phone.file("Contacts/gone.vcf");

        ListActivity_files1 list = Phone.open(ListActivity_files1.class, Phone.tapTile("Contacts"));
        assertEquals(3, list.getIntent().getIntExtra("size", 0));
        gone.delete();
        list.findViewById(R.id.restore_btn).performClick();
        Phone.awaitToast("2 Files Restored");
        // Waits for the delayed dialog; its show_vid button opens the file browser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.show_vid).performClick();

        FileBrowser browser = Phone.open(FileBrowser.class, Phone.started(list));
        // The browser's list is the first child of its content view.
        ListView listView = (ListView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            shown.add(String.valueOf(listView.getAdapter().getItem(i)));
        }
        // Only the two restored contacts are listed.
        assertEquals(Arrays.asList("book.csv", "friends.vcf"), shown);
    }

    @Test
    public void deselectHidesTheBarDeleteRemovesEveryFolderAndARescanListsNone() throws Exception {
        File big1 = Phone.file(".a/1.pdf");
        File big2 = Phone.file(".a/2.doc");
        File small = Phone.file(".b/3.xls");
        ListActivity_docs list = Phone.open(ListActivity_docs.class, Phone.tapTile("Documents"));
        View bar = list.findViewById(R.id.btn_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        list.findViewById(R.id.deselect_all_btn).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        list.findViewById(R.id.select_all_btn).performClick();
        list.findViewById(R.id.delete_btn).performClick();
        assertEquals("3 file(s) deleted", Phone.toast());
        assertFalse(big1.exists() || big2.exists() || small.exists());

        ListActivity_docs again = Phone.open(ListActivity_docs.class, Phone.tapTile("Documents"));
        assertEquals(0, Phone.findAll(again.findViewById(R.id.recyclerview), R.id.image).size());
    }

    @Test
    public void contactsDeleteRemovesEveryFolderAndTheyStayGoneOnReturn() throws Exception {
        File first = Phone.file("Contacts/a.vcf");
        File second = Phone.file("Contacts/b.vcf");
        File third = Phone.file("Backup/c.csv");
        ActivityController<ListActivity_files1> screen =
                Robolectric.buildActivity(ListActivity_files1.class, Phone.tapTile("Contacts")).setup();
        screen.get().findViewById(R.id.delete_btn).performClick();
        assertEquals("3 file(s) deleted", Phone.toast());
        assertFalse(first.exists() || second.exists() || third.exists());

        // Pausing and resuming must not bring back rows for the deleted files.
        screen.pause().resume();
        assertEquals(0, Phone.findAll(screen.get().findViewById(R.id.recyclerview), R.id.image).size());
    }
}
