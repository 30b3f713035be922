/*
 * Base activity handed to plugins so they can receive activity results, new intents and permission
 * outcomes through single replaceable listeners. Permission requests go through EasyPermissions
 * with a fixed request code. The pending callback and the requested list are stored between
 * requestPermissions and the EasyPermissions callbacks. onResume and onPause notify whichever
 * optional stats plugins PluginRegistry finds.
 */
package com.lt.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class PluginActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
  /**
   * Only one result listener is held; setResultListener replaces it, and null stops forwarding.
   */
  private ResultCallback resultListener;
  public interface ResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
  }
  private  IntentCallback intentListener;
  public interface IntentCallback {
    void onNewIntent(Intent intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public abstract boolean handleOption(int code, boolean setCommand);

  public void attachView(PluginView view, ViewGroup.LayoutParams params) { }
  public void onStatusChanged(int code) { }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Hands the result to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
    // on this activity.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    // 54321 is the request code used by requestPermissions below, so results for other codes are
    // ignored here. Only a grant of every requested permission answers true; a partial grant is
    // answered by onPermissionsDenied, which follows. The callback is cleared after one use so it
    // fires at most once per request.
    if(requestCode == 54321 && permissionCallback != null && perms.size() == requestedPerms.length) {
      permissionCallback.onResult(true);
      permissionCallback = null;
    }
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    if(requestCode == 54321 && permissionCallback != null) {
      permissionCallback.onResult(false);
      permissionCallback = null;
    }
    // Runs for every request code. It shows the settings prompt for permanently denied perms,
    // using the stored rationale or the generic text when none was stored.
    EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(rationaleResId > 0 ? rationaleResId : AppResources.Strings.plugin_request_perm_setting), AppResources.Strings.plugin_go_setting, AppResources.Strings.plugin_cancel, perms);
    // Reset so that a later denial not started by requestPermissions uses the generic text.
    rationaleResId = 0;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Either plugin may be absent, since PluginRegistry returns null when the class isn't
    // packaged.
    MtaStatPlugin m = PluginRegistry.getMtaStat();
    if(m != null) {
      m.onResume(this);
    }
    StatsPlugin mtj = PluginRegistry.getBdMtj();
    if(mtj != null) {
      mtj.onPageStart(this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    MtaStatPlugin m = PluginRegistry.getMtaStat();
    if(m != null) {
      m.onPause(this);
    }
    StatsPlugin mtj = PluginRegistry.getBdMtj();
    if(mtj != null) {
      mtj.onPageEnd(this);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if(intentListener != null) {
      intentListener.onNewIntent(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The listener sees the result before the superclass, which passes it on to fragments.
    if(resultListener != null) {
      resultListener.onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /** The fragment manager that sheets and dialogs shown for plugins use. */
  public android.support.v4.app.FragmentManager fragmentManager() {
    return getSupportFragmentManager();
  }

  public void setResultListener(ResultCallback listener) {
    this.resultListener = listener;
  }

  public void setIntentListener(IntentCallback listener) {
    this.intentListener = listener;
  }

  private PermissionCallback permissionCallback;
  public interface PermissionCallback {
    void onResult(boolean b);
  }
  private int rationaleResId = 0;
  private String[] requestedPerms;
  /**
   * When all perms are already held, cb answers true at once and nothing is stored. Otherwise cb,
   * perms and the rationale are kept until EasyPermissions answers, and a second call before then
   * replaces the first callback. rationaleResId must name a string, because getString is called on
   * it.
   */
  public void requestPermissions(PermissionCallback cb,int rationaleResId,String ...perms) {
    if(EasyPermissions.hasPermissions(this, perms)) {
        cb.onResult(true);
    } else {
        permissionCallback = cb;
        requestedPerms = perms;
        this.rationaleResId = rationaleResId;
        EasyPermissions.requestPermissions(this, getString(rationaleResId), 54321, perms);
    }
  }
}
