/*
 * Assembles a URL or query string by appending a path and key=value pairs to one buffer. setPath
 * must come first, and it decides whether the first parameter is preceded by "?", by "&", or by
 * nothing. Keys and values are appended as given.
 */
package com.welnelin.telbero.common.util;

public class URLBuilder {
  
  private static boolean[] safeChars = new boolean[256];
  static {
    String chars = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM-_.!~*'()";
    for(int i = 0; i < chars.length(); i++) {
      int codePoint = Character.codePointAt(chars, i);
      safeChars[codePoint] = true;
    }
  }

  protected StringBuilder buffer = new StringBuilder();
  protected boolean first = true;
  protected boolean hasPath = false;

  /**
   * Example: setPath("/a") followed by two params gives "/a?x=1&y=2". Without a path the result is
   * "x=1&y=2", and a path that already contains "?" makes the first param start with "&".
   */
  protected void appendSeparator() {
    if(first) {
      first = false;
      if(hasPath) {
        buffer.append('?');
      }
    } else {
      buffer.append('&');
    }
  }
  
  public URLBuilder setPath(String path) {
    if(path == null) return this;
    // Throws if a path was already set or any parameter was added, so the path can only be the
    // first piece.
    if(hasPath || !first)
      throw new IllegalStateException("Missed the trick to set path.");
    hasPath = true;
    if(path.contains("?")) {
      first = false;
    }

    buffer.append(path);
    return this;
  }
  
  public URLBuilder addParam(String key, String value) {
    if(key == null || value == null) return this;
    appendSeparator();
    buffer.append(key).append('=');
    buffer.append(value);
    return this;
  }
  
  @Override
  public String toString() {
    return buffer.toString();
  }

}
