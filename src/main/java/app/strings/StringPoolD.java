/*
 * Returns ten Strings through package-private static methods, each handing StringDecoder.decode a
 * fresh int array and a fixed int. Nothing is remembered between calls, so each call does the full
 * decode work again, which matters most for value1 and value9 with their long arrays.
 */
package app.strings;

/**
 * Stateless holder, reachable only from app.strings.
 */
class StringPoolD {

    static String value1() {
        // The longest array in this class, 27 elements, so this call does the most decode work
        // each time.
        return StringDecoder.decode(new int[] {82681099, 17703291, 50706648, 27721108, 4703294, 22964388, 9167693, 34613321, 67633231, 26973303, 62752230, 74048920, 22837679, 40583309, 62978808, 13071075, 73436606, 4651121, 43326480, 44772194, 447798, 64477679, 18866654, 94647707, 21441116, 50218808, 89528912}, 424);
    }

    static String value2() {
        // One of two single-element arrays here, alongside value7.
        return StringDecoder.decode(new int[] {84154332}, 369);
    }

    static String value3() {
        return StringDecoder.decode(new int[] {50976594, 70461111, 45751100, 86111101}, 50);
    }

    static String value4() {
        return StringDecoder.decode(new int[] {29861109, 1592230, 77112206, 6967525, 60108808, 16513363}, 133);
    }

    static String value5() {
        return StringDecoder.decode(new int[] {65144432, 44387777, 88848824, 70942092, 88164464, 39631120, 27213348}, 186);
    }

    static String value6() {
        return StringDecoder.decode(new int[] {40024284, 25749657, 94097462}, 132);
    }

    static String value7() {
        return StringDecoder.decode(new int[] {13893231}, 460);
    }

    static String value8() {
        return StringDecoder.decode(new int[] {78385575, 46643348, 86904388, 43758928, 89468936, 83351115, 61261067, 90652222, 79659900, 99058808}, 282);
    }

    static String value9() {
        return StringDecoder.decode(new int[] {44248928, 13368952, 9577735, 12752232, 60595580, 51695505, 98854456, 42336390, 91611117, 46685580, 96778832, 41863252, 57456666, 17309963, 58817707, 63981110}, 82);
    }

    static String value10() {
        return StringDecoder.decode(new int[] {10316696, 56305595, 29157735, 7826696, 12522232, 51956606, 49365570, 78205425, 75565575, 24101101, 89494456, 4701078, 50417679, 88389981, 39169909}, 89);
    }

}
