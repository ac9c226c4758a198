/*
 * Moves the week statistics forward one week on click unless the offset is already 0. It then
 * updates the label, reloads the week's usage and shows the previous button again.
 */
package app.home.statistics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class WeekForwardListener implements View.OnClickListener {

  public final WeekStatisticsFragment fragment;
  public final TextView navigationText;
  public final ImageButton prevButton;
  public final ImageButton nextButton;

  public WeekForwardListener(WeekStatisticsFragment fragment, TextView navigationText,
                             ImageButton prevButton, ImageButton nextButton) {
    this.fragment = fragment;
    this.navigationText = navigationText;
    this.prevButton = prevButton;
    this.nextButton = nextButton;
  }

  @Override
  public void onClick(View v) {
    boolean isInFuture = fragment.period.offset != 0;

    if (isInFuture) {
      fragment.period.shiftWeek(1);
      this.navigationText.setText(fragment.period.label);
      fragment.loadWeekUsage();

      prevButton.setVisibility(View.VISIBLE);
      // The next button is hidden at offset 0, the same value at which the guard above refuses
      // further forward steps.
      if (fragment.period.offset == 0) {
        nextButton.setVisibility(View.INVISIBLE);
        return;
      }
    }
  }
}
