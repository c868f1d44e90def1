/*
 * Shows one wizard page's title, tip text and image, read from a PageModel that the host activity
 * returns for the key stored in the fragment's arguments. newInstance packs the key into the
 * arguments. onAttach keeps the activity as PageFragmentCallbacks. onCreate, which Android calls
 * after onAttach, uses those callbacks to fetch the model. onCreateView then binds the model's
 * fields into the inflated layout.
 */
package com.ralnerel.speed.link.wizardpager.pageinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.speed.link.wizardpager.wizard.model.PageModel;
import com.ralnerel.speed.smartwearapp.AppUtils;
import com.ralnerel.speed.smartwearapp.IndexActivity;
import com.ralnerel.speed.smartwearapp.R;

/**
 * A wizard page that shows a title, a tip text and an optional image.
 */
public class PageInfoFragment extends Fragment {
    private static final String ARG_KEY = "key";

    private Context context;
    private PageFragmentCallbacks callbacks;
    private String pageKey;
    private PageModel pageModel;
    private TextView titleView;

    /**
     * Keeping the key in the arguments Bundle rather than only in a field lets it survive the
     * system recreating the fragment.
     */
    public static PageInfoFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        PageInfoFragment fragment = new PageInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        pageKey = args.getString(ARG_KEY);
        // callbacks is already set here because onAttach runs before onCreate; the cast assumes
        // the host returns a PageModel for this key.
        pageModel = (PageModel) callbacks.getPage(pageKey);
        context = IndexActivity.appContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.wizardpager_fragment_page_info, container, false);
        try {
            ((TextView) rootView.findViewById(R.id.title)).setText(pageModel.getTitle());
            ((TextView) rootView.findViewById(R.id.tiptext)).setText(pageModel.getTipText());
            // An empty image name hides the ImageView with GONE so it takes no space in the
            // layout; otherwise the named bitmap is loaded through AppUtils.
            if (!pageModel.getImageName().equals("")){
                Bitmap bitmap=AppUtils.loadBitmap(context,pageModel.getImageName());
                ((ImageView) rootView.findViewById(R.id.image)).setImageBitmap(bitmap);
            }else
                ((ImageView) rootView.findViewById(R.id.image)).setVisibility(View.GONE);
        }catch (NullPointerException npe){ }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing at attach time makes a host without PageFragmentCallbacks show up at once,
        // instead of later when onCreate calls getPage.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        callbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to the activity after it is
        // detached.
        callbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (titleView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // When the pager hides this page, the soft keyboard is closed using this fragment's
            // window token; showing the page leaves the keyboard as it is.
            if (!menuVisible) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }
}
