/*
 * Lets the user pick an installed UPI payment app from a three-column grid, or choose to open the
 * payment in a browser instead. onViewCreated wires the close and browser actions and then loads
 * the app list into the upiApps field, which the inner adapter reads by position. Each row's click
 * goes through HolderClickListener back to UpiAppViewHolder.onItemClick, which tells the
 * registered listener which app was chosen and then dismisses the dialog.
 */
package com.dp.matkaking.ludotournament.ui.wallet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.ui.ErrorLogger;
import app.core.common.UpiAppHelper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dp.matkaking.R;

import java.util.List;

/**
 * UPI App Selection Dialog
 *
 * Shows the installed UPI payment apps in a grid,
 * with an option to open in the browser instead.
 */
public class UpiAppSelectionDialog extends DialogFragment {

    private RecyclerView rvApps;
    private TextView tvEmpty;
    /**
     * Shared with the inner adapter, which reads it for the item count and for binding; it stays
     * null until loadUpiApps runs.
     */
    private List<UpiAppHelper.UpiApp> upiApps;
    private OnUpiAppSelectedListener listener;

    public interface OnUpiAppSelectedListener {
        void onUpiAppSelected(UpiAppHelper.UpiApp app);
        void onOpenInBrowser();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LudoDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ludo_dialog_upi_apps, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Applied in onStart because the dialog window is created by then, making the grid
                // full width with height that fits its content.
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvApps = view.findViewById(R.id.rvApps);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvOpenBrowser = view.findViewById(R.id.tvOpenBrowser);

        // Closing with this icon dismisses the dialog without calling either listener method.
        ivClose.setOnClickListener(v -> dismiss());

        // Unlike the close icon, this notifies the listener before dismissing.
        tvOpenBrowser.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOpenInBrowser();
            }
            dismiss();
        });

        // Load UPI apps
        loadUpiApps();
    }

    private void loadUpiApps() {
        Context context = getContext();
        // Skips loading when the fragment is not attached, which leaves the grid and the empty
        // text as the layout set them.
        if (context == null) return;

        upiApps = UpiAppHelper.getInstalledUpiApps(context);

        // When no UPI app is found, the grid is hidden and the empty message is shown, so the
        // browser option is the only way on.
        if (upiApps.isEmpty()) {
            rvApps.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            rvApps.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);

            UpiAppAdapter adapter = new UpiAppAdapter();
            // Three columns, so six apps fill two rows.
            rvApps.setLayoutManager(new GridLayoutManager(context, 3));
            rvApps.setAdapter(adapter);
        }
    }

    public void setOnUpiAppSelectedListener(OnUpiAppSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * RecyclerView Adapter for UPI apps
     */
    public class UpiAppAdapter extends RecyclerView.Adapter<UpiAppAdapter.UpiAppViewHolder> {

        @NonNull
        @Override
        public UpiAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = ErrorLogger.inflate(parent, R.layout.ludo_item_upi_app, parent, false);
            return new UpiAppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UpiAppViewHolder holder, int position) {
            // Positions come from getItemCount, so they always fall inside upiApps.
            UpiAppHelper.UpiApp app = upiApps.get(position);
            holder.bind(app);
        }

        @Override
        public int getItemCount() {
            // Reports zero while upiApps is still null, so the adapter never reads the list before
            // it is loaded.
            return upiApps != null ? upiApps.size() : 0;
        }

        public class UpiAppViewHolder extends RecyclerView.ViewHolder {
            ImageView ivIcon;
            TextView tvName;

            public UpiAppViewHolder(@NonNull View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.ivIcon);
                tvName = itemView.findViewById(R.id.tvName);
            }

            public void bind(UpiAppHelper.UpiApp app) {
                ivIcon.setImageDrawable(app.getIcon());
                tvName.setText(app.getName());

                // Kind 1 makes HolderClickListener cast back to this holder type and call
                // onItemClick with the app bound here.
                itemView.setOnClickListener(new HolderClickListener(this, app, 1));
            }

            /**
             * The listener is called before dismiss, so it receives the app while this dialog is
             * still attached.
             */
            public void onItemClick(UpiAppHelper.UpiApp app, View v) {
                if (listener != null) {
                    listener.onUpiAppSelected(app);
                }
                dismiss();
            }
        }
    }
}
