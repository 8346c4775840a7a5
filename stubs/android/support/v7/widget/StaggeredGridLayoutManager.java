// Stand-in for recyclerview-v7's StaggeredGridLayoutManager, which no reachable registry serves:
// it tells the RecyclerView stand-in how many items stand side by side.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    private final int spanCount;

    /**
     * The orientation is ignored here, and items always run in vertical rows.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    @Override
    int columns() {
        return spanCount;
    }
}
