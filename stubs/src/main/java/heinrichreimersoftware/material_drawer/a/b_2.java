// Stand-in for the material drawer's DrawerItem (obfuscated heinrichreimersoftware.material_drawer.a.b_2):
// an entry of DrawerView with an image, a text and a click listener, each set by a fluent a(...).
package heinrichreimersoftware.material_drawer.a;

import android.graphics.drawable.Drawable;

public class b_2 {

    /** OnItemClickListener: a(item, position) when the entry is clicked. */
    public interface a_2 {
        void a(b_2 item, int position);
    }

    private Drawable image;
    private String textPrimary;
    private a_2 onItemClickListener;

    /** setImage(Drawable). */
    public b_2 a(Drawable image) {
        this.image = image;
        return this;
    }

    /** setTextPrimary(String). */
    public b_2 a(String textPrimary) {
        this.textPrimary = textPrimary;
        return this;
    }

    /** setOnItemClickListener(OnItemClickListener). */
    public b_2 a(a_2 listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public Drawable getImage() {
        return image;
    }

    public String getTextPrimary() {
        return textPrimary;
    }

    public a_2 getOnItemClickListener() {
        return onItemClickListener;
    }
}
