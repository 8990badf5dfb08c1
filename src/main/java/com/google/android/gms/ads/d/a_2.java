/*
 * Holds seven int constants in a nested class, assigned consecutive hexadecimal values in a static
 * initializer instead of in their declarations.
 */
package com.google.android.gms.ads.d;

public final class a_2 {

    public static final class a_3 {
        public static final int s1;
        public static final int s2;
        public static final int s3;
        public static final int s4;
        public static final int s5;
        public static final int s6;
        public static final int s7;

        static {
            s1 = 0x7f0e009b;
            s2 = 0x7f0e009c;
            s3 = 0x7f0e009d;
            s4 = 0x7f0e009e;
            s5 = 0x7f0e009f;
            s6 = 0x7f0e00a0;
            s7 = 0x7f0e00a1;
        }
    }

}
