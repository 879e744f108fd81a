/*
 * Feeds a Gallery that wraps around, one image per DrawableEntry, with count as the number of
 * items. Any position is reduced modulo count, so scrolling past the end shows the first items
 * again. images caches one ImageView per item index. getView fills it lazily, addImage appends to
 * it, and replaceImage overwrites an entry. Every view is sized to a third of the display in each
 * direction. lock guards the images list in add, replace, lookup and the store in getView.
 */
package cn.cf.shop_ele.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.cf.shop_ele.image.DrawableEntry;
import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    /**
     * Holds DrawableEntry objects; it is the constructor's list itself, so addImage also grows the
     * caller's list.
     */
    private List items;
    private MainActivity activity;
    private ArrayList images;
    private final Object lock = new Object();
    private int count;
    private int lastPosition;

    public GalleryAdapter(MainActivity activity, List<DrawableEntry> drawables) {
        this.activity = activity;
        this.items = drawables;
        inflater = LayoutInflater.from(activity);
        count = this.items.size();
        images = new ArrayList();
    }

    /**
     * Drops the cached view at index, shifting later views down one, and lowers count; items is
     * left as it is.
     */
    public void removeImage(int index) {
        images.remove(index);
        count--;
    }

    public void addImage(Drawable drawable) {
        synchronized (lock) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageDrawable(drawable);
            DisplayMetrics metrics =
                    activity.getResources().getDisplayMetrics();
            // Each image is a third of the screen in each direction: 480x800 gives 160x266.
            int maxImageWidth = metrics.widthPixels / 3;
            int maxImageHeight =
                    metrics.heightPixels / 3;
            imageView.setLayoutParams(
                       new Gallery.LayoutParams(maxImageWidth,
                    maxImageHeight));
            // The new item goes last: its view at index count and its drawable in items, so
            // count grows by one and getItem reaches it.
            while (images.size() < count) {
                images.add(null);
            }
            images.add(count, imageView);
            // The drawable must be a BitmapDrawable, or this cast throws before count is raised.
            items.add(count, new DrawableEntry((BitmapDrawable) drawable, null));
            count++;
        }
    }

    /**
     * The index must already exist in images, since set does not grow the list.
     */
    public void replaceImage(ImageView imageView, int index) {
        synchronized (lock) {
            DisplayMetrics metrics =
                    activity.getResources().getDisplayMetrics();
            int maxImageWidth = metrics.widthPixels / 3;
            int maxImageHeight =
                    metrics.heightPixels / 3;
            imageView.setLayoutParams(
                       new Gallery.LayoutParams(maxImageWidth,
                    maxImageHeight));
            images.set(index, imageView);
        }
    }

    /**
     * Gives null for a slot that was padded but never built.
     */
    public ImageView getImageView(int index) {
        synchronized (lock) {
            return (ImageView) images.get(index);
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (count == 0) {
            return null;
        } else {
            // Wraps the position, e.g. count 5 and position 12 give item 2.
            int normalizedPosition = position % count;
            return items.get(normalizedPosition);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView = null;

        // The Gallery asks only for positions below getCount, so count is nonzero whenever a view
        // is requested.
        int normalizedPosition = position % count;

        // A cached view is reused; an index past the cache or a null slot falls through to
        // building one.
        if (normalizedPosition < this.images.size()) {
            imageView = getImageView(normalizedPosition);
        }

        if (imageView == null) {
            imageView =
                    (ImageView) inflater.inflate(ApplicationUtils.getResId("layout",
                            "browser_recommend_item",
                            activity.getPackageName()), null);
            DrawableEntry entry =
                    (DrawableEntry) items.get(normalizedPosition);
            imageView.setImageDrawable(entry.getDrawable());

            DisplayMetrics metrics =
                    activity.getResources().getDisplayMetrics();
            int maxImageWidth = metrics.widthPixels / 3;
            int maxImageHeight =
                    metrics.heightPixels / 3;
            imageView.setLayoutParams(
                       new Gallery.LayoutParams(maxImageWidth,
                    maxImageHeight));
            synchronized (lock) {
                // Entry i holds item i's view; entries not built yet are null until their turn.
                while (images.size() <= normalizedPosition) {
                    images.add(null);
                }
                images.set(normalizedPosition, imageView);
            }
        }
        lastPosition = normalizedPosition;
        return imageView;
    }
}
