/*
 * What the Android build generates for this library; PrintLogger reads DEBUG and writes its log
 * file only in release builds.
 */
package com.vellara.print;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
