/*
 * Forwards each text change in the widget package search field to the adapter's filter. The clear
 * button is shown only while the text is not empty. Unlike the app grid watcher, it resizes no
 * container, and beforeTextChanged and afterTextChanged only log.
 */
package app.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.util.StringBuilderFactory;

public class PackageSearchWatcher implements TextWatcher
{
    public final WidgetPackageAdapter adapter;
    public final ImageView clearButton;

    public PackageSearchWatcher(WidgetPackageAdapter adapter, ImageView clearButton)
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
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
        Log.i("TESTY", "beforeTextChanged");
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count)
    {
        if (s != null)
        {
            Log.i("TESTY", StringBuilderFactory.create("OnTextChanged: ")
                    .append(s.toString())
                    .toString());
            // Filter publishes its results to the adapter after this call returns, not during it.
            adapter.filter.filter(s);

            if (s.length() == 0)
            {
                // INVISIBLE hides the button but keeps its space in the layout.
                clearButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
