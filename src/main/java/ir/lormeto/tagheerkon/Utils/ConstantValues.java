package ir.lormeto.tagheerkon.Utils;

public class ConstantValues {

    /** The eraser's background: 1 is transparent_1, 2 is transparent_2. */
    public static int eraser_bg = 1;
}
