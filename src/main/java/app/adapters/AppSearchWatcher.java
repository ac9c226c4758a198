/*
 * Watches the app search field. Each text change that is not null goes to the adapter's filter,
 * and the grid container and clear button are toggled by whether the text is empty. Only
 * onTextChanged acts; the other two callbacks just log.
 */
package app.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.util.StringBuilderFactory;

public class AppSearchWatcher implements TextWatcher
{
    public final AppGridAdapter adapter;
    public final ImageView clearButton;


    public AppSearchWatcher(AppGridAdapter adapter, ImageView clearButton)
    {
        this.adapter = adapter;
        this.clearButton = clearButton;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        Log.i("TESTY", "afterTextChanged");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence,
        int start,
        int count,
        int after)
    {
        Log.i("TESTY", "beforeTextChanged");
    }

    @Override
    public void onTextChanged(final CharSequence s,
        int start,
        int before,
        int count)
    {
        if (s != null)
        {
            Log.i("TESTY", StringBuilderFactory.create("OnTextChanged: ").
                    append(s.toString()).toString());
            // Filter does the filtering off the calling thread and publishes later, so the grid
            // updates after this method returns.
            adapter.filter.filter(s);

            // If search is finished show the original container and hide the clear
            // button, else hide the container and show the button.
            if (s.length() == 0)
            {
                // Empty text ends the search: the container is restored to WRAP_CONTENT and the
                // clear button is hidden while still keeping its space (INVISIBLE, not GONE).
                AppGridAdapter.updateContainerHeight(adapter, false);
                clearButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                // While text is present, the container is collapsed to height 0 and the clear
                // button is shown.
                AppGridAdapter.updateContainerHeight(adapter, true);
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
