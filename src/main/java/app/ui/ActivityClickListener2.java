package app.ui;

import android.app.Activity;
import android.view.View;

import com.dp.matkaking.MarketChartActivity;

/**
 * Click listener that hands a screen's click to its handler, chosen by code.
 */
public final class ActivityClickListener2 implements View.OnClickListener {
    public final Activity activity;
    public final int code;

    public ActivityClickListener2(Activity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        // Only code 8 does anything; any other code drops the click. For code 8 the activity must
        // be a MarketChartActivity or the cast throws.
        switch (code) {
            case 8: MarketChartActivity.handleBackClick((MarketChartActivity) activity, view); break;
        }
    }
}
