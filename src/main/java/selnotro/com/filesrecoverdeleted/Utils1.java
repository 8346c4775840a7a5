package selnotro.com.filesrecoverdeleted;

import android.os.Environment;

import java.util.HashSet;

/**
 * Returned as a set, so a root added twice is still walked once.
 */
public class Utils1 {
    /**
     * The storage roots that the scanners walk: the external storage directory.
     */
    public static HashSet<String> getScanRoots() {
        HashSet<String> roots = new HashSet<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return roots;
    }
}
