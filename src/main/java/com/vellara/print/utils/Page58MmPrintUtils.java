/*
 * Formats text for a 32-byte receipt line, measuring widths in GB2312 bytes and filling gaps with
 * spaces or a repeated symbol. The layout methods are stateless and each returns one line: two
 * texts pushed to the edges, three columns with the middle one centred on the boundary between a
 * 20-byte left area and a 12-byte right area, four columns with fixed gaps, centred titles framed
 * by a symbol, and divider lines. A separate static StringBuilder collects output. setOutputStream
 * must come before printText, selectCommand or getPrintByte, which append text or command bytes
 * and finally encode everything as GBK.
 */
package com.vellara.print.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class Page58MmPrintUtils {

	// 每行最大字节数32，左侧区域20，右侧区域12
	private static final int LINE_BYTE_SIZE = 32;
	private static final int LEFT_LENGTH = 20;
	private static final int RIGHT_LENGTH = 12;
	private static final int LEFT_TEXT_MAX_LENGTH = 8;
	private static final int LEFT_TEXT_MAX_LENGTH_18 = 18;
	public static final int MEAL_NAME_MAX_LENGTH = 8;
	/**
	 * Null until setOutputStream is called; printText, selectCommand and getPrintByte dereference
	 * it without a check.
	 */
	private static StringBuilder outputStringBuilder = null;

	/**
	 * 获取打印所有数据
	 * @return
	 */
	public static StringBuilder getOutputStringBuilder() {
		return outputStringBuilder;
	}

	/**
	 * 设置打印数据
	 * @param stringBuilder 数据
	 */
	public static void setOutputStream(StringBuilder stringBuilder) {
		// The builder reference itself is stored, so anything the caller appends to it directly is
		// also returned by getPrintByte.
		Page58MmPrintUtils.outputStringBuilder = stringBuilder;
	}

	/**
	 * 打印字段内容
	 * @param text 文本
	 */
	public static void printText(String text) {
		outputStringBuilder.append(text);
	}

	/**
	 * 获取打印的几个字节
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] getPrintByte() throws UnsupportedEncodingException {
		return outputStringBuilder.toString().getBytes("gbk");
	}

	/**
	 * 插入其他指令
	 * @param command 指令内容
	 */
	public static void selectCommand(byte[] command) {
		// Decoding the command as GBK lets it sit in the same builder as text; getPrintByte
		// re-encodes with GBK, and bytes below 128 come back unchanged because GBK keeps ASCII as
		// single bytes.
		outputStringBuilder.append(new String(command, Charset.forName("gbk")));
	}
	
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
	public static final byte[] LINE_SPACING_DEFAULT = {27, 0x32};
	

	@SuppressLint("NewApi")
	public static String printTwoData(String leftText, String rightText) {
		StringBuilder sb = new StringBuilder();
		int leftTextLength = getBytesLength(leftText);
		int rightTextLength = getBytesLength(rightText);
		sb.append(leftText);
		// One space is always written and the loop adds margin - 1 more, so the texts never touch.
		// "合计" (4 bytes) and "12.50" (5) get 32 - 4 - 5 = 23 spaces and fill 32 bytes; when the
		// texts already fill the line, only this one space separates them.
		sb.append(" ");

		// 计算两侧文字中间的空格
		int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - rightTextLength;

		for (int i = 0; i < marginBetweenMiddleAndRight - 1; i++) {
			sb.append(" ");
		}
		sb.append(rightText);
		return sb.toString();
	}

	
	public static byte[] printDivideLine() {
		StringBuilder sb = new StringBuilder();
		String divide = "-";
		int length = getBytesLength(divide);
		// The repeat count is the line width divided by the symbol's byte length, so "-" gives 32
		// dashes.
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
		// Divides 32 by the symbol's byte length, rounding down: a 2-byte symbol repeats 16 times
		// and a 3-byte one 10 times (30 bytes). An empty symbol has length 0, and the division
		// throws ArithmeticException.
		int j = LINE_BYTE_SIZE / length;
		for (int i = 0; i < j; i++) {
			sb.append(divide);
		}
		return sb.toString();
	}

	@SuppressLint("NewApi")
	public static String printFourData(String str1, String str2,String str3,String str4) {
		StringBuilder sb = new StringBuilder();
		// The first column is cut by character count, not by bytes: anything over 8 characters
		// keeps 8 and gains "..", so it spans at most 10 bytes for ASCII or 18 bytes for GB2312
		// Chinese.
		if (str1.length() > LEFT_TEXT_MAX_LENGTH) {
			str1 = str1.substring(0, LEFT_TEXT_MAX_LENGTH) + "..";
		}

		int leftTextLength = getBytesLength(str1);
		int len2 = getBytesLength(str2);
		int len3 = getBytesLength(str3);
		int len4 = getBytesLength(str4);
		sb.append(str1);

		// 计算两侧文字中间的空格
		int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - len2-len3-len4;

		// With m as the margin, the seven fixed spaces here, the m - 10 from the loop (it runs
		// while i <= m - 11) and the three before str4 add up to m. The row therefore fills
		// exactly 32 bytes whenever m is at least 10; a smaller m still gets the fixed 10 spaces.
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
	public static String printThreeData(String str1, String str2, String str3) {
		StringBuilder sb = new StringBuilder();
		// Strings that RegexUtils.isMatch accepts against the letters, digits and underscore
		// pattern may keep up to 18 characters with no ellipsis; any other string is cut to 8
		// characters plus "..".
		if(RegexUtils.isMatch("^[a-zA-Z_0-9]+$", str1)){
			if (str1.length() > LEFT_TEXT_MAX_LENGTH_18) {
				str1 = str1.substring(0, LEFT_TEXT_MAX_LENGTH_18);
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

	// 计算字符串按GB2312编码的字节长度
	@SuppressLint("NewApi")
	private static int getBytesLength(String msg) {
		// Calling getBytes on null throws NullPointerException, so every layout method needs
		// non-null arguments.
		return msg.getBytes(Charset.forName("GB2312")).length;
	}
	



	/**
	 * Truncates by characters: a name over 8 characters keeps the first 8 and gains "..", while
	 * null or empty input is returned as given.
	 */
	public static String formatMealName(String mealType){
		if(TextUtils.isEmpty(mealType)){
			return mealType;
		}else{
			if(mealType.length() > MEAL_NAME_MAX_LENGTH){
				return mealType.substring(0,MEAL_NAME_MAX_LENGTH)+"..";
			}else{
				return mealType;
			}
		}
	}

	@SuppressLint("NewApi")
	public static String printCenterData(String str) {
		StringBuilder sb = new StringBuilder();
		
		int len = getBytesLength(str);

		// Any odd leftover goes to the right: "小计" (4 bytes) gets 14 '=' on each side, and a
		// 5-byte title gets 13 on the left and 14 on the right, so the row fills 32 bytes while
		// the title fits.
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

		// Same split, but the counts are repetitions of symbol, so only a 1-byte symbol keeps the
		// row at 32 bytes.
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
}
