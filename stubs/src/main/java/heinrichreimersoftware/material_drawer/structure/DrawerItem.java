// Stand-in for the material drawer's DrawerItem: an entry of DrawerView with an image, a text and a
// click listener, each set by a fluent setter.
package heinrichreimersoftware.material_drawer.structure;

import android.graphics.drawable.Drawable;

public class DrawerItem {

    /** onClick(item, position) when the entry is clicked. */
    public interface OnItemClickListener {
        void onClick(DrawerItem item, int position);
    }

    private Drawable image;
    private String textPrimary;
    private OnItemClickListener onItemClickListener;

    public DrawerItem setImage(Drawable image) {
        this.image = image;
        return this;
    }

    public DrawerItem setTextPrimary(String textPrimary) {
        this.textPrimary = textPrimary;
        return this;
    }

    public DrawerItem setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public Drawable getImage() {
        return image;
    }

    public String getTextPrimary() {
        return textPrimary;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
}
