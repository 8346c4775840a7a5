/*
 * Grid adapter that shows one text label per array entry; the item and its id are both derived
 * from the position.
 */
package selnotro.com.filesrecoverdeleted;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One grid cell per file name, in the order of the array, so a clicked position indexes it.
 */
public class images_adapter2 extends BaseAdapter {
    private final Context context;
    private final String[] names;

    public images_adapter2(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, since the names array has no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused instead of inflated again; only its label is rewritten, so it
        // shows the name at its new position.
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        ((TextView) cell.findViewById(R.id.grid_item_label)).setText(names[position]);
        return cell;
    }
}
