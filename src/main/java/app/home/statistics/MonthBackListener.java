/*
 * Moves the month statistics back one month on click while the offset is above -6. It updates the
 * label and shows the next button, and hides the previous button once the offset reaches -6 or
 * lower. Only the period and label change here, because no usage reload is called.
 */
package app.home.statistics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Objects;

public class MonthBackListener implements View.OnClickListener {

  public final MonthStatisticsFragment fragment;
  public final TextView navigationText;
  public final ImageButton nextButton;
  public final ImageButton prevButton;

  public MonthBackListener(MonthStatisticsFragment fragment, TextView navigationText,
      ImageButton nextButton, ImageButton prevButton) {
    this.fragment = fragment;
    this.navigationText = navigationText;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
  }

  @Override
  public void onClick(View v) {
    boolean isInPast = fragment.period.offset > -6;

    if (isInPast) {
      fragment.period.shiftMonth(-1);
      this.navigationText.setText(fragment.period.label);
      Objects.requireNonNull(fragment);

      nextButton.setVisibility(View.VISIBLE);
      if (fragment.period.offset <= -6) {
        prevButton.setVisibility(View.INVISIBLE);
        return;
      }
    }
  }
}
