/*
 * View binding for a notification list item. inflate loads the ludo_item_notification layout and
 * passes it to bind. bind requires the body, icon, time and title text views and the
 * unread-indicator view under the root before it wraps the root LinearLayout. Only the root layout
 * is kept; the child views are checked but not stored.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dp.matkaking.R;

public final class NotificationItemBinding implements RootBinding {

    public final LinearLayout rootLayout;

    private NotificationItemBinding(@NonNull LinearLayout linearLayout, @NonNull TextView tvBody, @NonNull TextView tvIcon, @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull View viewUnreadIndicator) {
        this.rootLayout = linearLayout;
    }

    @NonNull
    public static NotificationItemBinding bind(@NonNull View view) {
        // i always holds the ID of the view being looked up, so when a lookup fails, the exception
        // below names that missing view's resource.
        int i = R.id.tvBody;
        TextView tvBody = (TextView) ChildViews.findChildViewById(R.id.tvBody, view);
        if (tvBody != null) {
            i = R.id.tvIcon;
            TextView tvIcon = (TextView) ChildViews.findChildViewById(R.id.tvIcon, view);
            if (tvIcon != null) {
                i = R.id.tvTime;
                TextView tvTime = (TextView) ChildViews.findChildViewById(R.id.tvTime, view);
                if (tvTime != null) {
                    i = R.id.tvTitle;
                    TextView tvTitle = (TextView) ChildViews.findChildViewById(R.id.tvTitle, view);
                    if (tvTitle != null) {
                        i = R.id.viewUnreadIndicator;
                        View viewUnreadIndicator = ChildViews.findChildViewById(R.id.viewUnreadIndicator, view);
                        if (viewUnreadIndicator != null) {
                            // The root is cast to LinearLayout, so a layout whose root is another
                            // view type throws ClassCastException here.
                            return new NotificationItemBinding((LinearLayout) view, tvBody, tvIcon, tvTime, tvTitle, viewUnreadIndicator);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static NotificationItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached to anything.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static NotificationItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false and the view is added by hand below; when z is true, a null
        // viewGroup throws NullPointerException.
        View viewInflate = layoutInflater.inflate(R.layout.ludo_item_notification, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @Override
    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return this.rootLayout;
    }
}
