/*
 * Shows the thank-you page reached after a new membership purchase, with the action bar hidden;
 * its single button navigates up from the fragment's current view.
 */
package photo.com.billing.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.view.BaseSimpleFragment;

public class ThankYouFragment extends BaseSimpleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hideActionBar();

        View fragment = super.onCreateView(inflater, container, savedInstanceState);

        Button doneButton = fragment.findViewById(R.id.get_started_button);
        // getView() is read when the button is pressed, so navigation starts from the view
        // attached at that moment.
        doneButton.setOnClickListener(view -> NavigationUtility.navigateUp(getView()));

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.thank_page;
    }

    @Override
    protected String getScreenName() {
        return "thank-you";
    }
}
