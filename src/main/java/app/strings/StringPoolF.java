/*
 * Yields ten Strings, each computed by StringDecoder.decode from an int array literal and an int
 * given in the method. The class caches nothing, so repeated calls allocate and decode again.
 */
package app.strings;

/**
 * Package-private and field-less; its methods are reached only from app.strings.
 */
class StringPoolF {

    static String value1() {
        return StringDecoder.decode(new int[] {46177560, 55007798, 14613333, 60802218, 3921111, 68114464, 41125525, 8351111, 78055550}, 108);
    }

    static String value2() {
        return StringDecoder.decode(new int[] {54831099}, 393);
    }

    static String value3() {
        return StringDecoder.decode(new int[] {13519873, 41293339, 28466570, 83655580, 66464456, 62452194, 56122220, 97491105, 16028800}, 339);
    }

    static String value4() {
        return StringDecoder.decode(new int[] {53563336, 63902200, 50368928, 21039945, 20067700}, 116);
    }

    static String value5() {
        return StringDecoder.decode(new int[] {8511117}, 322);
    }

    static String value6() {
        return StringDecoder.decode(new int[] {59278896, 13731097, 2924456, 59091049}, 581);
    }

    static String value7() {
        return StringDecoder.decode(new int[] {94648896, 84271097, 58555570, 83995250}, 320);
    }

    static String value8() {
        return StringDecoder.decode(new int[] {14125525, 87623345, 66263333}, 577);
    }

    static String value9() {
        // The longest array here, 14 elements; value2 and value5 pass single elements.
        return StringDecoder.decode(new int[] {45191112, 30429873, 10654484, 34948608, 87571105, 5103345, 90768928, 8878256, 33497805, 77294420, 65468976, 28486606, 66255160, 16604232}, 59);
    }

    static String value10() {
        return StringDecoder.decode(new int[] {94963345, 72614404, 7376684, 98321118, 83799909, 5611114}, 504);
    }

}
