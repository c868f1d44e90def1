// Stand-in for the appcompat android.support.v7.widget.SearchView: only its query-text listener
// (obfuscated SearchView.c_2) is used, implemented by TriggersFragment.
package android.support.v7.widget;

public class SearchView {

    private SearchView() {
    }

    /** OnQueryTextListener: a(String) is called with the query text. */
    public interface c_2 {
        boolean a(String newText);
    }
}
