/*
 * Formats receipt lines for a 46-byte line, with a 35-byte variant for two-column rows, measuring
 * every width in GB2312 bytes. Each method is stateless and returns one line. The layouts are: two
 * texts pushed to the edges; one text centred with spaces or framed by a symbol; divider lines;
 * three columns with the middle one centred on the boundary between a 28-byte left area and an
 * 18-byte right area; four or five columns separated by fixed gaps plus one stretching gap; and
 * four cells padded with pairs of spaces.
 */
package com.vellara.print.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * 小票打印工具
 */
public class Page80MmPrintUtils {

//	每行最大字节数46字节，左侧区域28，右侧区域18
	private static final int LINE_BYTE_SIZE = 46;
	/**
	 * Row width used only by printTwoDataBigSize.
	 */
	private static final int LINE_BIG_BYTE_SIZE = 35;
	private static final int LEFT_LENGTH = 28;
	private static final int RIGHT_LENGTH = 18;
	private static final int LEFT_TEXT_MAX_LENGTH = 10;
	private static final int LEFT_TEXT_MAX_LENGTH_15 = 15;
	public static final int MEAL_NAME_MAX_LENGTH = 10;
 
	/** -------------------------ESC指令--------------------------------------*/
	public static final byte[] RESET = {27, 64};
	public static final byte[] ALIGN_LEFT = {27, 97, 0};
	public static final byte[] ALIGN_CENTER = {27, 97, 1};
	public static final byte[] ALIGN_RIGHT = {27, 97, 2};
	public static final byte[] BOLD = {27, 69, 1};
	public static final byte[] BOLD_CANCEL = {27, 69, 0};
	public static final byte[] DOUBLE_HEIGHT_WIDTH = {29, 33, 17};
	public static final byte[] DOUBLE_WIDTH = {29, 33, 16};
	public static final byte[] DOUBLE_HEIGHT = {29, 33, 1};
	public static final byte[] NORMAL = {29, 33, 0};
	public static final byte[] LINE_SPACING_DEFAULT = {27, 50};
	

