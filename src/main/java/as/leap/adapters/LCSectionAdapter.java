/*
 * Lists FAQ section titles one per row. getCount and getItem read directly from a caller-owned
 * List, and row views are recycled through a ViewHolder held in each view's tag.
 */
package as.leap.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import as.leap.LCFaqSection;
import as.leap.helpcenter.ResourceKeys;
import as.leap.utils.ResourcesUtils;

import java.util.List;

/**
 * LCFaqSection adapter.
 * <p/>
 */
public class LCSectionAdapter extends ArrayAdapter<LCFaqSection> {
    private Context context;
    private List<LCFaqSection> sections;

    /**
     * super receives no list, so ArrayAdapter's own storage stays empty and only the overridden
     * accessors see sections. The list is held by reference.
     */
    public LCSectionAdapter(Context context, List<LCFaqSection> sections) {
        super(context, 0);
        this.context = context;
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return this.sections.size();
    }

    @Override
    public LCFaqSection getItem(int position) {
        return this.sections.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Because the parent is null, the row root's layout parameters are not resolved
            // against the list. The title goes into android.R.id.text1 inside this layout.
            convertView = LayoutInflater.from(context).inflate(ResourcesUtils.layout(ResourceKeys.layout.las_hc_simple_list_item_1), null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LCFaqSection item = this.getItem(position);
        holder.titleView.setText(item.getTitle());

        return convertView;
    }

    class ViewHolder {
        public TextView titleView;
    }

    /**
     * Null or empty input keeps the current sections and skips the refresh. Otherwise the caller's
     * list is cleared, refilled in order and the view notified.
     */
    public void notifyDataSetChanged(List<LCFaqSection> beans) {
        if (beans != null && !beans.isEmpty()) {
            this.sections.clear();
            for (LCFaqSection item : beans) {
                this.sections.add(item);
            }

            super.notifyDataSetChanged();
        }
    }
}
