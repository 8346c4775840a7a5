/*
 * Feeds a grid one cell per label, pairing gridViewString[i] with the drawable resource id
 * gridViewImageId[i]. The count comes from the label array, so the image array must be at least as
 * long or getView throws ArrayIndexOutOfBoundsException.
 */
package selnotro.com.filesrecoverdeleted;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomGridviewAdapter extends BaseAdapter {

    private final String[] gridViewString;
    private final int[] gridViewImageId;

    private Context mContext;

    public CustomGridviewAdapter(Context context, String[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;
    }



    @Override
    public int getCount() {
        return gridViewString.length;
    }

    /**
     * Returns null here and 0 from getItemId for every position, so callers look data up by
     * position in their own arrays.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A fresh cell is inflated only when the grid offers no recycled view.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridViewAndroid;
        if (convertView == null) {

            // With a null parent, the layout parameters of the item's root are ignored.
            gridViewAndroid = layoutInflater.inflate(R.layout.gridviewitem, null);
        } else {
            gridViewAndroid = convertView;
        }
        // bind on every call so recycled views show the current position
        TextView textViewAndroid = gridViewAndroid.findViewById(R.id.android_gridview_text);
        ImageView imageViewAndroid = gridViewAndroid.findViewById(R.id.android_gridview_image);
        textViewAndroid.setText(gridViewString[i]);
        imageViewAndroid.setImageResource(gridViewImageId[i]);

        return gridViewAndroid;
    }
}
