/*
 * Supplies ten package-private static String values, each obtained by calling StringDecoder.decode
 * on a literal int array and an int. No result is cached in this class, so each call repeats the
 * decode.
 */
package app.strings;

/**
 * Its static methods are visible only inside app.strings.
 */
class StringPoolB {

    static String value1() {
        return StringDecoder.decode(new int[] {98628864, 78777665, 74923306, 65703336}, 479);
    }

    static String value2() {
        return StringDecoder.decode(new int[] {6596690, 59366600, 80566642, 58175475, 36267826, 21332202, 69236684}, 263);
    }

    static String value3() {
        return StringDecoder.decode(new int[] {20159891, 70339936}, 200);
    }

    static String value4() {
        return StringDecoder.decode(new int[] {31106714}, 393);
    }

    static String value5() {
        return StringDecoder.decode(new int[] {52545520}, 331);
    }

    static String value6() {
        return StringDecoder.decode(new int[] {85979873, 49077777, 48682236}, 200);
    }

    static String value7() {
        return StringDecoder.decode(new int[] {46492202, 60574480, 15937812}, 355);
    }

    static String value8() {
        return StringDecoder.decode(new int[] {32062218}, 577);
    }

    static String value9() {
        return StringDecoder.decode(new int[] {90368784}, 349);
    }

    static String value10() {
        return StringDecoder.decode(new int[] {1355525, 83231109, 10487805, 19749945}, 508);
    }

}
