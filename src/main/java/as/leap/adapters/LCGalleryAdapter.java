/*
 * Fills album cells, each an ImageView whose thumbnail ThumbnailDownloader loads asynchronously
 * for the Integer id held in the pair's first value.
 */
package as.leap.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import as.leap.helpcenter.ResourceKeys;
import as.leap.utils.ResourcesUtils;
import as.leap.utils.ThumbnailDownloader;

import java.util.List;

public class LCGalleryAdapter extends ArrayAdapter<Pair<Integer, String>> {
    private Context context;
    private ThumbnailDownloader thumbnailDownloader;

    public LCGalleryAdapter(Context c, List<Pair<Integer, String>> ids,
                            ThumbnailDownloader thumbnailDownloader) {
        // Unlike the other adapters here, this one hands the list to ArrayAdapter, so the default
        // getCount and getItem serve it.
        super(c, 0, ids);
        this.context = c;
        this.thumbnailDownloader = thumbnailDownloader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResourcesUtils.layout("lc_hc_album_item"), parent, false);
            viewHolder.imageView = ResourcesUtils.find(convertView,
                    "lc_ivAlbumItem");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Clears a recycled cell's old bitmap and paints it grey, so it does not show another
        // position's image while the new one loads.
        viewHolder.imageView.setImageBitmap(null);
        viewHolder.imageView.setBackgroundColor(ResourcesUtils.color(ResourceKeys.color.las_hc_grey_100));

        Pair<Integer, String> pair = getItem(position);
        // The Integer id becomes a String key, e.g. 17 becomes "17", which the downloader parses
        // back to a MediaStore id. With no downloader, cells stay grey.
        if (thumbnailDownloader != null) {
            thumbnailDownloader.queueThumbnail(viewHolder.imageView,
                    pair.first + "");
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
