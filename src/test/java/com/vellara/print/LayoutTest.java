/*
 * The text layout helpers that lay receipts out by paper width (32 bytes a line on 58 mm,
 * 46 on 80 mm, a Chinese character counting two).
 */
package com.vellara.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vellara.print.utils.AccumulateUtils;
import com.vellara.print.utils.Page58MmPrintUtils;
import com.vellara.print.utils.Page80MmPrintUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

    private static String spaces(int n) {
        return " ".repeat(n);
    }

    @Test
    public void accumulatesAlignedLinesForEachWidthUntilCleared() {
        // AccumulateUtils keeps its text across calls in static state, so the buffer is cleared
        // first.
        AccumulateUtils.clearAccmulateString();
        AccumulateUtils.accumulateString(AccumulateUtils.PAGE_MODE_58MM, 1, 0, "小计", false);
        AccumulateUtils.accumulateStringWithLF(AccumulateUtils.PAGE_MODE_80MM, 2, 0, "12.50");
        AccumulateUtils.accumulateString(AccumulateUtils.PAGE_MODE_58MM, 2, 0, "a\nb", true);
        AccumulateUtils.accumulateString(7, 0, 0, "ignored", true);
        // 小计 counts 4 of 32 bytes and is centred with (32 - 4) / 2 = 14 spaces. 12.50 is
        // right-aligned on 46 with 41 spaces and joins that same line. Each line of a\nb is
        // right-aligned on 32 with 31 spaces. Mode 7 adds nothing. The last call, with null text,
        // only adds its line feed and returns the whole buffer.
        assertEquals(spaces(14) + "小计" + spaces(41) + "12.50\n" + spaces(31) + "a\n" + spaces(31) + "b\n\n",
                AccumulateUtils.accumulateString(AccumulateUtils.PAGE_MODE_80MM, 0, 0, null, true));
        AccumulateUtils.clearAccmulateString();
        assertEquals("", AccumulateUtils.getAccumulatedString());
    }

    @Test
    public void page58Columns() {
        // 4 + 23 + 5 = 32: the label sits flush left and the amount flush right on a 58 mm line.
        assertEquals("合计" + spaces(23) + "12.50", Page58MmPrintUtils.printTwoData("合计", "12.50"));
        assertEquals("Latte" + spaces(14) + "x2" + spaces(6) + "9.00", Page58MmPrintUtils.printThreeData("Latte", "x2", "9.00"));
        // A name too long for the first column is cut to 8 characters plus "..", the rule
        // formatMealName shows below. The four columns then add up to 10 + 7 + 2 + 2 + 4 + 3 + 4 =
        // 32.
        assertEquals("Flat whi.." + spaces(7) + "x2" + spaces(2) + "4.50" + spaces(3) + "9.00",
                Page58MmPrintUtils.printFourData("Flat white coffee", "x2", "4.50", "9.00"));
    }

    @Test
    public void page58CentreAndDivideLinesAndMealNames() {
        assertEquals("=".repeat(14) + "小计" + "=".repeat(14), Page58MmPrintUtils.printCenterData("小计"));
        // Five characters leave 27 to fill, split 13 on the left and 14 on the right, so the odd
        // one goes right.
        assertEquals("*".repeat(13) + "Total" + "*".repeat(14), Page58MmPrintUtils.printCenterData("Total", "*"));
        assertEquals("-".repeat(32), Page58MmPrintUtils.printDivideLineString());
        // A full-width symbol counts 2, so 16 of them fill the 32-byte line.
        assertEquals("＝".repeat(16), Page58MmPrintUtils.printDivideSymbolString("＝"));
        assertEquals("American..", Page58MmPrintUtils.formatMealName("Americano grande"));
        assertEquals("Latte", Page58MmPrintUtils.formatMealName("Latte"));
    }

    @Test
    public void page58BuildsGbkBytesWithCommands() throws Exception {
        Page58MmPrintUtils.setOutputStream(new StringBuilder());
        Page58MmPrintUtils.selectCommand(Page58MmPrintUtils.ALIGN_CENTER);
        Page58MmPrintUtils.printText("小计\n");
        // The bytes come out in call order: the centre command ESC a 1 (27, 97, 1), then four
        // bytes for the two characters, then the line feed.
        assertArrayEquals(new byte[]{27, 97, 1, (byte) 0xD0, (byte) 0xA1, (byte) 0xBC, (byte) 0xC6, '\n'},
                Page58MmPrintUtils.getPrintByte());
    }

    @Test
    public void page80ColumnsCentreAndDivideLinesAndMealNames() {
        assertEquals("合计" + spaces(37) + "12.50", Page80MmPrintUtils.printTwoData("合计", "12.50"));
        assertEquals("Latte" + spaces(22) + "x2" + spaces(12) + "9.00", Page80MmPrintUtils.printThreeData("Latte", "x2", "9.00"));
        // printOneCenterData puts 20 spaces on each side of five characters, 45 in all, so the odd
        // byte of 46 stays unused.
        assertEquals(spaces(20) + "Total" + spaces(20), Page80MmPrintUtils.printOneCenterData("Total"));
        assertEquals("=".repeat(21) + "小计" + "=".repeat(21), Page80MmPrintUtils.printCenterData("小计"));
        assertEquals(spaces(21) + "合计" + spaces(21), Page80MmPrintUtils.printCenterText("合计"));
        assertEquals("-".repeat(21) + "合计" + "-".repeat(21), Page80MmPrintUtils.printCenterTextWithDivideLine("合计"));
        // Four characters count 8 bytes, so (46 - 8) / 2 = 19 spaces go on each side; two
        // characters get 21.
        assertEquals(spaces(19) + "合计金额" + spaces(19), Page80MmPrintUtils.printCenterText("合计金额"));
        assertEquals("-".repeat(20) + "Total" + "-".repeat(20), Page80MmPrintUtils.printCenterTextWithDivideLine("Total"));
        assertEquals("-".repeat(46), Page80MmPrintUtils.printDivideLineString());
        assertEquals("American..", Page80MmPrintUtils.formatMealName("Americano grande"));
    }
}
