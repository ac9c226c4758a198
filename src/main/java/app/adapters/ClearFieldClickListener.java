/*
 * Click listener that empties the EditText it was given, whichever view was clicked.
 */
package app.adapters;

import android.view.View;
import android.widget.EditText;

public final class ClearFieldClickListener implements View.OnClickListener {
    public final EditText input;

    public ClearFieldClickListener(EditText input) {
        this.input = input;
    }

    @Override public final void onClick(View view) {
        input.getText().clear();
    }
}
