/*
 * Holds ten package-private static methods, each returning the String that StringDecoder.decode
 * produces from a fixed int array and a per-method int second argument. Nothing is stored in the
 * class: every call builds a new array and runs decode again, so a caller that uses a value often
 * pays for the decode each time.
 */
package app.strings;

/**
 * Has no fields and no declared constructor; only code in app.strings can reach its static
 * methods.
 */
class StringPoolA {

    static String value1() {
        // Array lengths vary by method, from one element in value3 to nine here, each paired with
        // its own int.
        return StringDecoder.decode(new int[] {74641116, 75512238, 87318840, 57546696, 76188928, 80958808, 77638912, 17176438, 17894400}, 584);
    }

    static String value2() {
        return StringDecoder.decode(new int[] {67236612, 26102194, 12306630, 48982216}, 507);
    }

    static String value3() {
        return StringDecoder.decode(new int[] {6249405}, 403);
    }

    static String value4() {
        return StringDecoder.decode(new int[] {26393291, 63911110, 38443300, 13748912, 49765555, 6524420, 92205500, 26342146, 36387700}, 211);
    }

    static String value5() {
        return StringDecoder.decode(new int[] {1346618, 8958776, 89184436, 94376606, 8009774, 7951101, 6578912, 12118920, 75113315, 64659999, 23591110}, 505);
    }

    static String value6() {
        return StringDecoder.decode(new int[] {60578776, 34075495, 86623297, 32744444, 64694468, 98707770, 44367812, 48802150, 46454420, 5685580, 80067602, 59493303, 55316684, 83795575, 87943315, 85001111, 91233330}, 362);
    }

    static String value7() {
        return StringDecoder.decode(new int[] {96255485, 68717770, 33237700, 60863342, 98702222, 24420, 11986600}, 32);
    }

    static String value8() {
        return StringDecoder.decode(new int[] {10467735, 74653327, 57051101, 20972210}, 318);
    }

    static String value9() {
        return StringDecoder.decode(new int[] {21242230, 2171116, 74004388, 2024336, 11111, 42264428, 71409909, 67388880}, 412);
    }

    static String value10() {
        return StringDecoder.decode(new int[] {1376672, 74811108, 80564388, 47897812, 14379918, 73639999, 18204456, 6569981}, 578);
    }

}
