/*
 * Moves the week statistics back one week on click while the offset is above -4. It then updates
 * the label, reloads the week's usage and shows the next button.
 */
package app.home.statistics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class WeekBackListener implements View.OnClickListener {

  public final WeekStatisticsFragment fragment;
  public final TextView navigationText;
  public final ImageButton nextButton;
  public final ImageButton prevButton;

  public WeekBackListener(WeekStatisticsFragment fragment, TextView navigationText,
      ImageButton nextButton, ImageButton prevButton) {
    this.fragment = fragment;
    this.navigationText = navigationText;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
  }

  @Override
  public void onClick(View v) {
    boolean isInPast = fragment.period.offset > -4;

    if (isInPast) {
      fragment.period.shiftWeek(-1);
      this.navigationText.setText(fragment.period.label);
      fragment.loadWeekUsage();

      nextButton.setVisibility(View.VISIBLE);
      // The back button hides at offset -4 or lower, which is the bound at which the guard above
      // stops further clicks.
      if (fragment.period.offset <= -4) {
        prevButton.setVisibility(View.INVISIBLE);
        return;
      }
    }
  }
}
