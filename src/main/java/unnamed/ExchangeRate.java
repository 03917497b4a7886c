/*
 * Holds one stored exchange rate: its id, both currency names and the rate; clone returns a
 * shallow field copy, and a failed clone becomes an AssertionError.
 */
package unnamed;

/** A user-entered exchange rate: 1 fromCurrency = rate toCurrency (table Currency_directly). */
public class ExchangeRate implements Cloneable {

    public Integer id;
    public String fromCurrency;
    public String toCurrency;
    public Double rate;

    public ExchangeRate() {
    }

    @Override
    public ExchangeRate clone() {
        try {
            return (ExchangeRate) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
