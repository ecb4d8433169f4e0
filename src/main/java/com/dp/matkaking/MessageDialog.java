/*
 * Dialog that shows a title and a message in the alert layout with a single OK button. Tapping OK
 * dismisses the dialog and then calls the optional callback.
 */
package com.dp.matkaking;


import androidx.annotation.NonNull;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class MessageDialog extends Dialog {

    public interface OkCallback {
        void onConfirmed();
    }

    public final String title;
    public final String message;

    public final OkCallback listener;

    public MessageDialog(@NonNull Context context, String title, String message, OkCallback listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawn shape visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_bet_amount_alert);
        // Back presses and outside touches close the dialog without calling the callback; only the
        // OK button calls it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        bindTexts();
        bindOkButton();
    }

    private void bindTexts() {
        TextView titleView = findViewById(R.id.alert_title);
        TextView messageView = findViewById(R.id.alert_message);
        // A missing view or a null string leaves the layout's own text in place.
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        if (messageView != null && message != null) {
            messageView.setText(message);
        }
    }

    private void bindOkButton() {
        TextView okButton = findViewById(R.id.btn_ok);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes first, so the dialog is already closing when the callback
                    // runs. With a null callback a tap only closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onConfirmed();
                    }
                }
            });
        }
    }
}
