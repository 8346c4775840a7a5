package selnotro.com.filesrecoverdeleted;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import selnotro.com.filesrecoverdeleted.Activitics.MainActivity;

/** The tests' phone: its storage, its main looper, and the home screen as the user sees it. */
final class Phone {
    /** One folder for every test, since the app keeps its restore folders in static fields. */
    static final File STORAGE = new File("target/sdcard").getAbsoluteFile();

    /**
     * Static helpers only.
     */
    private Phone() {
    }

    /** Empties the storage and the scanners' results, which outlive an activity. */
    static void reset() throws IOException {
        // Set on every reset, but always the same folder, so the restore folders MainActivity
        // fixed at class load stay under it.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        delete(STORAGE);
        STORAGE.mkdirs();
        Scanner.folderImage.clear();
        AudioScannerAudio.folderImage.clear();
        AudioScannerdocs.folderImage.clear();
        AudioScanner.folderImage.clear();
        // Cleared so AudioActivityView reads its folder afresh.
        AudioActivityView.fileList = null;
    }

    /**
     * Children first, since File.delete fails on a folder that is not empty.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Writes a file under the storage whose content is its own path. */
    static File file(String path) throws IOException {
        File file = new File(STORAGE, path);
        file.getParentFile().mkdirs();
        // A copy keeps its source's path as content, so contents() tells where it came from.
        Files.write(file.toPath(), path.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String content(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static List<String> contents(String dir) throws IOException {
        List<String> contents = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                contents.add(content(file));
            }
        }
        // Sorted so results do not depend on the folder listing's order.
        contents.sort(null);
        return contents;
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms sleep, about 10 seconds plus idling time.
        for (int i = 0; i < 1000; i++) {
            // Idling runs what background work posted back, such as onPostExecute.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static Intent started(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the intent in place; get then takes it, so each start is returned once.
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails early when the intent is for another screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String toast() {
        // valueOf turns a missing toast into "null", so startsWith fails the check rather than
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void awaitToast(String start) throws InterruptedException {
        await(() -> toast().startsWith(start));
    }

    /** Starts the app, taps one of its home tiles and returns what that starts. */
    static Intent tapTile(String label) throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView tiles = home.findViewById(R.id.gridView1);
        int i = texts(tiles, R.id.android_gridview_text).indexOf(label);
        if (i < 0) {
            throw new AssertionError("no tile " + label);
        }
        // Child index equals position only while the grid shows its first items, as a new home
        // screen does.
        tiles.performItemClick(tiles.getChildAt(i), i, i);
        return started(home);
    }

    /** The texts of the views with this id below root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : findAll(root, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The names of the files in a folder, sorted. */
    static List<String> names(String dir) {
        List<String> names = new ArrayList<>(Arrays.asList(new File(dir).list()));
        names.sort(null);
        return names;
    }

    /** The views with this id below root, in layout order. */
    static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<>();
        // The root itself is included. The walk is depth-first, parent before children, which is
        // layout order.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findAll(group.getChildAt(i), id));
            }
        }
        return found;
    }
}
