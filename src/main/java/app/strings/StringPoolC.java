/*
 * Provides ten static accessors, each of which builds a literal int array on every call and
 * returns StringDecoder.decode of that array with a method-specific int. The class keeps no state,
 * so the results depend only on these literals and on decode.
 */
package app.strings;

/**
 * Package-private with no fields, so callers outside app.strings cannot use it.
 */
class StringPoolC {

    static String value1() {
        return StringDecoder.decode(new int[] {5491115, 58793315, 90393330, 53698792, 58515505, 45074380, 75185580, 59959945, 98668872, 5155505}, 73);
    }

    static String value2() {
        return StringDecoder.decode(new int[] {39103324, 41554404, 25739990, 40527721, 36551116, 19783312}, 573);
    }

    static String value3() {
        return StringDecoder.decode(new int[] {23927777, 54771112, 29102202, 5318880, 18575475, 90841116, 15619945, 89507763, 64133303, 19034460}, 105);
    }

    static String value4() {
        // The only single-element array in this class.
        return StringDecoder.decode(new int[] {46401108}, 366);
    }

    static String value5() {
        return StringDecoder.decode(new int[] {99244444, 12806672, 68753303, 61908880, 74783285, 38117812}, 553);
    }

    static String value6() {
        return StringDecoder.decode(new int[] {27677805, 54891105, 31518880, 82604396, 5629909, 72159855, 57085580}, 185);
    }

    static String value7() {
        return StringDecoder.decode(new int[] {60131115, 18056702, 58032196, 7007665, 2975540, 9662202, 72502220, 92989927, 28695580, 76084416}, 281);
    }

    static String value8() {
        return StringDecoder.decode(new int[] {38662230, 34043351, 52788784, 17072190, 10009972}, 334);
    }

    static String value9() {
        return StringDecoder.decode(new int[] {17816606, 74849855, 68129945, 20153300}, 259);
    }

    static String value10() {
        return StringDecoder.decode(new int[] {61576690, 7763285, 35902210, 49824400}, 21);
    }

}
