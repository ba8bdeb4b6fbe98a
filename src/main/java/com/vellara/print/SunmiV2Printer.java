package com.vellara.print;

public class SunmiV2Printer extends SunmiT1Printer {

}
