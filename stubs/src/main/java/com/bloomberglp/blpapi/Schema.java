/* Stand-in for Bloomberg's blpapi (see README): the data type of an element. */
package com.bloomberglp.blpapi;

/**
 * Data type codes to switch on; blpapi also has types such as BYTE, DECIMAL and ENUMERATION, which
 * this stub lacks, and its numbering differs.
 */
public class Schema {

    public static class Datatype {

        /** The numeric codes of the data types, as BloombergDataUtil switches on them. */
        public static class Constants {
            public static final int BOOL = 1;
            public static final int CHAR = 2;
            public static final int INT32 = 3;
            public static final int INT64 = 4;
            public static final int FLOAT32 = 5;
            public static final int FLOAT64 = 6;
            public static final int STRING = 7;
            public static final int BYTEARRAY = 8;
            public static final int DATE = 9;
            public static final int TIME = 10;
            public static final int DATETIME = 11;
            public static final int SEQUENCE = 12;
        }

        static final Datatype DATE = new Datatype(Constants.DATE);
        static final Datatype STRING = new Datatype(Constants.STRING);
        static final Datatype FLOAT64 = new Datatype(Constants.FLOAT64);
        static final Datatype INT64 = new Datatype(Constants.INT64);
        static final Datatype DATETIME = new Datatype(Constants.DATETIME);
        static final Datatype SEQUENCE = new Datatype(Constants.SEQUENCE);

        private final int code;

        private Datatype(int code) {
            this.code = code;
        }

        public int intValue() {
            return code;
        }
    }
}
