/*
 * Starts an activity for the intent; when no activity can handle it, shows a short toast with the
 * given string resource instead of throwing.
 */
package com.gardeza.positivity.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

public class ActivityUtils {

  public static void startActivityOrWarn(Activity activity, Intent intent, int messageResId) {
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show();
    }
  }
}
