/*
 * Full-screen dialog that lists a fixed set of banks in a RecyclerView, filters them as the user
 * types in a search box, and reports the bank the user taps. The list is built once in the
 * constructor. In onCreate it is handed to BankAdapter together with notifyBankSelected as the tap
 * callback, and text changes in the search box are forwarded to the adapter's filter. A tap calls
 * the listener, if one was given, and then dismisses the dialog; the close button only dismisses.
 */
package com.dp.matkaking;

import app.ui.Bank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BankSelectionDialog extends Dialog {

    /**
     * Receives the chosen bank; it is called from notifyBankSelected just before the dialog
     * dismisses itself.
     */
    public interface BankSelectionListener {
        void onBankSelected(Bank bank);
    }

    public final Context context;

    public final BankSelectionListener listener;

    public EditText searchEditText;

    public RecyclerView recyclerView;

    public BankAdapter adapter;

    /**
     * Filled in the constructor and never reassigned, so every onCreate of this instance gives the
     * adapter the same list object.
     */
    public final List banks;

    public BankSelectionDialog(Context context, BankSelectionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.banks = buildBankList();
    }

    /**
     * Returns a new list of 39 entries, kept in the order they are added, which is the order the
     * adapter receives them. Each entry is built from two strings, a drawable resource and a
     * four-letter string.
     */
    private List<Bank> buildBankList() {
        List<Bank> bankList = new ArrayList<>();
        
        // State Banks
        bankList.add(new Bank("State Bank of India", "SBI", R.drawable.sbin_logo, "SBIN"));
        bankList.add(new Bank("Punjab National Bank", "PNB", R.drawable.punb_logo, "PUNB"));
        bankList.add(new Bank("Bank of Baroda", "BOB", R.drawable.barb_logo, "BARB"));
        bankList.add(new Bank("Canara Bank", "CANARA", R.drawable.cnrb_logo, "CNRB"));
        bankList.add(new Bank("Union Bank of India", "UNION", R.drawable.ubin_logo, "UBIN"));
        bankList.add(new Bank("Bank of India", "BOI", R.drawable.bkid_logo, "BKID"));
        bankList.add(new Bank("Indian Bank", "INDIAN", R.drawable.idib_logo, "IDIB"));
        bankList.add(new Bank("Central Bank of India", "CENTRAL", R.drawable.cbin_logo, "CBIN"));
        bankList.add(new Bank("Indian Overseas Bank", "IOB", R.drawable.ioba_logo, "IOBA"));
        bankList.add(new Bank("UCO Bank", "UCO", R.drawable.ucba_logo, "UCBA"));
        bankList.add(new Bank("Bank of Maharashtra", "BOM", R.drawable.mahb_logo, "MAHB"));
        bankList.add(new Bank("Punjab & Sind Bank", "PSB", R.drawable.psib_logo, "PSIB"));
        bankList.add(new Bank("IDBI Bank", "IDBI", R.drawable.ibkl_logo, "IBKL"));
        
        // Private Banks
        bankList.add(new Bank("HDFC Bank", "HDFC", R.drawable.hdfc_logo, "HDFC"));
        bankList.add(new Bank("ICICI Bank Limited", "ICICI", R.drawable.icic_logo, "ICIC"));
        bankList.add(new Bank("Axis Bank", "AXIS", R.drawable.utib_logo, "UTIB"));
        bankList.add(new Bank("Kotak Mahindra Bank Limited", "KOTAK", R.drawable.kkbk_logo, "KKBK"));
        bankList.add(new Bank("Yes Bank", "YES", R.drawable.yesb_logo, "YESB"));
        bankList.add(new Bank("IndusInd Bank", "INDUS", R.drawable.indb_logo, "INDB"));
        bankList.add(new Bank("Federal Bank", "FEDERAL", R.drawable.fdrl_logo, "FDRL"));
        bankList.add(new Bank("South Indian Bank", "SIB", R.drawable.sibl_logo, "SIBL"));
        bankList.add(new Bank("Karnataka Bank Limited", "KARNATAKA", R.drawable.karb_logo, "KARB"));
        bankList.add(new Bank("City Union Bank", "CUB", R.drawable.ciub_logo, "CIUB"));
        bankList.add(new Bank("Tamilnad Mercantile Bank Limited", "TMB", R.drawable.tmbl_logo, "TMBL"));
        bankList.add(new Bank("DCB Bank Limited", "DCB", R.drawable.dcbl_logo, "DCBL"));
        bankList.add(new Bank("RBL Bank Limited", "RBL", R.drawable.ratn_logo, "RATN"));
        bankList.add(new Bank("Bandhan Bank", "BANDHAN", R.drawable.bdbl_logo, "BDBL"));
        bankList.add(new Bank("IDFC First Bank Limited", "IDFC", R.drawable.idfb_logo, "IDFB"));
        
        // Other Banks
        bankList.add(new Bank("Jammu and Kashmir Bank", "J&K", R.drawable.jaka_logo, "JAKA"));
        bankList.add(new Bank("Karur Vysya Bank", "KVB", R.drawable.kvbl_logo, "KVBL"));
        bankList.add(new Bank("The Nainital Bank Limited", "NAINITAL", R.drawable.ntbl_logo, "NTBL"));
        bankList.add(new Bank("CSB Bank Limited", "CSB", R.drawable.csbk_logo, "CSBK"));
        bankList.add(new Bank("Dhanalakshmi Bank", "DHANALAKSHMI", R.drawable.dlxb_logo, "DLXB"));
        bankList.add(new Bank("Standard Chartered Bank", "SCB", R.drawable.scbl_logo, "SCBL"));
        bankList.add(new Bank("AU Small Finance Bank Limited", "AU", R.drawable.aubl_logo, "AUBL"));
        bankList.add(new Bank("Ujjivan Small Finance Bank Ltd", "UJJIVAN", R.drawable.ujvn_logo, "UJVN"));
        
        // Payment Banks
        bankList.add(new Bank("Airtel Payments Bank", "AIRTEL", R.drawable.airp_logo, "AIRP"));
        bankList.add(new Bank("Jio Payments Bank", "JIO", R.drawable.jiop_logo, "JIOP"));
        bankList.add(new Bank("Paytm Payments Bank", "PAYTM", R.drawable.pytm_logo, "PYTM"));
        
        return bankList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any title so the dialog shows no default title text.
        setTitle(null);

        // Must run before bindViews, because findViewById searches this layout and would find
        // nothing before it is set.
        setContentView(R.layout.dialog_bank_selection);

        Window window = getWindow();
        // The window changes are skipped when no window is present. MATCH_PARENT in both
        // directions plus a transparent background let the layout fill the screen and draw its own
        // background.
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Full screen
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        bindViews();
        // setupRecycler runs before setupSearch, so the adapter field that the TextWatcher uses is
        // already assigned when the first text change arrives.
        setupRecycler();
        setupSearch();
        bindCloseButton();
    }

    private void bindViews() {
        searchEditText = findViewById(R.id.search_edit_text);
        recyclerView = findViewById(R.id.banks_recycler_view);
    }

    private void setupRecycler() {
        // Every row tap is routed to notifyBankSelected, which notifies the listener and then
        // closes the dialog.
        adapter = new BankAdapter(banks, this::notifyBankSelected);
        // LinearLayoutManager defaults to a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke using the whole current text, not just the changed
                // part; clearing the box passes an empty string. How entries match is up to the
                // adapter.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void bindCloseButton() {
        // Closes the dialog without calling the listener, so the caller gets no selection.
        findViewById(R.id.close_button).setOnClickListener(v -> dismiss());
    }

    /**
     * The listener runs first, while the dialog is still showing. The dialog is then dismissed
     * even when no listener was supplied.
     */
    private void notifyBankSelected(Bank bank) {
        if (listener != null) {
            listener.onBankSelected(bank);
        }
        dismiss();
    }
}
