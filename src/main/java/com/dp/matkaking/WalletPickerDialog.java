/*
 * A dialog that lists a fixed set of payment wallet providers in a RecyclerView and reports the
 * one the user taps. The list is built in the constructor, and the adapter is created in onCreate
 * with notifyWalletChosen as its listener. A row tap goes from the view holder through that
 * listener to the dialog's own WalletSelectionListener, and then the dialog closes.
 */
package com.dp.matkaking;

import androidx.annotation.NonNull;
import app.ui.ErrorLogger;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WalletPickerDialog extends Dialog {
    
    public final Context context;
    public final WalletSelectionListener listener;
    /**
     * Built in the constructor, so it is complete before onCreate hands it to the adapter, which
     * holds the same list.
     */
    public ArrayList<WalletProvider> wallets;
    
    public interface WalletSelectionListener {
        void onWalletSelected(WalletProvider provider);
    }
    
    /**
     * One row of the picker: name is the label shown, iconRes is the drawable shown beside it, and
     * key is the identifier the listener receives inside the object.
     */
    public static class WalletProvider {
        public final String name;
        public final int iconRes;
        public final String key;
        
        public WalletProvider(String name, int iconRes, String key) {
            this.name = name;
            this.iconRes = iconRes;
            this.key = key;
        }
        
        public String getName() { return name; }
        public int getIconRes() { return iconRes; }
        public String getKey() { return key; }
    }
    
    public WalletPickerDialog(@NonNull Context context, WalletSelectionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initWallets();
    }
    
    /**
     * Nine entries in display order, the last a catch-all with key "other"; providers without an
     * icon of their own use the generic wallet drawable.
     */
    private void initWallets() {
        wallets = new ArrayList<>();
        wallets.add(new WalletProvider("Paytm Wallet", R.drawable.ic_paytm, "paytm"));
        wallets.add(new WalletProvider("PhonePe Wallet", R.drawable.ic_phonepe, "phonepe"));
        wallets.add(new WalletProvider("Google Pay", R.drawable.ic_googlepay, "gpay"));
        wallets.add(new WalletProvider("Amazon Pay", R.drawable.ic_wallet, "amazonpay"));
        wallets.add(new WalletProvider("MobiKwik", R.drawable.ic_wallet, "mobikwik"));
        wallets.add(new WalletProvider("Freecharge", R.drawable.ic_wallet, "freecharge"));
        wallets.add(new WalletProvider("JioMoney", R.drawable.ic_wallet, "jiomoney"));
        wallets.add(new WalletProvider("Airtel Money", R.drawable.ic_airtel, "airtelmoney"));
        wallets.add(new WalletProvider("Other", R.drawable.ic_wallet, "other"));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallet_provider_selection);
        
        RecyclerView recyclerView = findViewById(R.id.wallet_provider_recycler);
        // The layout must contain wallet_provider_recycler, since the lookup result is used
        // without a null check.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Passing notifyWalletChosen means a row tap both reports the provider and dismisses the
        // dialog; the adapter never holds the caller's listener directly.
        WalletAdapter adapter = new WalletAdapter(wallets, this::notifyWalletChosen);
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * The caller's listener is optional, and the dialog closes whether or not one was given.
     */
    private void notifyWalletChosen(WalletProvider provider) {
        if (listener != null) {
            listener.onWalletSelected(provider);
        }
        dismiss();
    }
    
    public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.WalletViewHolder> {
        
        /**
         * These fields hide the dialog's own wallets and listener inside the adapter, and the
         * holder's handleClick uses the adapter's listener.
         */
        public final List<WalletProvider> wallets;
        public final WalletSelectionListener listener;
        
        public WalletAdapter(List<WalletProvider> wallets, WalletSelectionListener listener) {
            this.wallets = wallets;
            this.listener = listener;
        }
        
        @NonNull
        @Override
        public WalletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows come from item_wallet_provider, whose icon and name views the holder looks up
            // once in its constructor.
            View view = ErrorLogger.inflate(parent, R.layout.item_wallet_provider, parent, false);
            return new WalletViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull WalletViewHolder holder, int position) {
            WalletProvider wallet = wallets.get(position);
            holder.bind(wallet);
        }
        
        @Override
        public int getItemCount() {
            return wallets.size();
        }
        
        public class WalletViewHolder extends RecyclerView.ViewHolder {
            
            public final ImageView iconView;
            public final TextView nameView;
            
            public WalletViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.wallet_provider_icon);
                nameView = itemView.findViewById(R.id.wallet_provider_name);
            }
            
            /**
             * A null listener makes the tap do nothing; the view argument is not used.
             */
            private void handleClick(WalletProvider wallet, View v) {
                if (listener != null) {
                    listener.onWalletSelected(wallet);
                }
            }
            
            public void bind(WalletProvider wallet) {
                iconView.setImageResource(wallet.getIconRes());
                nameView.setText(wallet.getName());
                
                // The click listener is set on every bind because holders are recycled, so a
                // reused row reports the provider now at its position rather than an earlier one.
                itemView.setOnClickListener(v -> handleClick(wallet, v));
            }
        }
    }
}
