/*
 * Holds four values, each set once in the constructor and only read back through the getters.
 * logoResId is an int resource id.
 */
package app.ui;

/** A bank in BankSelectionDialog's list: name, short name, logo and IFSC prefix. */
public class Bank {
    private final String name;
    private final String shortName;
    private final int logoResId;
    private final String ifscPrefix;

    public Bank(String name, String shortName, int logoResId, String ifscPrefix) {
        this.name = name;
        this.shortName = shortName;
        this.logoResId = logoResId;
        this.ifscPrefix = ifscPrefix;
    }

    public String getName() { return name; }
    public String getShortName() { return shortName; }
    public int getLogoResId() { return logoResId; }
    public String getIfscPrefix() { return ifscPrefix; }
}
