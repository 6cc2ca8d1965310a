/*
 * Converts Arabic text in logical order into presentation-form glyphs from a table keyed by code
 * point, but only when SdkVersion.getSdkInt() is 10 or less; on later versions both public methods
 * return their input unchanged. joiningType reads a character's joining flags and glyphAt picks a
 * glyph from the same row. reshape walks the string once with a window of previous, current and
 * next characters, and picks each form from whether the neighbours join. It merges lam followed by
 * an alef-type letter into one glyph and carries the last letter across combining marks in
 * lastDone. reshapeWithAsciiComma repeats that walk and also replaces each Arabic comma with ','.
 */
package com.dalmelin.manager.views.aViews;

/**
 * Replaces Arabic letters with their contextual glyph forms on old platform versions
 * (SDK 10 and below) that do not shape Arabic text themselves.
 */
public final class ArabicShaper {

    /**
     * These values are compared with the low four bits of a row's flag column: 0 for rows with no
     * glyphs, 1 for the dual-joining letters (0x881) and 3 only for lam (0x883), with 4 and 6
     * matched as literals for right-joining and alef-type rows. FINAL also serves as the offset 2
     * added to j, which moves from the isolated/final pair to the initial/medial pair.
     */
    private static final int UNSHAPED = 0;
    private static final int ISOLATED = 1;
    private static final int FINAL = 2;
    private static final int MEDIAL = 3;
    /**
     * In the table this bit is set on every letter that connects to the letter before it. It is
     * tested on the next character to decide whether the current letter connects forward.
     */
    private static final int JOINS_RIGHT = 0x800;
    /**
     * This bit is set only in 0x881 and 0x883 rows. It is tested on the previous character to
     * decide whether the current letter takes a connected form (j = 1).
     */
    private static final int JOINS_DUAL = 0x80;
    /**
     * These two are whole flag values, compared with ==, for combining marks (0xA) and for
     * non-joining letters such as 0x621 (0xC).
     */
    private static final int JOINING_TRANSPARENT = 0xA;
    private static final int JOINING_NON_JOINING = 0xC;
    // Rows indexed by (char - 0x621): column 1 holds the joining flags, glyph forms start at column 2.
    // Forms: isolated, final, initial, medial; alef rows (type 6) hold lam-alef isolated and final in the last two.
    private static final char[][] forms = {
            {0x621,0xC,0xFE80}, {0x622,0x806,0xFE81,0xFE82,0xFEF5,0xFEF6}, {0x623,0x806,0xFE83,0xFE84,0xFEF7,0xFEF8},
            {0x624,0x804,0xFE85,0xFE86}, {0x625,0x806,0xFE87,0xFE88,0xFEF9,0xFEFA},
            {0x626,0x881,0xFE89,0xFE8A,0xFE8B,0xFE8C}, {0x627,0x806,0xFE8D,0xFE8E,0xFEFB,0xFEFC},
            {0x628,0x881,0xFE8F,0xFE90,0xFE91,0xFE92}, {0x629,0x804,0xFE93,0xFE94},
            {0x62A,0x881,0xFE95,0xFE96,0xFE97,0xFE98}, {0x62B,0x881,0xFE99,0xFE9A,0xFE9B,0xFE9C},
            {0x62C,0x881,0xFE9D,0xFE9E,0xFE9F,0xFEA0}, {0x62D,0x881,0xFEA1,0xFEA2,0xFEA3,0xFEA4},
            {0x62E,0x881,0xFEA5,0xFEA6,0xFEA7,0xFEA8}, {0x62F,0x804,0xFEA9,0xFEAA}, {0x630,0x804,0xFEAB,0xFEAC},
            {0x631,0x804,0xFEAD,0xFEAE}, {0x632,0x804,0xFEAF,0xFEB0}, {0x633,0x881,0xFEB1,0xFEB2,0xFEB3,0xFEB4},
            {0x634,0x881,0xFEB5,0xFEB6,0xFEB7,0xFEB8}, {0x635,0x881,0xFEB9,0xFEBA,0xFEBB,0xFEBC},
            {0x636,0x881,0xFEBD,0xFEBE,0xFEBF,0xFEC0}, {0x637,0x881,0xFEC1,0xFEC2,0xFEC3,0xFEC4},
            {0x638,0x881,0xFEC5,0xFEC6,0xFEC7,0xFEC8}, {0x639,0x881,0xFEC9,0xFECA,0xFECB,0xFECC},
            {0x63A,0x881,0xFECD,0xFECE,0xFECF,0xFED0}, {0x63B,0}, {0x63C,0}, {0x63D,0}, {0x63E,0}, {0x63F,0},
            {0x640,0x881,0x640,0x640,0x640,0x640}, {0x641,0x881,0xFED1,0xFED2,0xFED3,0xFED4},
            {0x642,0x881,0xFED5,0xFED6,0xFED7,0xFED8}, {0x643,0x881,0xFED9,0xFEDA,0xFEDB,0xFEDC},
            {0x644,0x883,0xFEDD,0xFEDE,0xFEDF,0xFEE0}, {0x645,0x881,0xFEE1,0xFEE2,0xFEE3,0xFEE4},
            {0x646,0x881,0xFEE5,0xFEE6,0xFEE7,0xFEE8}, {0x647,0x881,0xFEE9,0xFEEA,0xFEEB,0xFEEC},
            {0x648,0x804,0xFEED,0xFEEE}, {0x649,0x881,0xFEEF,0xFEF0,0xFBE8,0xFBE9},
            {0x64A,0x881,0xFEF1,0xFEF2,0xFEF3,0xFEF4}, {0x64B,0xA,0x64B}, {0x64C,0xA,0x64C}, {0x64D,0xA,0x64D},
            {0x64E,0xA,0x64E}, {0x64F,0xA,0x64F}, {0x650,0xA,0x650}, {0x651,0xA,0x651}, {0x652,0xA,0x652},
            {0x653,0xA,0x653}, {0x654,0xA,0x654}, {0x655,0xA,0x655}, {0x656,0xA,0x656}, {0x657,0xA,0x657},
            {0x658,0xA,0x658}, {0x659,0xA,0x659}, {0x65A,0xA,0x65A}, {0x65B,0xA,0x65B}, {0x65C,0xA,0x65C},
            {0x65D,0xA,0x65D}, {0x65E,0xA,0x65E}, {0x65F,0xA,0x65F}, {0x660,0}, {0x661,0}, {0x662,0}, {0x663,0},
            {0x664,0}, {0x665,0}, {0x666,0}, {0x667,0}, {0x668,0}, {0x669,0}, {0x66A,0}, {0x66B,0}, {0x66C,0},
            {0x66D,0}, {0x66E,0}, {0x66F,0}, {0x670,0xA,0x670}, {0x671,0x804,0xFB50,0xFB51}, {0x672,0}, {0x673,0},
            {0x674,0}, {0x675,0}, {0x676,0}, {0x677,0xC,0xFBDD}, {0x678,0}, {0x679,0x881,0xFB66,0xFB67,0xFB68,0xFB69},
            {0x67A,0x881,0xFB5E,0xFB5F,0xFB60,0xFB61}, {0x67B,0x881,0xFB52,0xFB53,0xFB54,0xFB55}, {0x67C,0}, {0x67D,0},
            {0x67E,0x881,0xFB56,0xFB57,0xFB58,0xFB59}, {0x67F,0x881,0xFB62,0xFB63,0xFB64,0xFB65},
            {0x680,0x881,0xFB5A,0xFB5B,0xFB5C,0xFB5D}, {0x681,0}, {0x682,0}, {0x683,0x881,0xFB76,0xFB77,0xFB78,0xFB79},
            {0x684,0x881,0xFB72,0xFB73,0xFB74,0xFB75}, {0x685,0}, {0x686,0x881,0xFB7A,0xFB7B,0xFB7C,0xFB7D},
            {0x687,0x881,0xFB7E,0xFB7F,0xFB80,0xFB81}, {0x688,0x804,0xFB88,0xFB89}, {0x689,0}, {0x68A,0}, {0x68B,0},
            {0x68C,0x804,0xFB84,0xFB85}, {0x68D,0x804,0xFB82,0xFB83}, {0x68E,0x804,0xFB86,0xFB87}, {0x68F,0},
            {0x690,0}, {0x691,0x804,0xFB8C,0xFB8D}, {0x692,0}, {0x693,0}, {0x694,0}, {0x695,0}, {0x696,0}, {0x697,0},
            {0x698,0x804,0xFB8A,0xFB8B}, {0x699,0}, {0x69A,0}, {0x69B,0}, {0x69C,0}, {0x69D,0}, {0x69E,0}, {0x69F,0},
            {0x6A0,0}, {0x6A1,0}, {0x6A2,0}, {0x6A3,0}, {0x6A4,0x881,0xFB6A,0xFB6B,0xFB6C,0xFB6D}, {0x6A5,0},
            {0x6A6,0x881,0xFB6E,0xFB6F,0xFB70,0xFB71}, {0x6A7,0}, {0x6A8,0}, {0x6A9,0x881,0xFB8E,0xFB8F,0xFB90,0xFB91},
            {0x6AA,0}, {0x6AB,0}, {0x6AC,0}, {0x6AD,0x881,0xFBD3,0xFBD4,0xFBD5,0xFBD6}, {0x6AE,0},
            {0x6AF,0x881,0xFB92,0xFB93,0xFB94,0xFB95}, {0x6B0,0}, {0x6B1,0x881,0xFB9A,0xFB9B,0xFB9C,0xFB9D}, {0x6B2,0},
            {0x6B3,0x881,0xFB96,0xFB97,0xFB98,0xFB99}, {0x6B4,0}, {0x6B5,0}, {0x6B6,0}, {0x6B7,0}, {0x6B8,0},
            {0x6B9,0}, {0x6BA,0x804,0xFB9E,0xFB9F}, {0x6BB,0x881,0xFBA0,0xFBA1,0xFBA2,0xFBA3}, {0x6BC,0}, {0x6BD,0},
            {0x6BE,0x881,0xFBAA,0xFBAB,0xFBAC,0xFBAD}, {0x6BF,0}, {0x6C0,0x804,0xFBA4,0xFBA5},
            {0x6C1,0x881,0xFBA6,0xFBA7,0xFBA8,0xFBA9}, {0x6C2,0}, {0x6C3,0}, {0x6C4,0}, {0x6C5,0x804,0xFBE0,0xFBE1},
            {0x6C6,0x804,0xFBD9,0xFBDA}, {0x6C7,0x804,0xFBD7,0xFBD8}, {0x6C8,0x804,0xFBDB,0xFBDC},
            {0x6C9,0x804,0xFBE2,0xFBE3}, {0x6CA,0}, {0x6CB,0x804,0xFBDE,0xFBDF},
            {0x6CC,0x881,0xFBFC,0xFBFD,0xFBFE,0xFBFF}, {0x6CD,0}, {0x6CE,0}, {0x6CF,0},
            {0x6D0,0x881,0xFBE4,0xFBE5,0xFBE6,0xFBE7}, {0x6D1,0}, {0x6D2,0x804,0xFBAE,0xFBAF}};

