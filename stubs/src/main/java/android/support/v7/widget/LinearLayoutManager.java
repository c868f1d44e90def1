// Stand-in for the recyclerview android.support.v7.widget.LinearLayoutManager: the vertical list
// layout of RecyclerView (rows one below the other).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
