/*
 * Sets up the month statistics page: a MonthLabel built from today's date, its label shown in the
 * navigation text, and back and forward listeners that shift the period within their limits. The
 * next button starts hidden. Nothing in this fragment loads usage data.
 */
package app.home.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.calendar.MonthLabel;
import app.focus.DateUtils;
import app.home.BaseFragment;

import com.callaza.R;

public class MonthStatisticsFragment extends BaseFragment {
    public MonthLabel period;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statistics_month_fragment, container, false);

        this.period = new MonthLabel(
                DateUtils.getCurrentDate()
        );
        TextView navigationText = (TextView) view.findViewById(R.id.navigationText);
        navigationText.setText(this.period.label);
        ImageButton nextButton = (ImageButton) view.findViewById(R.id.statistics_next_button);
        ImageButton prevButton = (ImageButton) view.findViewById(R.id.statistics_prev_button);
        nextButton.setVisibility(View.INVISIBLE);
        // Each listener gets its own button as the last argument and the other button just before
        // it.
        nextButton.setOnClickListener(new MonthForwardListener(this, navigationText, prevButton, nextButton));
        prevButton.setOnClickListener(new MonthBackListener(this, navigationText, nextButton, prevButton));

        return view;
    }
}
