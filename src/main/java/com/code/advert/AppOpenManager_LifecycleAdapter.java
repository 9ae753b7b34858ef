/*
 * Forwards process lifecycle events to AppOpenManager. Only ON_START reaches onStart, and only
 * when there is no logger or the logger approves the call; calls flagged onAny do nothing.
 */
package com.code.advert;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  final AppOpenManager appOpenManager;

  AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.appOpenManager = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = (logger != null);
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        appOpenManager.onStart();
      }
    }
  }
}