	@SuppressLint("NewApi")
	public static String printTwoData(String leftText, String rightText) {
		StringBuilder sb = new StringBuilder();
		int leftTextLength = getBytesLength(leftText);
		int rightTextLength = getBytesLength(rightText);
		sb.append(leftText);

		// 计算两侧文字中间的空格
		int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - rightTextLength;

		// There is no minimum gap: "合计" (4 bytes) and "12.50" (5) get 37 spaces to fill 46 bytes,
		// but texts that already fill the line are joined with no space.
		for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
			sb.append(" ");
		}
		sb.append(rightText);
		return sb.toString();
	}

	@SuppressLint("NewApi")
	public static String printOneCenterData(String text) {
		StringBuilder sb = new StringBuilder();
		int leftTextLength = getBytesLength(text);

		// 计算两侧文字中间的空格
		int marginBetweenMiddleAndRight = (LINE_BYTE_SIZE - leftTextLength) / 2;

		for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
			sb.append(" ");
		}
		sb.append(text);
		for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	@SuppressLint("NewApi")
	public static String printCenterData(String str) {
		StringBuilder sb = new StringBuilder();
		
		int len = getBytesLength(str);

		// Any odd leftover goes to the right: "小计" (4 bytes) gets 21 '=' on each side, and a
		// 5-byte title gets 20 on the left and 21 on the right, filling 46 bytes while the title
		// fits.
		int leftLength = (LINE_BYTE_SIZE - len) / 2;
		
		int rightLength =LINE_BYTE_SIZE - leftLength - len;
		
		for (int i = 0; i < leftLength; i++) {
			sb.append("=");
		}
		sb.append(str);
		StringBuilder sa = new StringBuilder();
		for (int i = 0; i < rightLength; i++) {
			sa.append("=");
		}
		sb.append(sa.toString());
		return sb.toString();
		
	}

	@SuppressLint("NewApi")
	public static String printCenterData(String str, String symbol) {
		StringBuilder sb = new StringBuilder();

		int len = getBytesLength(str);

		// The counts are repetitions of symbol, so a 2-byte symbol doubles the byte width of the
		// padding.
		int leftLength = (LINE_BYTE_SIZE - len) / 2;

		int rightLength = LINE_BYTE_SIZE - leftLength - len;

		for (int i = 0; i < leftLength; i++) {
			sb.append(symbol);
		}
		sb.append(str);
		StringBuilder sa = new StringBuilder();
		for (int i = 0; i < rightLength; i++) {
			sa.append(symbol);
		}
		sb.append(sa.toString());
		return sb.toString();

	}

	@SuppressLint("NewApi")
	public static String printTwoDataBigSize(String leftText, String rightText) {
		StringBuilder sb = new StringBuilder();
		int leftTextLength = getBytesLength(leftText);
		int rightTextLength = getBytesLength(rightText);
		sb.append(leftText);

		// 计算两侧文字中间的空格
		int marginBetweenMiddleAndRight = LINE_BIG_BYTE_SIZE - leftTextLength - rightTextLength;

		for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
			sb.append(" ");
		}
		sb.append(rightText);
		return sb.toString();
	}

	public static byte[] printDivideLine() {
		StringBuilder sb = new StringBuilder();
		String divide = "-";
		int length = getBytesLength(divide);
		// 46 divided by the 1-byte length of "-" gives 46 dashes.
		int j = LINE_BYTE_SIZE / length;
		for (int i = 0; i < j; i++) {
			sb.append(divide);
		}
		return sb.toString().getBytes();
	}

	public static String printDivideLineString() {
		StringBuilder sb = new StringBuilder();
		String divide = "-";
		int length = getBytesLength(divide);
		int j = LINE_BYTE_SIZE / length;
		for (int i = 0; i < j; i++) {
			sb.append(divide);
		}
		return sb.toString();
	}

	public static String printDivideSymbolString(String str) {
		StringBuilder sb = new StringBuilder();
		String divide = str;
		int length = getBytesLength(divide);
		// Divides 46 by the symbol's byte length, rounding down, so a 2-byte symbol repeats 23
		// times. An empty symbol makes the division throw ArithmeticException.
		int j = LINE_BYTE_SIZE / length;
		for (int i = 0; i < j; i++) {
			sb.append(divide);
		}
		return sb.toString();
	}

	@SuppressLint("NewApi")
	public static String printThreeData(String str1, String str2, String str3) {
		
		StringBuilder sb = new StringBuilder();
		// Strings accepted by RegexUtils.isMatch against the letters, digits and underscore
		// pattern keep up to 15 characters before ".." is added; others keep 10, so a Chinese name
		// spans at most 22 bytes.
		if(RegexUtils.isMatch("^[a-zA-Z_0-9]+$", str1)){
			if (str1.length() > LEFT_TEXT_MAX_LENGTH_15) {
				str1 = str1.substring(0, LEFT_TEXT_MAX_LENGTH_15) + "..";
			}
		}else{
			if (str1.length() > LEFT_TEXT_MAX_LENGTH) {
				str1 = str1.substring(0, LEFT_TEXT_MAX_LENGTH) + "..";
			}
		}
		int leftTextLength = getBytesLength(str1);
		int middleTextLength = getBytesLength(str2);
		int rightTextLength = getBytesLength(str3);

		sb.append(str1);

		// 计算左侧文字和中间文字的空格长度
		int marginBetweenLeftAndMiddle = LEFT_LENGTH - leftTextLength - middleTextLength / 2;

		for (int i = 0; i < marginBetweenLeftAndMiddle; i++) {
			sb.append(" ");
		}

		sb.append(str2);

		// 计算右侧文字和中间文字的空格长度
		int marginBetweenMiddleAndRight = RIGHT_LENGTH - middleTextLength / 2 - rightTextLength;

		for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
			sb.append(" ");
		}

		// 打印的时候发现，最后一个文字打印的时候，前面会有一个空格，因此删除一个空格
		sb.delete(sb.length() - 1, sb.length()).append(str3);

		return sb.toString();
	}
 
	@SuppressLint("NewApi")
	public static String printFourData(String str1, String str2,String str3,String str4) {
		StringBuilder sb = new StringBuilder();
		// In this branch str1 always ends up 17 characters long: up to 15 characters are padded
		// with spaces to 17 (the loop bound reads the unchanged str1), and longer strings become
		// 15 characters plus "..". Other strings are only cut to 10 characters plus ".." and are
		// not padded.
		if(RegexUtils.isMatch("^[a-zA-Z_0-9]+$", str1)){
			if (str1.length() > LEFT_TEXT_MAX_LENGTH_15) {
				str1 = str1.substring(0, LEFT_TEXT_MAX_LENGTH_15) + "..";
			}else{
				StringBuffer stringBuffer = new StringBuffer(str1);
				for(int i=0;i<17 - str1.length();i++){
					stringBuffer.append(" ");
				}
				str1 = stringBuffer.toString();
			}
		}else{
			if (str1.length() > LEFT_TEXT_MAX_LENGTH) {
				str1 = str1.substring(0, LEFT_TEXT_MAX_LENGTH) + "..";
			}
		}
		int leftTextLength = getBytesLength(str1);
		int len2 = getBytesLength(str2);
		int len3 = getBytesLength(str3);
		int len4 = getBytesLength(str4);
		sb.append(str1);

		// 计算两侧文字中间的空格
		int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - len2-len3-len4;

		// With m as the margin, seven spaces here, the m - 10 from the loop and the three before
		// str4 total m, so the row fills 46 bytes when m is at least 10. A padded str1 already
		// counts its spaces in m.
		sb.append("       ");
		sb.append(str2);
		for (int i = 0; i <= (marginBetweenMiddleAndRight - 7-4); i++) {
			sb.append(" ");
		}
		sb.append(str3);
		sb.append("   ");
		sb.append(str4);
		return sb.toString();
	}

	@SuppressLint("NewApi")
	public static String printFiveData(String str1, String str2,String str3,String str4,String str5) {
		StringBuilder sb = new StringBuilder();

		// Only the first column is shortened, to 10 characters plus "..", whatever characters it
		// holds.
		if (str1.length() > LEFT_TEXT_MAX_LENGTH) {
			str1 = str1.substring(0, LEFT_TEXT_MAX_LENGTH) + "..";
		}
		int leftTextLength = getBytesLength(str1);
		int len2 = getBytesLength(str2);
		int len3 = getBytesLength(str3);
		int len4 = getBytesLength(str4);
		int len5 = getBytesLength(str5);
		sb.append(str1);

		// 计算两侧文字中间的空格
		int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - len2-len3-len4-len5;

		// Fixed gaps of 7, 3 and 3, plus m - 13 spaces from the loop (it runs while i <= m - 14),
		// total m, so the row fills 46 bytes when m is at least 13.
		sb.append("       ");
		sb.append(str2);
		for (int i = 0; i <= (marginBetweenMiddleAndRight - 7-3-4); i++) {
			sb.append(" ");
		}
		sb.append(str3);
		sb.append("   ");
		sb.append(str4);
		sb.append("   ");
		sb.append(str5);
		return sb.toString();
	}

	// 计算字符串按GB2312编码的字节长度
	@SuppressLint("NewApi")
	private static int getBytesLength(String msg) {
		// Calling getBytes on null throws NullPointerException, so every argument measured here
		// must be non-null.
		return msg.getBytes(Charset.forName("GB2312")).length;
	}

	public static String formatMealName(String mealType){
		if(TextUtils.isEmpty(mealType)){
			return mealType;
		}else{
			if(mealType.length() > MEAL_NAME_MAX_LENGTH){
				// A name over 10 characters is cut to 8 before ".." is added, so an 11-character
				// name becomes 10 characters; null or empty input is returned as given.
				return mealType.substring(0,8)+"..";
			}else{
				return mealType;
			}
		}
	}

	public static String printCenterText(String str) {
		StringBuilder sb = new StringBuilder();
		String divide = "-";
		int length = getBytesLength(divide);
		int strLen = getBytesLength(str);
		// Each side gets (46 / 1 - strLen) / 2 spaces: "合计" (4 bytes) gets 21 on each side, 46
		// bytes in all; an 8-byte text gets 19 on each side, and a 5-byte one 20.
		for (int i = 0; i < (LINE_BYTE_SIZE / length - strLen) / 2; i++) {
			sb.append(" ");
		}
		sb.append(str);
		for (int i = 0; i < (LINE_BYTE_SIZE / length - strLen) / 2; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}
	
	public static String printCenterTextWithDivideLine(String str) {
		StringBuilder sb = new StringBuilder();
		String divide = "-";
		int length = getBytesLength(divide);
		int strLen = getBytesLength(str);
		// Same count as printCenterText, but filled with '-': a 4-byte title gets 21 dashes on
		// each side.
		for (int i = 0; i < (LINE_BYTE_SIZE / length - strLen) / 2; i++) {
			sb.append("-");
		}
		sb.append(str);
		for (int i = 0; i < (LINE_BYTE_SIZE / length - strLen) / 2; i++) {
			sb.append("-");
		}
		return sb.toString();
	}
	
	public static String printFourDataWithCenterAlign(String str1, String str2,String str3,String str4) {
		
		StringBuilder sb = new StringBuilder();
		// Each of the four cells is sized around MAX_WORD / 4 = 6 double-byte units.
		final int MAX_WORD = 24;
		
		// Cells are cut by character count: more than 6 characters keeps 6 plus "..".
		if (str1.length() > MAX_WORD/4 ) {
			str1 = str1.substring(0, MAX_WORD/4) + "..";
		}
		if (str2.length() > MAX_WORD/4 ) {
			str2 = str2.substring(0, MAX_WORD/4) + "..";
		}
		if (str3.length() > MAX_WORD/4 ) {
			str3 = str3.substring(0, MAX_WORD/4) + "..";
		}
		if (str4.length() > MAX_WORD/4 ) {
			str4 = str4.substring(0, MAX_WORD/4) + "..";
		}
		
		// Width in double-byte units, halving the GB2312 byte count and rounding down, so a 1-byte
		// ASCII text counts as 0.
		int len1 = getBytesLength(str1) / 2; 
		int len2 = getBytesLength(str2) / 2;
		int len3 = getBytesLength(str3) / 2;
		int len4 = getBytesLength(str4) / 2;
		
 	    // Each side gets (6 - len) / 2 pairs of spaces: "单价" (4 bytes, len 2) gets 2 pairs, so 4
 	    // spaces each side and a 12-byte cell. A truncated 6-character Chinese text (14 bytes, len
 	    // 7) gets (6 - 7) / 2 = 0 in integer division, so no padding.
 	    for (int i = 0; i < ( MAX_WORD / 4 - len1) / 2 ; i++) {
 	    	sb.append("  ");
        }
        sb.append(str1);
        for (int i = 0; i < ( MAX_WORD / 4 - len1 ) / 2; i++) {
        	sb.append("  ");
        }
        
       for (int i = 0; i < ( MAX_WORD / 4 - len2) / 2 ; i++) {
    	   sb.append("  ");
        }
        sb.append(str2);
        for (int i = 0; i < ( MAX_WORD / 4 - len2) / 2; i++) {
        	sb.append("  ");
        }
        
        for (int i = 0; i < ( MAX_WORD / 4 - len3) / 2 ; i++) {
        	sb.append("  ");
        }
        sb.append(str3);
        for (int i = 0; i < ( MAX_WORD / 4 - len3) / 2; i++) {
        	sb.append("  ");
        }
        
        for (int i = 0; i < ( MAX_WORD / 4 - len4) / 2 ; i++) {
        	sb.append("  ");
        }
        sb.append(str4);
        for (int i = 0; i < ( MAX_WORD / 4 - len4) / 2; i++) {
        	sb.append("  ");
        }
		
		return sb.toString() ;
	}
}
