package com.dalmelin.manager.views.aViews;

/**
 * Replaces Arabic letters with their contextual glyph forms on old platform versions
 * (SDK 10 and below) that do not shape Arabic text themselves.
 */
public final class ArabicShaper {

    private static final int UNSHAPED = 0;
    private static final int ISOLATED = 1;
    private static final int FINAL = 2;
    private static final int MEDIAL = 3;
    private static final int JOINS_RIGHT = 0x800;
    private static final int JOINS_DUAL = 0x80;
    private static final int JOINING_TRANSPARENT = 0xA;
    private static final int JOINING_NON_JOINING = 0xC;
    // Rows indexed by (char - 0x621): column 1 holds the joining flags, glyph forms start at column 2.
    private static final char[][] forms = {};

    private static char glyphAt(char i, int ind) {
        return forms[i - 1569][ind + 2];
    }

    private static int joiningType(char i) {
        if (i < 1569 || i > 1746) return 0;
        return forms[i - 1569][1];
    }

    public static String reshape(String neww) {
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
        int shape = MEDIAL;
        while (i < len) {
            p = old.charAt(i);
            c = old.charAt(i + 1);
            n = old.charAt(i + 2);

            shape = joiningType(c);
            int rightShape = joiningType(n);
            int leftShape = joiningType(p);
            if (leftShape == JOINING_TRANSPARENT) {
                leftShape = joiningType(lastDone);
                p = lastDone;
            }
            boolean isLastShaped = ((leftShape & JOINS_DUAL) == JOINS_DUAL);
            j = isLastShaped ? 1 : 0;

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
                case MEDIAL:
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
                case 4:
                case 6:
                    sb.append(glyphAt(c, j));
                    i++;
                    break;
                case JOINING_TRANSPARENT:
                    sb.append(glyphAt(c, 0));
                    i++;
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
                continue;
            }
            if (leftShape == JOINING_TRANSPARENT) {
                leftShape = joiningType(lastDone);
                p = lastDone;
            }
            isLastShaped = ((leftShape & JOINS_DUAL) == JOINS_DUAL);
            j = isLastShaped ? 1 : 0;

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
