/*
 * Moves the day statistics forward one day on click unless the period offset is already 0. It then
 * refreshes the label and usage and shows the previous button again.
 */
package app.home.statistics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class DayForwardListener implements View.OnClickListener {

  public final DayStatisticsFragment fragment;
  public final TextView navigationText;
  public final ImageButton prevButton;
  public final ImageButton nextButton;

  public DayForwardListener(DayStatisticsFragment fragment, TextView navigationText,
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
      fragment.period.addDays(1);
      this.navigationText.setText(fragment.period.toString());
      fragment.loadDayUsage();

      prevButton.setVisibility(View.VISIBLE);
      // Offset 0 is the same limit the click guard tests, so the next button disappears exactly
      // when further clicks would do nothing.
      if (fragment.period.offset == 0) {
        nextButton.setVisibility(View.INVISIBLE);
        return;
      }
    }
  }
}
