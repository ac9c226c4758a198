package app.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ImageView;

import app.util.StringBuilderFactory;

public class SearchTextWatcher implements TextWatcher {
    public final AppListAdapter adapter;
    public final ImageView clearButton;

    public SearchTextWatcher(AppListAdapter adapter, ImageView clearButton) {
        this.adapter = adapter;
        this.clearButton = clearButton;
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Log.i("TESTY", "beforeTextChanged");
    }

    /**
     * Each change re-filters, including clearing the text. Filter.filter cancels earlier requests
     * that have not run yet.
     */
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (charSequence != null) {
            Log.i("TESTY", StringBuilderFactory.newBuilder("OnTextChanged: ").append(charSequence.toString()).toString());
            adapter.filter.filter(charSequence);
            // 4 is View.INVISIBLE and 0 is View.VISIBLE, so the hidden clear button keeps its
            // space.
            if (charSequence.length() == 0) {
                clearButton.setVisibility(4);
            } else {
                clearButton.setVisibility(0);
            }
        }
    }

    public void afterTextChanged(Editable editable) {
        Log.i("TESTY", "afterTextChanged");
    }
}
