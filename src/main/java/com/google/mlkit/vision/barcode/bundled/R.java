package com.google.mlkit.vision.barcode.bundled;

public final class R {
  public R() {
    throw null;
  }
}
