package com.google.android.gms.ads;

// Stand-in for AdMob's paid-event value: micros of the currency, its code and a precision type
// (the stand-ins send 3, a precise value).
public final class AdValue {
    /**
     * The SDK names these codes in AdValue.PrecisionType; no such constants exist here.
     */
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    @Override
    public String toString() {
        return "AdValue{" + valueMicros + " micros " + currencyCode + ", precision=" + precisionType + "}";
    }
}
