package app.ui;

/** One place to pay a manual deposit to, as the server lists it. */
public class PaymentDetail {
    /**
     * Unset fields stay at Java defaults: null strings and id 0.
     */
    public int id;
    public String qrCodeUrl;
    public String upiId;
    public String bankDetails;
}
