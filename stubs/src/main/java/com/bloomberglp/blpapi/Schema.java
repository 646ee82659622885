/* Stand-in for Bloomberg's blpapi (see README): the data type of an element. */
package com.bloomberglp.blpapi;

public class Schema {

    /** The codes as BloombergDataUtil reads them. */
    public static class Datatype {

        static final Datatype DATE = new Datatype(2);
        /** A code that BloombergDataUtil does not list, so it reads the value as a string. */
        static final Datatype STRING = new Datatype(4);
        static final Datatype FLOAT64 = new Datatype(6);
        static final Datatype INT64 = new Datatype(8);
        static final Datatype DATETIME = new Datatype(10);
        static final Datatype SEQUENCE = new Datatype(258);

        private final int code;

        private Datatype(int code) {
            this.code = code;
        }

        public int intValue() {
            return code;
        }
    }
}
