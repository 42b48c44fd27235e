/*
 * Holds six named int values as compile-time constants, with no state or methods, for other code
 * to read directly.
 */
package io.github.tortetro.openiap.xv.constants;

public final class Constants {

    /**
     * Compile-time constants are copied into each class that reads them, so changing a value means
     * recompiling those readers.
     */
    public static final int VALUE_NEG_1953737066 = -1953737066;

    public static final int VALUE_1844454748 = 1844454748;

    public static final int VALUE_1228791880 = 1228791880;

    public static final int VALUE_632848361 = 632848361;

    public static final int VALUE_1494468365 = 1494468365;

    public static final int VALUE_2146973137 = 2146973137;
}
