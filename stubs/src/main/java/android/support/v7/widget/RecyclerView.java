// Stand-in for the recyclerview android.support.v7.widget.RecyclerView with its Adapter, ViewHolder
// and LayoutManager. A scrolling vertical list: once both an adapter and a layout manager are set,
// one row per adapter item is created, bound and laid out below the previous one.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    private final LinearLayout rows;
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        fillRows();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        fillRows();
    }

    private void fillRows() {
        rows.removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        // Unlike RecyclerView, which creates only the rows in view and recycles them, this stub
        // creates and binds a row for every item at once.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            rows.addView(holder.itemView);
        }
    }

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position this holder was bound to. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Decides how rows are placed; only the vertical LinearLayoutManager exists. */
    public abstract static class LayoutManager {
    }
}
