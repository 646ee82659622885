/* Stand-in for the Activ ContentGateway API (see README): only what the activJava code calls. */
package com.activfinancial.middleware.fieldtypes;

import java.math.BigDecimal;

/** A price (type 6). */
public class TRational extends FieldType {

    private final Rational rational;

    /** @throws NumberFormatException if the text is not a decimal number */
    public TRational(String text) {
        super(6, text);
        rational = new Rational(text, new BigDecimal(text).doubleValue());
    }

    public Rational getRational() {
        return rational;
    }

    /** The number of a TRational. */
    public static final class Rational {

        private final String text;
        private final double value;

        private Rational(String text, double value) {
            this.text = text;
            this.value = value;
        }

        public double getDouble() {
            return value;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
