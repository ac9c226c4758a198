/*
 * Moves the day statistics back one day on click while the period offset is at least -5. It then
 * updates the label, reloads usage and shows the next button.
 */
package app.home.statistics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class DayBackListener implements View.OnClickListener {

  public final DayStatisticsFragment fragment;
  public final TextView navigationText;
  public final ImageButton nextButton;
  public final ImageButton prevButton;

  public DayBackListener(DayStatisticsFragment fragment, TextView navigationText,
      ImageButton nextButton, ImageButton prevButton) {
    this.fragment = fragment;
    this.navigationText = navigationText;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
  }

  @Override
  public void onClick(View v) {
    boolean isInPast = fragment.period.offset >= -5;

    if (isInPast) {
      fragment.period.addDays(-1);
      this.navigationText.setText(fragment.period.toString());
      fragment.loadDayUsage();

      nextButton.setVisibility(View.VISIBLE);
      // The check above runs before the shift, so the last allowed click starts from -5, and the
      // back button is hidden once the offset falls below that.
      if (fragment.period.offset < -5) {
        prevButton.setVisibility(View.INVISIBLE);
        return;
      }
    }
  }
}
