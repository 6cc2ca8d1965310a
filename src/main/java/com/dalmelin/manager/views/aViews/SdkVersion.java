package com.dalmelin.manager.views.aViews;

import android.os.Build;

public final class SdkVersion {
  public static int getSdkInt() {
    try
    {
      // SDK_INT is missing on very old platforms; probe for it first
      Build.VERSION.class.getField("SDK_INT");
      return Build.VERSION.SDK_INT;
    }
    catch (Exception e)
    {
      try
      {
        // Falls back to the older string field.
        return Integer.parseInt(Build.VERSION.SDK);
      }
      catch (Exception nfe)
      {
        // If that string isn't a number, 10 is returned.
        return 10;
      }
    }
  }
}