    /**
     * Returns column ind + 2 of the row for i (1569 is 0x621). There is no range check, so i must
     * lie in 0x621..0x6D2 and its row must have that column, or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    private static char glyphAt(char i, int ind) {
        return forms[i - 1569][ind + 2];
    }

    /**
     * Gives 0 for anything outside 0x621..0x6D2 (1569..1746), so spaces, Latin text, the padding
     * spaces and the Arabic comma all count as unshaped and never joining.
     */
    private static int joiningType(char i) {
        if (i < 1569 || i > 1746) return 0;
        return forms[i - 1569][1];
    }

    /**
     * The output stays in the input's order and can be shorter than the input, because each
     * lam-alef pair becomes one char. Empty input returns an empty string. On a shaping platform,
     * null input becomes " null " in the concatenation and then throws NullPointerException at
     * neww.length().
     */
    public static String reshape(String neww) {
        if (SdkVersion.getSdkInt() > 10)
            return neww;
        // The padding places position i of neww at i + 1 in old, so the previous character (i) and
        // the next one (i + 2) always exist. Being type 0, the spaces act as neighbours that do
        // not join.
        String old = " " + neww + " ";
        StringBuilder sb = new StringBuilder();
        int len = neww.length();
        int i = 0;
        // Holds the character that a following letter treats as its left neighbour when combining
        // marks sit between them; it starts as a space, whose type is 0.
        char lastDone = ' ';
        char p;
        char c;
        char n;
        int j;
        int shape = MEDIAL;
        // Each pass appends one char and advances i by 1, except the lam-alef case, which consumes
        // two input characters.
        while (i < len) {
            p = old.charAt(i);
            c = old.charAt(i + 1);
            n = old.charAt(i + 2);

            shape = joiningType(c);
            int rightShape = joiningType(n);
            int leftShape = joiningType(p);
            // A mark before the current letter does not break the join, so the letter before the
            // mark, kept in lastDone, decides the left side instead.
            if (leftShape == JOINING_TRANSPARENT) {
                leftShape = joiningType(lastDone);
                p = lastDone;
            }
            // j is 1 when the left neighbour is dual-joining, which selects final/medial over
            // isolated/initial; a right-joining letter such as 0x627 on the left leaves j at 0.
            boolean isLastShaped = ((leftShape & JOINS_DUAL) == JOINS_DUAL);
            j = isLastShaped ? 1 : 0;

            switch (shape & 0xF) {
                // Rows with flag 0 have no glyph columns, so the character is copied as it is;
                // glyphAt would run past such a row.
                case UNSHAPED:
                case 15:
                    sb.append(c);
                    i++;
                    break;
                // Take 0x628 three times. The first has j = 0 and a joining next letter, so it
                // gets column 4 (0xFE91). The middle has j = 1 and a joining next letter, so it
                // gets column 5 (0xFE92). The last has j = 1 and the padding as next, falls to the
                // else branch and gets column 3 (0xFE90).
                case ISOLATED:
                    if ((rightShape & JOINS_RIGHT) == JOINS_RIGHT) {
                        sb.append(glyphAt(c, j + FINAL));
                        i++;
                    } else if (rightShape == JOINING_NON_JOINING) {
                        sb.append(glyphAt(c, j));
                        i++;
                    } else if (rightShape == JOINING_TRANSPARENT) {
                        // Only one mark is looked past, and n is a mark only inside neww, so i + 3
                        // reaches at most the trailing space. With two marks in a row, the second
                        // mark is tested here; it lacks 0x800, so the letter gets its isolated or
                        // final form.
                        n = old.charAt(i + 3);
                        rightShape = joiningType(n);
                        boolean isNextJoiningRight = ((rightShape & JOINS_RIGHT) == JOINS_RIGHT);
                        if (isNextJoiningRight) {
                            sb.append(glyphAt(c, j + FINAL));
                            i++;
                        } else {
                            sb.append(glyphAt(c, j));
                            i++;
                        }
                    } else {
                        // This branch is reached when the next character has type 0, such as a
                        // space, a digit or the padding.
                        sb.append(glyphAt(c, j));
                        i++;
                    }
                    break;
                case MEDIAL:
                    // An alef-type next letter (low nibble 6) is merged with lam into column j + 4
                    // of the alef's row. For 0x644 0x627 at the start, j is 0, so forms[6][4] is
                    // appended and i skips both characters.
                    if ((rightShape & 0xF) == 6) {
                        sb.append(glyphAt(n, j + FINAL));
                        i += 2;
                    } else if ((rightShape & JOINS_RIGHT) == JOINS_RIGHT) {
                        sb.append(glyphAt(c, j + FINAL));
                        i++;
                    } else if (rightShape == JOINING_NON_JOINING) {
                        sb.append(glyphAt(c, j));
                        i++;
                    } else if (rightShape == JOINING_TRANSPARENT) {
                        n = old.charAt(i + 3);
                        rightShape = joiningType(n);
                        boolean isNextJoiningRight = ((rightShape & JOINS_RIGHT) == JOINS_RIGHT);
                        if (isNextJoiningRight) {
                            sb.append(glyphAt(c, j + FINAL));
                            i++;
                        } else {
                            sb.append(glyphAt(c, j));
                            i++;
                        }
                    } else {
                        sb.append(glyphAt(c, j));
                        i++;
                    }

                    break;
                // Right-joining letters (4) and alef-type letters (6) never connect forward, so
                // only the left side matters and j picks column 2 or 3.
                case 4:
                case 6:
                    sb.append(glyphAt(c, j));
                    i++;
                    break;
                case JOINING_TRANSPARENT:
                    // A mark's row holds the mark itself in column 2. p was already replaced by
                    // lastDone when this mark follows another mark, so storing it lets the next
                    // letter join across a whole chain of marks.
                    sb.append(glyphAt(c, 0));
                    i++;
                    lastDone = p;
                    break;
                case JOINING_NON_JOINING:
                    sb.append(glyphAt(c, 0));
                    i++;
                    // lastDone is updated as in the mark case, so a mark after this letter passes
                    // on this letter, whose flag 0xC has no 0x80 bit, and the letter after the
                    // mark stays unjoined on its left.
                    lastDone = p;
                    break;
                default:
                    // No row in the table has a low nibble that reaches this branch or case 15;
                    // such a row would get column 2.
                    sb.append(glyphAt(c, 0));
                    i++;
                    break;
            }
        }
        neww = sb.toString();
        return neww;
    }

