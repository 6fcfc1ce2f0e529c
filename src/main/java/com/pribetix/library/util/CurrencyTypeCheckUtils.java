package com.pribetix.library.util;

import java.util.Currency;

public final class CurrencyTypeCheckUtils {

    private CurrencyTypeCheckUtils() {
    }

    /** Whether the text is an ISO 4217 currency code, such as "USD". */
    public static boolean isValidCurrencyType(String currencyType) {
        if (currencyType == null || currencyType.length() != 3) {
            return false;
        }
        try {
            return Currency.getInstance(currencyType).getCurrencyCode().equals(currencyType);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
