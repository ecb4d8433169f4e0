/*
 * Binds the activity_referral_verification layout, whose root must be a LinearLayout holding an
 * EditText, an error TextView and two Buttons. bind looks up the four ids in turn and either
 * builds the binding or throws NullPointerException naming the first id it fails to find. The
 * inflate methods inflate the layout and then call bind.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dp.matkaking.R;

public final class ActivityReferralVerificationBinding implements RootBinding {
    public final LinearLayout root;

    private ActivityReferralVerificationBinding(@NonNull LinearLayout linearLayout,
                                                @NonNull EditText editText,
                                                @NonNull TextView textView,
                                                @NonNull Button button,
                                                @NonNull Button button2) {
        this.root = linearLayout;
    }

    @NonNull
    public static ActivityReferralVerificationBinding bind(@NonNull View view) {
        // i tracks the id being checked, so the final message names the one that failed. With both
        // buttons absent it names skip_button, because verify_button is never looked up.
        int i = R.id.referral_code_edit_text;
        EditText editText = (EditText) ChildViews.findChildViewById(i, view);
        if (editText != null) {
            i = R.id.referral_error_text;
            TextView textView = (TextView) ChildViews.findChildViewById(i, view);
            if (textView != null) {
                i = R.id.skip_button;
                Button button = (Button) ChildViews.findChildViewById(i, view);
                if (button != null) {
                    i = R.id.verify_button;
                    Button button2 = (Button) ChildViews.findChildViewById(i, view);
                    if (button2 != null) {
                        // The root is cast only here, after all four lookups succeed, so a root
                        // that is not a LinearLayout raises ClassCastException at this point.
                        return new ActivityReferralVerificationBinding((LinearLayout) view, editText, textView, button, button2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityReferralVerificationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityReferralVerificationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent only supplies layout parameters here. Attaching is done separately, and when
        // z is true it needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.activity_referral_verification, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return this.root;
    }
}
