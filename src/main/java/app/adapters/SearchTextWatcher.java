/*
 * Watches a search field and feeds every text change to an AppListAdapter's filter. It also hides
 * a clear button while the field is empty and shows it otherwise. The before and after callbacks
 * only log.
 */
package app.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.util.StringBuilderFactory;

public class SearchTextWatcher implements TextWatcher {
    public final AppListAdapter adapter;
    public final ImageView clearButton;

    public SearchTextWatcher(AppListAdapter adapter, ImageView clearButton) {
        this.adapter = adapter;
        this.clearButton = clearButton;
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Log.i("TESTY", "beforeTextChanged");
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence != null) {
            Log.i("TESTY", StringBuilderFactory.newBuilder("OnTextChanged: ").append(charSequence.toString()).toString());
            // adapter.filter is read on every change, so a filter replaced after setup is still
            // the one used.
            adapter.filter.filter(charSequence);
            // The hidden clear button keeps its space.
            if (charSequence.length() == 0) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void afterTextChanged(Editable editable) {
        Log.i("TESTY", "afterTextChanged");
    }
}
