package drarator.custodash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import drarator.custodash.interfaces.ListItemInterface;

/**
 * Rows that draw themselves: each item names its layout and fills it. A recycled row is reused
 * only for an item with the same tag name, since the kinds of item have different layouts.
 */
public class ListItemInterfaceAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<ListItemInterface> mItems;

    public ListItemInterfaceAdapter(Context context, List<ListItemInterface> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ListItemInterface getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemInterface item = getItem(position);
        View view = convertView;
        if (view == null || !item.getTagName().equals(view.getTag())) {
            view = mInflater.inflate(item.getLayoutId(), parent, false);
            view.setTag(item.getTagName());
        }
        item.setDataToView(view, position);
        return view;
    }
}
