/*
 * A dialog that shows a panel's name with its open and close times and a single OK button. The
 * values are given at construction and bound once onCreate inflates the layout. Pressing OK calls
 * the optional listener before dismissing, and show widens the window to 90% of the screen.
 */
package com.dp.matkaking;


import androidx.annotation.NonNull;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class PanelInfoDialog extends Dialog {

    public interface OnOkListener {
        void onOkClicked();
    }

    public final String panelName;
    public final String openTime;
    public final String closeTime;
    public final OnOkListener okListener;

    public PanelInfoDialog(@NonNull Context context, String panelName, String openTime,
                           String closeTime, OnOkListener okListener) {
        super(context);
        this.panelName = panelName;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.okListener = okListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent, so only the layout's own drawing shows, and
        // no title bar sits above it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_panel_restricted);

        bindPanelInfo();
        setupOkButton();
    }

    private void bindPanelInfo() {
        TextView tvPanelName = findViewById(R.id.tv_panel_name);
        // Each field is set only when both its view and its value exist; a null value leaves
        // whatever text the layout defines.
        if (tvPanelName != null && panelName != null) {
            tvPanelName.setText(panelName);
        }

        TextView tvOpenTime = findViewById(R.id.tv_open_time);
        if (tvOpenTime != null && openTime != null) {
            tvOpenTime.setText(openTime);
        }

        TextView tvCloseTime = findViewById(R.id.tv_close_time);
        if (tvCloseTime != null && closeTime != null) {
            tvCloseTime.setText(closeTime);
        }
    }

    private void setupOkButton() {
        TextView btnOk = findViewById(R.id.btn_ok);
        if (btnOk != null) {
            btnOk.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // The listener runs before dismiss, so the dialog is still open when it runs;
                    // with a null listener the button just closes the dialog.
                    if (okListener != null) {
                        okListener.onOkClicked();
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // The width is set after super.show(), once the window is showing. On a display 1080
            // pixels wide that is 972 pixels, and the height follows the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
