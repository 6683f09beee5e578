/*
 * Gives ten package-private static methods, each returning what StringDecoder.decode makes of a
 * short literal int array and an int. Every call allocates its array anew, and no result is kept.
 */
package app.strings;

/**
 * Has no fields; only code in app.strings can call its methods.
 */
class StringPoolG {

    static String value1() {
        return StringDecoder.decode(new int[] {5182214, 24695505, 79674484}, 217);
    }

    static String value2() {
        // The only one-element array in this class; the others hold two to five elements.
        return StringDecoder.decode(new int[] {1777770}, 480);
    }

    static String value3() {
        return StringDecoder.decode(new int[] {88294292, 91909612}, 502);
    }

    static String value4() {
        return StringDecoder.decode(new int[] {61322224, 28638944, 36706594}, 138);
    }

    static String value5() {
        return StringDecoder.decode(new int[] {22367679, 79215560, 96414448, 42216630, 89152200}, 67);
    }

    static String value6() {
        return StringDecoder.decode(new int[] {24453291, 38498888, 50798920}, 341);
    }

    static String value7() {
        return StringDecoder.decode(new int[] {50112194, 85869999, 28263330}, 80);
    }

    static String value8() {
        return StringDecoder.decode(new int[] {42331112, 92463354, 23381110}, 241);
    }

    static String value9() {
        return StringDecoder.decode(new int[] {41056648, 2982194, 82825550, 42658824}, 493);
    }

    static String value10() {
        return StringDecoder.decode(new int[] {78712224, 5875535, 61012206}, 436);
    }

}
