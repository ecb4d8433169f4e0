/*
 * Builds a list of request rows at runtime. onCreate calls add once per data kind, pairing a
 * label, a RawCallback subclass and a Call lambda that picks the ApiService method. add makes a
 * TextView row and gives the callback that row and label. On each tap, the row shows a loading
 * text and runs the call with the current session token and the trimmed market text. The callback
 * then either writes the pretty-printed JSON or the error into its row, or posts a dispatcher task
 * onto the row built with a per-kind number. Each row keeps one callback object across taps.
 */
package com.dp.matkaking;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw data browser: one row per kind of server data; tapping a row asks the server for it and
 * shows the answer (or the error) in the row. The chart, result and detail kinds ask about the
 * market typed above the list.
 */
public class RawDataActivity extends AppCompatActivity {
    /**
     * One shape for every request; lambdas for requests that take no market ignore m.
     */
    interface Call {
        void run(String token, String market, ApiService.ApiCallback cb);
    }

    private ApiService api;
    private AuthManager authManager;
    private EditText marketInput;
    private LinearLayout list;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raw_data);
        // Both singletons are fetched once here, and the lambdas and tap handlers below use these
        // fields.
        api = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        marketInput = findViewById(R.id.input_market);
        list = findViewById(R.id.raw_list);

        // Rows appear in the order of these add calls.
        add(R.string.raw_markets, new MarketListCallback(), (t, m, cb) -> api.getMainMarkets(t, cb));
        add(R.string.raw_results, new ResultListCallback(), (t, m, cb) -> api.getResults(t, cb));
        // Only the jodi and panel chart, open and close result, jodi, pana, chart and detail rows
        // pass the market text. An empty field is sent as an empty string.
        add(R.string.raw_jodi_chart, new JodiChartCallback(), (t, m, cb) -> api.getJodiChart(t, m, cb));
        add(R.string.raw_panel_chart, new PanelChartCallback(), (t, m, cb) -> api.getPanelChart(t, m, cb));
        add(R.string.raw_open_result, new OpenResultCallback(), (t, m, cb) -> api.getOpenResult(t, m, cb));
        add(R.string.raw_close_result, new CloseResultCallback(), (t, m, cb) -> api.getCloseResult(t, m, cb));
        add(R.string.raw_game_rates, new GameRatesCallback(), (t, m, cb) -> api.getGameRates(t, cb));
        add(R.string.raw_notice, new NoticeCallback(), (t, m, cb) -> api.getNotice(t, cb));
        add(R.string.raw_wallet, new WalletCallback(), (t, m, cb) -> api.getWallet(t, cb));
        add(R.string.raw_profile, new ProfileCallback(), (t, m, cb) -> api.getProfile(t, cb));
        add(R.string.raw_bid_history, new BidHistoryCallback(), (t, m, cb) -> api.getBidHistory(t, cb));
        add(R.string.raw_win_history, new WinHistoryCallback(), (t, m, cb) -> api.getWinHistory(t, cb));
        add(R.string.raw_settings, new SettingsCallback(), (t, m, cb) -> api.getSettings(t, cb));
        add(R.string.raw_contact, new ContactCallback(), (t, m, cb) -> api.getContact(t, cb));
        add(R.string.raw_starline_markets, new StarlineMarketsCallback(), (t, m, cb) -> api.getStarlineMarkets(t, cb));
        add(R.string.raw_starline_results, new StarlineResultsCallback(), (t, m, cb) -> api.getStarlineResults(t, cb));
        add(R.string.raw_starline_rates, new StarlineRatesCallback(), (t, m, cb) -> api.getStarlineRates(t, cb));
        add(R.string.raw_gali_markets, new GaliMarketsCallback(), (t, m, cb) -> api.getGaliMarkets(t, cb));
        add(R.string.raw_gali_results, new GaliResultsCallback(), (t, m, cb) -> api.getGaliResults(t, cb));
        add(R.string.raw_gali_rates, new GaliRatesCallback(), (t, m, cb) -> api.getGaliRates(t, cb));
        add(R.string.raw_deposit_history, new DepositHistoryCallback(), (t, m, cb) -> api.getDepositHistory(t, cb));
        add(R.string.raw_withdraw_history, new WithdrawHistoryCallback(), (t, m, cb) -> {
            // userId parses the stored id. A non-numeric or null id throws NumberFormatException,
            // which is reported in the row through cb.onError rather than escaping the tap
            // handler. String.valueOf turns a null message into text.
            try { api.getWithdrawHistory(t, userId(), cb); } catch (NumberFormatException e) { cb.onError(String.valueOf(e.getMessage())); }
        });
        add(R.string.raw_transfer_history, new TransferHistoryCallback(), (t, m, cb) -> api.getTransferHistory(t, cb));
        add(R.string.raw_bank_details, new BankDetailsCallback(), (t, m, cb) -> api.getBankDetails(t, cb));
        add(R.string.raw_upi_details, new UpiDetailsCallback(), (t, m, cb) -> api.getUpiDetails(t, cb));
        add(R.string.raw_slider, new SliderCallback(), (t, m, cb) -> api.getSlider(t, cb));
        add(R.string.raw_version, new VersionCallback(), (t, m, cb) -> api.getVersion(t, cb));
        add(R.string.raw_how_to_play, new HowToPlayCallback(), (t, m, cb) -> api.getHowToPlay(t, cb));
        add(R.string.raw_jodi, new JodiCallback(), (t, m, cb) -> api.getJodi(t, m, cb));
        add(R.string.raw_pana, new PanaCallback(), (t, m, cb) -> api.getPana(t, m, cb));
        add(R.string.raw_records, new RecordsCallback(), (t, m, cb) -> api.getRecords(t, cb));
        add(R.string.raw_chart, new ChartCallback(), (t, m, cb) -> api.getChart(t, m, cb));
        add(R.string.raw_detail, new DetailCallback(), (t, m, cb) -> api.getMarketDetail(t, m, cb));
    }

    private int userId() {
        return Integer.parseInt(authManager.getUserId());
    }

    /**
     * The callback gets its row and label before the click listener exists, so both are set by the
     * time any answer arrives.
     */
    private void add(int label, RawCallback callback, Call call) {
        TextView row = new TextView(this);
        // setPadding takes pixels, so this spacing does not scale with screen density.
        row.setPadding(16, 16, 16, 16);
        row.setText(label);
        list.addView(row);
        callback.row = row;
        callback.label = getString(label);
        row.setOnClickListener(v -> {
            // The loading text replaces the label until the answer overwrites it.
            row.setText(getString(R.string.raw_loading, callback.label));
            // Token and market are read at tap time, so a market typed later applies to the next
            // tap.
            call.run(authManager.getSessionToken(), marketInput.getText().toString().trim(), callback);
        });
    }

    /**
     * Indents by two spaces, and falls back to the compact form if that throws.
     */
    static String text(JSONObject r) {
        try { return r.toString(2); } catch (JSONException e) { return r.toString(); }
    }

    /** Makes the dispatcher task (ApiResultRunnable, DispatchCallbackRunnable, ApiSingleArgRunnable) for a kind. */
    interface Dispatcher {
        /**
         * The three runnable constructors fit this shape as method references. arg is the
         * JSONObject on success or the error String on failure, and kind is the number the
         * subclass passes.
         */
        Runnable task(ApiService.ApiCallback callback, Object arg, int kind);
    }

    /**
     * One kind's callback: shows the answer, or the error, in its row. A result that a dispatcher
     * names goes through it with its kind; the others (no dispatcher) are handled here.
     */
    static class RawCallback implements ApiService.ApiCallback {
        /**
         * A null dispatcher means that outcome is written to the row by shown or failed directly
         * inside onSuccess or onError.
         */
        final Dispatcher successVia;
        final int successKind;
        final Dispatcher errorVia;
        final int errorKind;
        /**
         * Set by add; both delivery paths use it, either to write text or to post the task.
         */
        TextView row;
        String label;

        /**
         * No dispatcher for either outcome; DetailCallback gets this through its implicit
         * constructor and overrides both handlers anyway.
         */
        RawCallback() { this(null, -1, null, -1); }

        /**
         * Shorthand for ApiResultRunnable on both outcomes; for example, ContactCallback uses
         * kinds 2 and 1.
         */
        RawCallback(int successKind, int errorKind) { this(ApiResultRunnable::new, successKind, errorKind); }

        RawCallback(Dispatcher via, int successKind, int errorKind) { this(via, successKind, via, errorKind); }

        RawCallback(Dispatcher successVia, int successKind, Dispatcher errorVia, int errorKind) {
            this.successVia = successVia;
            this.successKind = successKind;
            this.errorVia = errorVia;
            this.errorKind = errorKind;
        }

        /**
         * Dispatched outcomes are posted to the row, so the task runs on the main thread through
         * the row's queue.
         */
        @Override public void onSuccess(JSONObject r) { if (successVia == null) shown(r); else row.post(successVia.task(this, r, successKind)); }
        @Override public void onError(String e) { if (errorVia == null) failed(e); else row.post(errorVia.task(this, e, errorKind)); }

        /**
         * The row shows the label, a newline, then the indented JSON.
         */
        void shown(JSONObject r) { row.setText(label + "\n" + text(r)); }
        void failed(String e) { row.setText(row.getContext().getString(R.string.raw_error, label, e)); }
    }

    /**
     * The subclasses differ only in dispatcher and kind numbers, and their static handlers route
     * to shown or failed. A kind means something only together with its dispatcher. Kind 5, for
     * example, serves MarketListCallback under DispatchCallbackRunnable, StarlineResultsCallback
     * under ApiResultRunnable and RecordsCallback under ApiSingleArgRunnable.
     */
    static class MarketListCallback extends RawCallback {
        MarketListCallback() { super(DispatchCallbackRunnable::new, 5, 6); }
        static void handleSuccess(MarketListCallback c, JSONObject r) { c.shown(r); }
        static void handleError(MarketListCallback c, String e) { c.failed(e); }
    }

    static class ResultListCallback extends RawCallback {
        ResultListCallback() { super(DispatchCallbackRunnable::new, 7, 8); }
        static void handleSuccess(ResultListCallback c, JSONObject r) { c.shown(r); }
        static void handleError(ResultListCallback c, String e) { c.failed(e); }
    }

    static class JodiChartCallback extends RawCallback {
        JodiChartCallback() { super(DispatchCallbackRunnable::new, 9, 10); }
        static void handleSuccess(JodiChartCallback c, JSONObject r) { c.shown(r); }
        static void handleError(JodiChartCallback c, String e) { c.failed(e); }
    }

    static class PanelChartCallback extends RawCallback {
        PanelChartCallback() { super(DispatchCallbackRunnable::new, 11, 12); }
        static void handleSuccess(PanelChartCallback c, JSONObject r) { c.shown(r); }
        static void handleError(PanelChartCallback c, String e) { c.failed(e); }
    }

    static class OpenResultCallback extends RawCallback {
        OpenResultCallback() { super(DispatchCallbackRunnable::new, 13, 14); }
        static void handleSuccess(OpenResultCallback c, JSONObject r) { c.shown(r); }
        static void handleError(OpenResultCallback c, String e) { c.failed(e); }
    }

    static class CloseResultCallback extends RawCallback {
        CloseResultCallback() { super(DispatchCallbackRunnable::new, 15, 16); }
        static void handleSuccess(CloseResultCallback c, JSONObject r) { c.shown(r); }
        static void handleError(CloseResultCallback c, String e) { c.failed(e); }
    }

    static class GameRatesCallback extends RawCallback {
        /**
         * Here the error kind is below the success kind. The order varies from class to class, so
         * each pair is written out rather than computed.
         */
        GameRatesCallback() { super(DispatchCallbackRunnable::new, 18, 17); }
        static void handleSuccess(GameRatesCallback c, JSONObject r) { c.shown(r); }
        static void handleError(GameRatesCallback c, String e) { c.failed(e); }
    }

    static class NoticeCallback extends RawCallback {
        NoticeCallback() { super(DispatchCallbackRunnable::new, 20, 19); }
        static void handleSuccess(NoticeCallback c, JSONObject r) { c.shown(r); }
        static void handleError(NoticeCallback c, String e) { c.failed(e); }
    }

    static class WalletCallback extends RawCallback {
        WalletCallback() { super(DispatchCallbackRunnable::new, 22, 21); }
        static void handleSuccess(WalletCallback c, JSONObject r) { c.shown(r); }
        static void handleError(WalletCallback c, String e) { c.failed(e); }
    }

    static class ProfileCallback extends RawCallback {
        ProfileCallback() { super(DispatchCallbackRunnable::new, 23, 24); }
        static void handleSuccess(ProfileCallback c, JSONObject r) { c.shown(r); }
        static void handleError(ProfileCallback c, String e) { c.failed(e); }
    }

    static class BidHistoryCallback extends RawCallback {
        BidHistoryCallback() { super(DispatchCallbackRunnable::new, 26, 25); }
        static void handleSuccess(BidHistoryCallback c, JSONObject r) { c.shown(r); }
        static void handleError(BidHistoryCallback c, String e) { c.failed(e); }
    }

    static class WinHistoryCallback extends RawCallback {
        WinHistoryCallback() { super(DispatchCallbackRunnable::new, 28, 27); }
        static void handleSuccess(WinHistoryCallback c, JSONObject r) { c.shown(r); }
        static void handleError(WinHistoryCallback c, String e) { c.failed(e); }
    }

    static class SettingsCallback extends RawCallback {
        /**
         * This is the only class here with two different dispatchers: success goes through
         * DispatchCallbackRunnable with kind 29, errors through ApiResultRunnable with kind 0.
         */
        SettingsCallback() { super(DispatchCallbackRunnable::new, 29, ApiResultRunnable::new, 0); }
        static void handleSuccess(SettingsCallback c, JSONObject r) { c.shown(r); }
        static void handleError(SettingsCallback c, String e) { c.failed(e); }
    }

    static class ContactCallback extends RawCallback {
        /**
         * This class and the following ones through VersionCallback use the two-int constructor,
         * so ApiResultRunnable handles both outcomes.
         */
        ContactCallback() { super(2, 1); }
        static void handleSuccess(ContactCallback c, JSONObject r) { c.shown(r); }
        static void handleError(ContactCallback c, String e) { c.failed(e); }
    }

    static class StarlineMarketsCallback extends RawCallback {
        StarlineMarketsCallback() { super(3, 4); }
        static void handleSuccess(StarlineMarketsCallback c, JSONObject r) { c.shown(r); }
        static void handleError(StarlineMarketsCallback c, String e) { c.failed(e); }
    }

    static class StarlineResultsCallback extends RawCallback {
        StarlineResultsCallback() { super(5, 6); }
        static void handleSuccess(StarlineResultsCallback c, JSONObject r) { c.shown(r); }
        static void handleError(StarlineResultsCallback c, String e) { c.failed(e); }
    }

    static class StarlineRatesCallback extends RawCallback {
        StarlineRatesCallback() { super(7, 8); }
        static void handleSuccess(StarlineRatesCallback c, JSONObject r) { c.shown(r); }
        static void handleError(StarlineRatesCallback c, String e) { c.failed(e); }
    }

    static class GaliMarketsCallback extends RawCallback {
        GaliMarketsCallback() { super(10, 9); }
        static void handleSuccess(GaliMarketsCallback c, JSONObject r) { c.shown(r); }
        static void handleError(GaliMarketsCallback c, String e) { c.failed(e); }
    }

    static class GaliResultsCallback extends RawCallback {
        GaliResultsCallback() { super(12, 11); }
        static void handleSuccess(GaliResultsCallback c, JSONObject r) { c.shown(r); }
        static void handleError(GaliResultsCallback c, String e) { c.failed(e); }
    }

    static class GaliRatesCallback extends RawCallback {
        GaliRatesCallback() { super(13, 14); }
        static void handleSuccess(GaliRatesCallback c, JSONObject r) { c.shown(r); }
        static void handleError(GaliRatesCallback c, String e) { c.failed(e); }
    }

    static class DepositHistoryCallback extends RawCallback {
        DepositHistoryCallback() { super(16, 15); }
        static void handleSuccess(DepositHistoryCallback c, JSONObject r) { c.shown(r); }
        static void handleError(DepositHistoryCallback c, String e) { c.failed(e); }
    }

    static class WithdrawHistoryCallback extends RawCallback {
        WithdrawHistoryCallback() { super(18, 17); }
        static void handleSuccess(WithdrawHistoryCallback c, JSONObject r) { c.shown(r); }
        static void handleError(WithdrawHistoryCallback c, String e) { c.failed(e); }
    }

    static class TransferHistoryCallback extends RawCallback {
        TransferHistoryCallback() { super(20, 19); }
        static void handleSuccess(TransferHistoryCallback c, JSONObject r) { c.shown(r); }
        static void handleError(TransferHistoryCallback c, String e) { c.failed(e); }
    }

    static class BankDetailsCallback extends RawCallback {
        BankDetailsCallback() { super(22, 21); }
        static void handleSuccess(BankDetailsCallback c, JSONObject r) { c.shown(r); }
        static void handleError(BankDetailsCallback c, String e) { c.failed(e); }
    }

    static class UpiDetailsCallback extends RawCallback {
        UpiDetailsCallback() { super(24, 23); }
        static void handleSuccess(UpiDetailsCallback c, JSONObject r) { c.shown(r); }
        static void handleError(UpiDetailsCallback c, String e) { c.failed(e); }
    }

    static class SliderCallback extends RawCallback {
        SliderCallback() { super(26, 25); }
        static void handleSuccess(SliderCallback c, JSONObject r) { c.shown(r); }
        static void handleError(SliderCallback c, String e) { c.failed(e); }
    }

    static class VersionCallback extends RawCallback {
        VersionCallback() { super(27, 28); }
        static void handleSuccess(VersionCallback c, JSONObject r) { c.shown(r); }
        static void handleError(VersionCallback c, String e) { c.failed(e); }
    }

    static class HowToPlayCallback extends RawCallback {
        /**
         * Has no success dispatcher, so an answer is written by shown inside onSuccess; only
         * errors are posted, with kind 29, and there is no handleSuccess.
         */
        HowToPlayCallback() { super(null, -1, ApiResultRunnable::new, 29); }
        static void handleError(HowToPlayCallback c, String e) { c.failed(e); }
    }

    static class JodiCallback extends RawCallback {
        /**
         * The ApiSingleArgRunnable kinds start again from 1.
         */
        JodiCallback() { super(ApiSingleArgRunnable::new, 2, 1); }
        static void handleSuccess(JodiCallback c, JSONObject r) { c.shown(r); }
        static void handleError(JodiCallback c, String e) { c.failed(e); }
    }

    static class PanaCallback extends RawCallback {
        PanaCallback() { super(ApiSingleArgRunnable::new, 3, 4); }
        static void handleSuccess(PanaCallback c, JSONObject r) { c.shown(r); }
        static void handleError(PanaCallback c, String e) { c.failed(e); }
    }

    static class RecordsCallback extends RawCallback {
        RecordsCallback() { super(ApiSingleArgRunnable::new, 5, 6); }
        static void handleSuccess(RecordsCallback c, JSONObject r) { c.shown(r); }
        static void handleError(RecordsCallback c, String e) { c.failed(e); }
    }

    static class ChartCallback extends RawCallback {
        /**
         * The reverse of HowToPlayCallback: success posts with kind 0, and errors go to failed
         * directly, so there is no handleError.
         */
        ChartCallback() { super(ApiSingleArgRunnable::new, 0, null, -1); }
        static void handleSuccess(ChartCallback c, JSONObject r) { c.shown(r); }
    }

    /** The one market's row; its handlers carry the row's label. */
    static class DetailCallback extends RawCallback {
        /**
         * Overrides both paths to post ApiCallbackRunnable2, passing the label along with kind 7
         * for success and 8 for errors.
         */
        @Override public void onSuccess(JSONObject r) { row.post(new ApiCallbackRunnable2(this, r, label, 7)); }
        @Override public void onError(String e) { row.post(new ApiCallbackRunnable2(this, e, label, 8)); }
        /**
         * Writes the same text as shown and failed, but builds it from the label argument instead
         * of the field.
         */
        static void handleSuccess(DetailCallback c, JSONObject r, String label) { c.row.setText(label + "\n" + text(r)); }
        static void handleError(DetailCallback c, String e, String label) { c.row.setText(c.row.getContext().getString(R.string.raw_error, label, e)); }
    }
}
