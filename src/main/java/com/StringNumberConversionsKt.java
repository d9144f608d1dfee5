/*
 * Parses text in a given radix into an Integer or a Long. It returns null, instead of throwing,
 * for empty text, a lone sign, a bad digit or a value that does not fit. The one-argument forms
 * delegate with radix 10. Both parsers build the value as a negative number, since the negative
 * range is one larger, and negate it at the end unless a minus sign was read.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

public abstract class StringNumberConversionsKt extends KotlinTextBase {
    public static Integer toIntOrNull(String $this$toIntOrNull) {
        Intrinsics.checkNotNullParameter($this$toIntOrNull, "<this>");
        return toIntOrNull($this$toIntOrNull, 10);
    }

    public static final Integer toIntOrNull(String $this$toIntOrNull, int radix) {
        Intrinsics.checkNotNullParameter($this$toIntOrNull, "<this>");
        RadixUtils.checkRadix(radix);
        int length = $this$toIntOrNull.length();
        boolean isNegative = false;
        if (length == 0) {
            return null;
        }
        int start = 0;
        int limit = -2147483647;
        // Any first char below '0' is treated as a sign. Only '-' and '+' are accepted, and a sign
        // alone returns null.
        boolean hasSign = Intrinsics.compare($this$toIntOrNull.charAt(0), 48) < 0;
        if (hasSign) {
            if (length == 1) {
                return null;
            }
            start = 0 + 1;
            char firstChar = $this$toIntOrNull.charAt(0);
            if (firstChar == '-') {
                isNegative = true;
                // A minus sign allows reaching Integer.MIN_VALUE. Without one, the limit stays at
                // -2147483647, so negating the result cannot overflow.
                limit = Integer.MIN_VALUE;
            } else if (firstChar != '+') {
                return null;
            }
        }
        // -59652323 is -2147483647 / 36 truncated. While result stays at or above it, multiplying
        // by any radix up to 36 cannot overflow, so the exact limit / radix is computed only when
        // result first drops below it.
        int limitForMaxRadix = -59652323;
        int limitBeforeMul = -59652323;
        int result = 0;
        for (int i = start; i < length; i++) {
            int digit = RadixUtils.digitOf($this$toIntOrNull.charAt(i), radix);
            if (digit < 0) {
                return null;
            }
            // Dropping below the bound again after it was recomputed means the value no longer
            // fits.
            if (result < limitBeforeMul) {
                if (limitBeforeMul != limitForMaxRadix) {
                    return null;
                }
                limitBeforeMul = limit / radix;
                if (result < limitBeforeMul) {
                    return null;
                }
            }
            result *= radix;
            // The check runs before subtracting. For example, "2147483648" reaches -2147483640 at
            // the last digit, and that is below -2147483647 + 8, so null is returned. With a
            // leading minus the limit is MIN_VALUE and the value fits.
            if (result < limit + digit) {
                return null;
            }
            result -= digit;
        }
        // Example: "-12" builds -1 then -12 and is returned as it is, while "12" builds -12 and is
        // negated to 12.
        return !isNegative ? Integer.valueOf(-result) : Integer.valueOf(result);
    }

    public static Long toLongOrNull(String $this$toLongOrNull) {
        Intrinsics.checkNotNullParameter($this$toLongOrNull, "<this>");
        return toLongOrNull($this$toLongOrNull, 10);
    }

    public static final Long toLongOrNull(String $this$toLongOrNull, int radix) {
        Intrinsics.checkNotNullParameter($this$toLongOrNull, "<this>");
        RadixUtils.checkRadix(radix);
        int length = $this$toLongOrNull.length();
        if (length == 0) {
            return null;
        }
        boolean isNegative = false;
        int start = 0;
        long limit = -9223372036854775807L;
        boolean hasSign = Intrinsics.compare($this$toLongOrNull.charAt(0), 48) < 0;
        if (hasSign) {
            if (length == 1) {
                return null;
            }
            start = 0 + 1;
            char firstChar = $this$toLongOrNull.charAt(0);
            if (firstChar == '-') {
                isNegative = true;
                limit = Long.MIN_VALUE;
            } else if (firstChar != '+') {
                return null;
            }
        }
        // -256204778801521550 is -9223372036854775807 / 36 truncated, and it plays the same role
        // as the bound in the int parser.
        long limitForMaxRadix = -256204778801521550L;
        long limitBeforeMul = -256204778801521550L;
        long result = 0;
        for (int i = start; i < length; i++) {
            int digit = RadixUtils.digitOf($this$toLongOrNull.charAt(i), radix);
            if (digit < 0) {
                return null;
            }
            if (result < limitBeforeMul) {
                if (limitBeforeMul != limitForMaxRadix) {
                    return null;
                }
                limitBeforeMul = limit / ((long) radix);
                if (result < limitBeforeMul) {
                    return null;
                }
            }
            result *= (long) radix;
            if (result < limit + ((long) digit)) {
                return null;
            }
            result -= (long) digit;
        }
        return isNegative ? Long.valueOf(result) : Long.valueOf(-result);
    }
}
