/*
 * Reads a five-digit add-on from one image row and returns it as a Result. The package-level
 * a(int, BitArray, int) finds a guard pattern with UPCEANReader.a. It then calls a(BitArray,
 * int[], StringBuffer), which decodes five digits and builds a parity bitmask. The mask's position
 * in b is the expected check digit, and it must equal the checksum a(String) computes from the
 * digits. b(String) turns the text into a one-entry metadata table. The fields c and d are scratch
 * buffers that are reset and reused on every call.
 */
package com.google.zxing.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.Hashtable;

final class UPCEANExtensionSupport {
    private static final int[] a = {1, 1, 2};
    private static final int[] b = {24, 20, 18, 17, 12, 6, 3, 10, 9, 5};
    private final int[] c = new int[4];
    private final StringBuffer d = new StringBuffer();

    UPCEANExtensionSupport() {
    }

    /**
     * Returns the offset just past the fifth digit. Throws NotFoundException if fewer than five
     * digits fit before the row end or the check digit does not match.
     */
    int a(BitArray row, int[] startRange, StringBuffer digits) throws NotFoundException {
        int[] counters = this.c;
        // Counters are cleared because the array is the shared field c, which still holds the
        // previous call's widths.
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.a();
        int offset = startRange[1];
        int parityBits = 0;
        for (int x = 0; x < 5 && offset < end; x++) {
            int bestMatch = UPCEANReader.a(row, counters, offset, UPCEANReader.e);
            // The digit is bestMatch modulo 10, so a match of 13 appends '3'; 48 is the char code
            // of '0'.
            digits.append((char) ((bestMatch % 10) + 48));
            for (int counter : counters) {
                // The four counters hold the bar and space widths of the digit just read, so their
                // sum moves offset to that digit's end.
                offset += counter;
            }
            // matches of 10 and above are G-parity digits; remember their position
            if (bestMatch >= 10) {
                // Bit 4 - x puts the first digit in the highest bit: G-parity on the first and
                // third digits gives 16 + 4 = 20.
                parityBits |= 1 << (4 - x);
            }
            // No separator follows the fifth digit, so the final offset stays right after it.
            if (x != 4) {
                // skip the space and the separator bar before the next digit
                while (offset < end && !row.a(offset)) {
                    offset++;
                }
                while (offset < end && row.a(offset)) {
                    offset++;
                }
            }
        }
        // The loop can stop early when offset reaches the row end, leaving fewer than five digits.
        if (digits.length() != 5) {
            throw NotFoundException.getNotFoundInstance();
        }
        // The parity mask's index in b is taken as the check digit; a mask of 20 matches b[1] and
        // gives 1.
        int checkDigit = a(parityBits);
        if (a(digits.toString()) != checkDigit) {
            throw NotFoundException.getNotFoundInstance();
        }
        return offset;
    }

    /**
     * Linear search over all ten entries of b; a mask that matches none means the read is
     * rejected.
     */
    private static int a(int parity) throws NotFoundException {
        for (int i = 0; i < 10; i++) {
            if (parity == b[i]) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Digits in odd positions counted from the right end get weight 3 and the others weight 9. For
     * "12345": (4 + 2) * 3 = 18, plus 5 + 3 + 1 gives 27, times 3 gives 81, so the result is 1.
     */
    private static int a(String raw) {
        int length = raw.length();
        int sum = 0;
        for (int i = length - 2; i >= 0; i -= 2) {
            sum += raw.charAt(i) - 48;
        }
        sum *= 3;
        for (int i = length - 1; i >= 0; i -= 2) {
            sum += raw.charAt(i) - 48;
        }
        return (sum * 3) % 10;
    }

    /**
     * Returns null for lengths other than 2 and 5, or when no value is produced, so the caller
     * attaches metadata only when it is present.
     */
    private static Hashtable b(String raw) {
        ResultMetadataType type;
        Object value;
        switch (raw.length()) {
            case 2:
                type = ResultMetadataType.e;
                value = c(raw);
                break;
            case 5:
                type = ResultMetadataType.f;
                value = d(raw);
                break;
            default:
                return null;
        }
        if (value == null) {
            return null;
        }
        Hashtable hashtable = new Hashtable(1);
        hashtable.put(type, value);
        return hashtable;
    }

    private static Integer c(String raw) {
        // Leading zeros are dropped, so "05" becomes 5.
        return Integer.valueOf(raw);
    }

    /**
     * Formats the last four digits as units and hundredths after a currency taken from the first
     * digit. Cents are always written as two digits, so an amount of 1205 becomes "12.05".
     */
    private static String d(String raw) {
        String currency = null;
        switch (raw.charAt(0)) {
            case '0':
                currency = "\u62e2";
                break;
            case '5':
                currency = "$";
                break;
            case '9':
                // These two exact codes are answered before any amount is parsed.
                if ("99991".equals(raw)) {
                    return "0.00";
                }
                if ("99990".equals(raw)) {
                    return "Used";
                }
                currency = "";
                break;
            default:
                currency = "";
                break;
        }
        // The four digits after the first are hundredths of the unit, so "90250" gives an empty
        // prefix and "2.50".
        int rawAmount = Integer.parseInt(raw.substring(1));
        StringBuffer buffer = new StringBuffer();
        buffer.append(currency);
        buffer.append(rawAmount / 100);
        buffer.append('.');
        int hundredths = rawAmount % 100;
        if (hundredths < 10) {
            buffer.append('0');
        }
        buffer.append(hundredths);
        return buffer.toString();
    }

    Result a(int rowNumber, BitArray row, int rowOffset) throws NotFoundException {
        // Holds the start and end of the matched guard; both are used for the first result point.
        int[] extensionStart = UPCEANReader.a(row, rowOffset, false, a);
        StringBuffer stringBuffer = this.d;
        // The shared buffer d still holds the previous call's digits, so it is emptied first.
        stringBuffer.setLength(0);
        int end = a(row, extensionStart, stringBuffer);
        String bigString = stringBuffer.toString();
        Hashtable metadata = b(bigString);
        // The first point sits at the guard's middle, so a guard from 100 to 104 gives x = 102.
        // The second sits at the offset past the last digit; both use y = rowNumber.
        ResultPoint[] points = new ResultPoint[]{new ResultPoint(((float) (extensionStart[0] + extensionStart[1])) / 2.0f, (float) rowNumber), new ResultPoint((float) end, (float) rowNumber)};
        // No raw bytes are supplied with the text.
        Result result = new Result(bigString, null, points, BarcodeFormat.g);
        if (metadata != null) {
            result.a(metadata);
        }
        return result;
    }
}
