/*
 * Base for every fragment here: it inflates the layout from getLayoutId(), reports the screen name
 * to Firebase Analytics on each resume, and refreshes the options menu once the view exists. The
 * remaining methods wrap activity-level calls such as action bar changes, the nav drawer,
 * snackbars, dialogs and the keyboard. They catch and log failures instead of crashing, since the
 * fragment may not be attached when they run. Several helpers cast the host activity to
 * BaseActivity, so a fragment must live in one; a failed cast is not caught where only
 * IllegalStateException is.
 */
package photo.com.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import photo.com.R;

import timber.log.Timber;

public abstract class BaseSimpleFragment extends Fragment
{
    public abstract int getLayoutId();
    protected abstract String getScreenName();
    /**
     * Inflates the layout given by getLayoutId()
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * On a null view it logs, navigates back, shows the generic error and throws. Any exception
     * here, including requireActivity failing on a detached fragment, is rethrown as a bare
     * Exception, so the caller only learns that the check failed.
     */
    public void requireNonNullAndHandle(final View view) throws Exception {
        try
        {
            if (view == null) {
                Timber.e(new IllegalArgumentException("no view."));
                requireActivity().onBackPressed();
                showSnackBar(R.string.default_error_message);
                throw new IllegalArgumentException("no view.");
            }
            requireActivity();
        }
        catch( Exception exception )
        {
            Timber.e(exception);
            throw new Exception();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to a screen logs it again.
        logCurrentScreen();
    }

    /**
     * Does nothing when the fragment is detached.
     */
    public final void updateNavDrawer()
    {
        if (getActivity() != null)
        {
            ((BaseActivity) requireActivity()).updateNavDrawer();
        }
    }

    private void logCurrentScreen()
    {
        Context context = getContext();
        if (context == null)
        {
            // No context means the fragment is detached, so nothing is logged.
            Timber.e(new IllegalArgumentException());
            return;
        }

        // A null or empty screen name skips logging. The null third argument keeps the default
        // class name.
        if (!TextUtils.isEmpty(getScreenName()))
        {
            FirebaseAnalytics.getInstance(context).setCurrentScreen(
                    requireActivity(), getScreenName(), null);
        }

    }

    /**
     * Sets the action bar buttons invisible
     */
    protected final void setActionBarButtonsInvisible()
    {
        // requireActivity throws IllegalStateException when detached; the action bar is then left
        // unchanged.
        try
        {
            ((BaseActivity) requireActivity()).setActionBarButtonsInvisible();
        }
        catch (IllegalStateException e)
        {
            Timber.e(e);
        }
    }

    /**
     * Sets the action bar buttons visible
     */
    protected final void setActionBarButtonsVisible()
    {
        try
        {
            ((BaseActivity) requireActivity()).setActionBarButtonsVisible();
        }
        catch (IllegalStateException e)
        {
            Timber.e(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        try
        {
            // Makes the host activity rebuild its options menu for this fragment once the view
            // exists.
            requireActivity().invalidateOptionsMenu();
        }
        catch (IllegalStateException e)
        {
            Timber.e(e);
        }
    }

    protected void hideActionBar()
    {
        try
        {
            // requireNonNull throws when the activity has no support action bar. The broad catch
            // also covers a host that is not an AppCompatActivity.
            Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).hide();
        }
        catch (Exception exception)
        {
            Timber.e(exception);
        }
    }

    /**
     * Shows a <code>Snack-bar</code> with the provided string
     *
     * @param snackBarMessage the string to put in the <code>Snack-bar</code>
     */
    protected final void showSnackBar(final String snackBarMessage)
    {
        // A null or empty message shows nothing.
        if(TextUtils.isEmpty(snackBarMessage)) return;
        Snackbar snackBar;
        try
        {
            FragmentActivity activity = requireActivity();
            // Any failure in finding the activity, the anchor view or building the snackbar is
            // logged and nothing is shown.
            View view = activity.findViewById(R.id.snackbarlocation);
            // LENGTH_INDEFINITE keeps the message up until the user taps OK, which dismisses it,
            // or another snackbar replaces it.
            snackBar = Snackbar.make(view,
                    snackBarMessage, Snackbar.LENGTH_INDEFINITE);
        }
        catch (Exception e)
        {
            Timber.e(e, "bug here in snack-bar");
            return;
        }
        snackBar.setActionTextColor( getResources().getColor(R.color.blue_select) );
        snackBar.setAction(getString(R.string.okay),
                view1 ->
                {
                    // Do Nothing
                });
        snackBar.show();
    }

    protected final void showSnackBar(final int snackBarMessage) {
        // A resource id of 0 means no message.
        if(snackBarMessage == 0) return;
        showSnackBar(getString(snackBarMessage));
    }

    /**
     * Sets the text gravity of the action bar title
     *
     * @param gravity the gravity to set the text to
     */
    protected final void setActionBarTextGravity(final int gravity)
    {
        try
        {
            ((BaseActivity) requireActivity()).setActionBarTextGravity(gravity);
        }
        catch (IllegalStateException e)
        {
            Timber.e(e);
        }
    }

    /**
     * Sets the action bar title
     *
     * @param actionBarTitle the String to show
     */
    protected final void setActionBarTitle(final String actionBarTitle)
    {
        try
        {
            ((BaseActivity) requireActivity()).setActionBarTitle(actionBarTitle);
        }
        catch (IllegalStateException e)
        {
            Timber.e(e);
        }
    }

    protected final void setActionBarTitle(final int actionBarTitleId)
    {
        try
        {
            ((BaseActivity) requireActivity()).setActionBarTitle(actionBarTitleId);
        }
        catch (IllegalStateException e)
        {
            Timber.e(e);
        }
    }

    /**
     * Sets the style of the action bar title text
     *
     * @param style the style to show
     */
    protected final void setActionBarStyle(final int style)
    {
        try
        {
            ((BaseActivity) requireActivity()).setActionBarStyle(style);
        }
        catch (IllegalStateException e)
        {
            Timber.e(e);
        }
    }

    /**
     * Gets the string in a text input
     *
     * @param til the text input layout
     * @return the string in the input, if available
     */
    protected final String getTextFromTIL(final TextInputLayout til)
    {
        // Returns an empty string instead of null when there is no layout or no edit text.
        if(til != null && til.getEditText() != null)
        {
            return til.getEditText().getText().toString();
        }
        return "";
    }

    /**
     * Closes the keyboard if available
     *
     * @param context Required for activity
     * @param v       The root view
     */
    public static void hideKeyboardFrom(final Context context, final View v)
    {
        try
        {
            // Null arguments are routed into the catch, so the failure is logged rather than
            // thrown to the caller.
            if (context == null || v == null) throw  new Exception();
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard whether it was opened implicitly or explicitly.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        catch (Exception e)
        {
            Timber.e(e, "Exception closing keyboard.");
        }
    }

    /**
     * Uses the app's default alert dialog theme.
     */
    protected void showAlertDialog(int title , int message,
                                   int postiveButton , int negativeButton,
                                   DialogInterface.OnClickListener positve,
                                   DialogInterface.OnClickListener negative) {
        showAlertDialog(title, message, postiveButton,
                negativeButton, positve, negative, R.style.AlertDialogTheme);
    }

    public void showAlertDialog(int title , int message,
                                int postiveButton , int negativeButton,
                                DialogInterface.OnClickListener positve,
                                DialogInterface.OnClickListener negative,
                                final int styleId)
    {
        // A null listener becomes one that just dismisses the dialog, so each button always closes
        // it.
        if (positve == null) positve = (di, i) -> di.dismiss();
        if (negative == null) negative = (di, i) -> di.dismiss();
        try
        {
            new MaterialAlertDialogBuilder(requireContext(), styleId)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(postiveButton, positve)
                    .setNegativeButton(negativeButton, negative)
                    .show();
        }
        catch (Exception exception)
        {
            // Any failure is logged as a missing context, whatever its real cause.
            Timber.e(new IllegalArgumentException("no context"));
        }
    }

    protected void showAlertDialog(int title , int message,
                                   int positiveButtonText,
                                   int negativeButtonText ,
                                   int neutralButtonText,
                                   DialogInterface.OnClickListener positive,
                                   DialogInterface.OnClickListener negative,
                                   DialogInterface.OnClickListener neutral,
                                   int styleRes)
    {
        // The three-button variant also defaults every null listener to dismiss. It catches only
        // IllegalStateException, which requireContext throws when detached.
        if (neutral == null) neutral = (di, i) -> di.dismiss();
        if (positive == null) positive = (di, i) -> di.dismiss();
        if (negative == null) negative = (di, i) -> di.dismiss();
        try
        {
            new MaterialAlertDialogBuilder(requireContext(), styleRes)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonText, positive)
                    .setNegativeButton(negativeButtonText, negative)
                    .setNeutralButton(neutralButtonText, neutral)
                    .show();
        }
        catch (IllegalStateException exception)
        {
            Timber.e(exception, "Failed to show alert dialog, no context.");
        }
    }

    /**
     * The listener is passed through as given.
     */
    protected void showSingleAlertDialog(int title , int message,
                                         int buttonText , final int styleId,
                                         DialogInterface.OnClickListener onClick)
    {
        try
        {
            new MaterialAlertDialogBuilder(requireContext(), styleId)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(buttonText, onClick)
                    .show();
        }
        catch (IllegalStateException exception)
        {
            Timber.e(exception, "Failed to show alert dialog, no context.");
        }
    }

    protected void showSingleAlertDialog(int title , int message,
                                         int buttonText)
    {
        try
        {
            // The single button only dismisses the dialog, and the default theme is used.
            new MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(buttonText, (di, i) -> di.dismiss())
                    .show();
        }
        catch (IllegalStateException exception)
        {
            Timber.e(exception, "Failed to show alert dialog, no context.");
        }
    }

}
