/*
 * Shows each FAQ item's title in a list row. Rows are read from a List the caller owns, not from
 * ArrayAdapter's internal storage, and each row view is reused through a ViewHolder kept in its
 * tag.
 */
package as.leap.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import as.leap.LCFaqItem;
import as.leap.utils.ResourcesUtils;

import java.util.List;

/**
 * Maintain and display data indicating {@link as.leap.LCFaqItem}
 * <p/>
 */
public class LCFaqItemAdapter extends ArrayAdapter<LCFaqItem> {

    private Context context;
    private List<LCFaqItem> items;

    /**
     * The list is kept by reference, not copied. super gets no list, which is why getCount and
     * getItem are overridden to read this one.
     */
    public LCFaqItemAdapter(Context c, List<LCFaqItem> items) {
        super(c, 0);
        this.context = c;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public LCFaqItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // With a null parent, the row root's layout parameters from the layout file are not
            // applied against the list.
            convertView = LayoutInflater
                    .from(context)
                    .inflate(ResourcesUtils.layout("lc_hc_simple_list_item_2"),
                            null);

            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LCFaqItem item = getItem(position);
        holder.titleView.setText(item.getTitle());
        return convertView;
    }


    class ViewHolder {
        public TextView titleView;
    }

    /**
     * Replaces the shown items with beans in order and refreshes. Null or empty input is ignored,
     * so the list can never be emptied this way. The caller's own list object is cleared and
     * refilled.
     */
    public void notifyDataSetChanged(List<LCFaqItem> beans) {
        if (beans != null && !beans.isEmpty()) {
            items.clear();
            for (LCFaqItem item : beans) {
                items.add(item);
            }
            super.notifyDataSetChanged();
        }
    }
}
