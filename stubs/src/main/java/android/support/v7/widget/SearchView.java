// Stand-in for the appcompat android.support.v7.widget.SearchView: only its query-text listener
// (SearchView.OnQueryTextListener) is used, implemented by TriggersFragment.
package android.support.v7.widget;

public class SearchView {

    private SearchView() {
    }

    /** a(String) is called with the query text. */
    public interface OnQueryTextListener {
        boolean a(String newText);
    }
}
