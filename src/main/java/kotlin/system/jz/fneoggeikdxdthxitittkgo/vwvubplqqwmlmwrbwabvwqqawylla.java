/*
 * Holds three public int constants in a final class with no methods.
 */
package kotlin.system.jz.fneoggeikdxdthxitittkgo;

public final class vwvubplqqwmlmwrbwabvwqqawylla {

    /**
     * These compile-time constants are inlined into classes that read them when those classes
     * compile.
     */
    public static final int URQYVNFZYZ = 2044438702;
    public static final int WUWZYUDRAR = 276421079;
    public static final int WWVDHWGTNR = -1124715593;
}
