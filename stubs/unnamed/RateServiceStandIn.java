package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * STAND-IN for the online exchange-rate service the rate screen asked (ExchangeRateTask); that
 * service can't be reached here. It answers from the rates stored on this device: the direct rate,
 * the inverse of the opposite one, or a cross rate through a third currency; null when none of
 * these is known.
 */
public final class RateServiceStandIn {

    public static Double fetch(Context context, String fromCode, String toCode) {
        ArrayList<ExchangeRate> rates = Preconditions.loadRates(context);
        Double direct = rate(fromCode, toCode, rates);
        if (direct != null) return direct;
        for (ExchangeRate via : rates) {
            if (via == null || via.fromCurrency == null || !fromCode.equalsIgnoreCase(via.fromCurrency)
                    || via.rate == null) continue;
            Double second = rate(via.toCurrency, toCode, rates);
            if (second != null) return via.rate * second;
        }
        return null;
    }

    private static Double rate(String from, String to, ArrayList<ExchangeRate> rates) {
        ExchangeRate rate = Preconditions.findRate(from, to, rates);
        if (rate != null && rate.rate != null && rate.rate > 0) return rate.rate;
        ExchangeRate back = Preconditions.findRate(to, from, rates);
        if (back != null && back.rate != null && back.rate > 0) return 1d / back.rate;
        return null;
    }
}
