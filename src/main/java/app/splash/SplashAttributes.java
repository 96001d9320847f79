/*
 * Holds six int attribute resource identifiers as compile-time constants, which the language
 * copies into every class that reads them.
 */
package app.splash;

public abstract class SplashAttributes {
    public static final int postSplashScreenTheme = 2130969508;
    public static final int splashScreenIconSize = 2130969594;
    public static final int windowSplashScreenAnimatedIcon = 2130969844;
    public static final int windowSplashScreenAnimationDuration = 2130969845;
    public static final int windowSplashScreenBackground = 2130969846;
    public static final int windowSplashScreenIconBackgroundColor = 2130969847;
}
