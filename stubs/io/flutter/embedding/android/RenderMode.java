// Stand-in for Flutter's io.flutter.embedding.android.RenderMode: how a Flutter view would draw.
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture
}
