/*
 * Exposes ten package-private static methods that each return StringDecoder.decode applied to a
 * literal int array and an int. Since no field holds the results, every call allocates a new array
 * and decodes it again.
 */
package app.strings;

/**
 * Has no state of its own; it is usable only within app.strings.
 */
class StringPoolE {

    static String value1() {
        return StringDecoder.decode(new int[] {33707777, 11494456, 57343309, 53334388, 73941110, 3607735, 54132198}, 55);
    }

    static String value2() {
        // value2 and value3 pass one-element arrays; the other methods here pass seven to eleven
        // elements.
        return StringDecoder.decode(new int[] {60447266}, 584);
    }

    static String value3() {
        return StringDecoder.decode(new int[] {91162122}, 567);
    }

    static String value4() {
        return StringDecoder.decode(new int[] {94833234, 7484444, 75091110, 11516270, 19841111, 94395570, 66819927, 12377679, 68462220, 22842210, 82135495}, 110);
    }

    static String value5() {
        return StringDecoder.decode(new int[] {53631117, 47838928, 60952218, 83829855, 66585575, 89217777, 35396702, 38305570, 20089891, 29001101}, 144);
    }

    static String value6() {
        return StringDecoder.decode(new int[] {9627819, 7708928, 85442218, 90175475, 4057763, 39652202, 27587700, 76607735, 60212234, 95031109}, 511);
    }

    static String value7() {
        return StringDecoder.decode(new int[] {79766594, 79506648, 97894420, 72391099, 34688856, 8284420, 27419900}, 339);
    }

    static String value8() {
        return StringDecoder.decode(new int[] {46373237, 91135570, 96589927, 32885485, 89608880, 3571105, 29209891}, 403);
    }

    static String value9() {
        return StringDecoder.decode(new int[] {54834388, 82716612, 77146570, 56438920, 69797812, 81778776, 61266696, 22442234, 5842230}, 197);
    }

    static String value10() {
        return StringDecoder.decode(new int[] {26941079, 46954456, 39206618, 96867679, 24138880, 51404420, 1431099, 87847665, 42456702, 95851112}, 296);
    }

}
