/*
 * Moves the month statistics forward one month on click unless the offset is already 0. It updates
 * the label, shows the previous button again, and hides the next button once the offset reaches 0.
 * No usage reload is called, so only the period and its label change.
 */
package app.home.statistics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Objects;

public class MonthForwardListener implements View.OnClickListener {

  public final MonthStatisticsFragment fragment;
  public final TextView navigationText;
  public final ImageButton prevButton;
  public final ImageButton nextButton;

  public MonthForwardListener(MonthStatisticsFragment fragment, TextView navigationText,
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
      fragment.period.shiftMonth(1);
      this.navigationText.setText(fragment.period.label);
      Objects.requireNonNull(fragment);

      prevButton.setVisibility(View.VISIBLE);
      if (fragment.period.offset == 0) {
        nextButton.setVisibility(View.INVISIBLE);
        return;
      }
    }
  }
}
