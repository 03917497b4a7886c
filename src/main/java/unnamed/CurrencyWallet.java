package unnamed;

/** A currency wallet: one currency inside a purse (table CurrencyWallet). */
public class CurrencyWallet implements Cloneable {

    // Stored columns (WalletUtils.walletColumns).
    public Integer id;
    public Integer purseId;
    public Integer currencyId;
    public String title;
    public Double firstCash;
    public Integer position;
    public Long serverId;

    // Filled by the screens and stores while showing or converting the wallet.
    public Double balance;
    public String symbol;
    public String code;
    public Integer groupId;
    public Integer precision;
    public Double rate;
    public Object owner;
    public Object details;
    public Object resolved;

    public CurrencyWallet() {
    }

    @Override
    public CurrencyWallet clone() {
        try {
            return (CurrencyWallet) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
