// Stand-in for Flutter's io.flutter.embedding.android.SplashScreen: a view shown until Flutter's first frame (there is none here).
package io.flutter.embedding.android;

public interface SplashScreen {
}