    /**
     * Repeats the walk of reshape and differs only in the 0x60C check, so a change to the shaping
     * rules in one loop does not reach the other.
     */
    public static String reshapeWithAsciiComma(String neww) {
        if (SdkVersion.getSdkInt() > 10)
            return neww;
        String old = " " + neww + " ";
        StringBuilder sb = new StringBuilder();
        int len = neww.length();
        int i = 0;
        char lastDone = ' ';
        char p;
        char c;
        char n;
        int j;
        boolean isLastShaped;
        boolean isNextJoiningRight;
        int shape = MEDIAL;
        while (i < len) {
            p = old.charAt(i);
            c = old.charAt(i + 1);
            n = old.charAt(i + 2);

            shape = joiningType(c);
            int rightShape = joiningType(n);
            int leftShape = joiningType(p);
            // Arabic comma becomes an ASCII comma
            if (c == 0x60C) {
                sb.append(',');
                i++;
                // The comma skips the switch and leaves lastDone as it was. Being below the table,
                // it has type 0 as a neighbour, so a letter next to it takes an unconnected side.
                continue;
            }
            // A mark on the left is looked through via lastDone, as in reshape.
            if (leftShape == JOINING_TRANSPARENT) {
                leftShape = joiningType(lastDone);
                p = lastDone;
            }
            isLastShaped = ((leftShape & JOINS_DUAL) == JOINS_DUAL);
            j = isLastShaped ? 1 : 0;

            // The cases match reshape: 1 for dual-joining letters, 3 for lam with the lam-alef
            // merge, 4 and 6 for right-joining letters, 0xA for marks and 0xC for non-joining
            // letters.
            switch (shape & 0xF) {
                case UNSHAPED:
                case 15:
                    sb.append(c);
                    i++;
                    break;
                case ISOLATED:
                    if ((rightShape & JOINS_RIGHT) == JOINS_RIGHT) {
                        sb.append(glyphAt(c, j + FINAL));
                        i++;
                    } else if (rightShape == JOINING_NON_JOINING) {
                        sb.append(glyphAt(c, j));
                        i++;
                    } else if (rightShape == JOINING_TRANSPARENT) {
                        n = old.charAt(i + 3);
                        rightShape = joiningType(n);
                        isNextJoiningRight = ((rightShape & JOINS_RIGHT) == JOINS_RIGHT);
                        if (isNextJoiningRight) {
                            sb.append(glyphAt(c, j + FINAL));
                            i++;
                        } else {
                            sb.append(glyphAt(c, j));
                            i++;
                        }
                    } else {
                        sb.append(glyphAt(c, j));
                        i++;
                    }
                    break;
                case MEDIAL:
                    if ((rightShape & 0xF) == 6) {
                        // i advances by 2 here, so the alef is never visited on its own.
                        sb.append(glyphAt(n, j + FINAL));
                        i += 2;
                    } else if ((rightShape & JOINS_RIGHT) == JOINS_RIGHT) {
                        sb.append(glyphAt(c, j + FINAL));
                        i++;
                    } else if (rightShape == JOINING_NON_JOINING) {
                        sb.append(glyphAt(c, j));
                        i++;
                    } else if (rightShape == JOINING_TRANSPARENT) {
                        // Looks past a single mark only, as in reshape.
                        n = old.charAt(i + 3);
                        rightShape = joiningType(n);
                        isNextJoiningRight = ((rightShape & JOINS_RIGHT) == JOINS_RIGHT);
                        if (isNextJoiningRight) {
                            sb.append(glyphAt(c, j + FINAL));
                            i++;
                        } else {
                            sb.append(glyphAt(c, j));
                            i++;
                        }
                    } else {
                        sb.append(glyphAt(c, j));
                        i++;
                    }

                    break;
                case 4:
                case 6:
                    sb.append(glyphAt(c, j));
                    i++;
                    break;
                case JOINING_TRANSPARENT:
                    sb.append(glyphAt(c, 0));
                    i++;
                    // Keeps the carried left neighbour for the letter after a chain of marks.
                    lastDone = p;
                    break;
                case JOINING_NON_JOINING:
                    sb.append(glyphAt(c, 0));
                    i++;
                    lastDone = p;
                    break;
                default:
                    sb.append(glyphAt(c, 0));
                    i++;
                    break;
            }
        }
        neww = sb.toString();
        return neww;
    }
}
