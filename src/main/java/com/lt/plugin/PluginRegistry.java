/*
 * Finds optional plugin implementations by fully qualified class name through reflection, so a
 * plugin that isn't packaged yields null instead of a link error. getOrCreate keeps one instance
 * per name in a shared synchronized cache, while newInstance builds a fresh object on each call.
 * dispatch turns a name of the form module.command into a call on the chosen plugin, run on the UI
 * thread. That call goes to a public method taking JSONObject, PluginActivity and JsCallback. The
 * respond overloads all pass through to JsCallback.callback.
 */
package com.lt.plugin;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class PluginRegistry {

  /**
   * Does nothing when the location class isn't packaged.
   */
  public static void startLocation() {
    LocationPlugin p = getBdMapLoc();
    if(p != null) {
      p.requestLocation();
    }
  }

  /**
   * Getters built on newInstance return a new object on every call and are not cached.
   */
  public static PhotoViewPlugin getPhotoView() {
    return newInstance("com.lt.plugin.photoview.PPhotoView");
  }

  public static ShareImagesPlugin getShareImages() {
    return newInstance("com.lt.plugin.shareimages.PShareImages");
  }

  public static AudioRecorderPlugin getAudioRecorder() {
    return newInstance("com.lt.plugin.audiorecorder.AudioRecorder");
  }

  /**
   * Getters built on getOrCreate share one cached instance, or a cached null, per class name.
   */
  public static Plugin getDeviceOwnerAuth() {
    return getOrCreate("com.lt.plugin.deviceownerauth.PDeviceOwnerAuth");
  }

  public static NotificationPlugin getNotification() {
    return getOrCreate("com.lt.plugin.notification.PNotification");
  }

  public static AlipayPlugin getAlipay() {
    return newInstance("com.lt.plugin.alipay.PAlipay");
  }

  public static ShopPlugin getAlibc() {
    return getOrCreate("com.lt.plugin.alibc.PAlibc");
  }

  public static ContactPlugin getContact() {
    return getOrCreate("com.lt.plugin.contact.PContact");
  }

  public static X5Plugin getX5() {
    return newInstance("com.lt.plugin.x5.PX5");
  }

  public static PickerPlugin getPicker() {
    return getOrCreate("com.lt.plugin.picker.PPicker");
  }

  public static LocationPlugin getBdMapLoc() {
    return getOrCreate("com.lt.plugin.bdmaploc.PBdMapLoc");
  }

  public static MtaStatPlugin getMtaStat() {
    return getOrCreate("com.lt.plugin.mtastat.PMtaStat");
  }

  public static StatsPlugin getBdMtj() {
    return getOrCreate("com.lt.plugin.bdmtj.PBdMtj");
  }

  public static PushPlugin getJPush() {
    return getOrCreate("com.lt.plugin.jpush.PPush");
  }

  public static PushPlugin getGtPush() {
    return getOrCreate("com.lt.plugin.gtpush.GtPush");
  }

  public static WeiboPlugin getWeibo() {
    return getOrCreate("com.lt.plugin.weibo.Weibo");
  }

  public static DocPlugin getDoc() {
    return getOrCreate("com.lt.plugin.doc.Doc");
  }

  public static DisplaysPlugin getDisplays() {
    return getOrCreate("com.lt.plugin.displays.Displays");
  }

  public static SensorAccelerometerPlugin getSensorAccelerometer() {
    return getOrCreate("com.lt.plugin.sensor_accelerometer.SensorAccelerometer");
  }

  public static SensorGyroscopePlugin getSensorGyroscope() {
    return getOrCreate("com.lt.plugin.sensor_gyroscope.SensorGyroscope");
  }

  public static PrinterPlugin getZqPrinter() {
    return getOrCreate("com.lt.plugin.zqprinter.ZQPrinter");
  }

  public static BdFacePlugin getBdFace() {
    return getOrCreate("com.lt.plugin.bdface.BdFace");
  }

  public static UAppPlugin getUApp() {
    return getOrCreate("com.lt.plugin.uapp.UApp");
  }

  public static VideoPlugin getVideo() {
    return getOrCreate("com.lt.plugin.video.Video");
  }

  /**
   * Keyed by class name; a null value records that the class could not be created.
   */
  private static final HashMap<String, Object> instanceCache = new HashMap(8);
  private static synchronized<T> T getOrCreate(String name) {
    T p;
    // containsKey is used rather than a null check so that a missing plugin is looked up only
    // once. For example, the first getDoc call without its class caches null, and later calls
    // return that null without reflection.
    if(!instanceCache.containsKey(name)) {
      p = newInstance(name);
      instanceCache.put(name, p);
    }
    // Unchecked cast: a cached object of another type fails with ClassCastException where the
    // caller assigns it.
    p = (T) instanceCache.get(name);
    return p;
  }

  /**
   * Needs a public no-argument constructor. Any Exception from lookup or construction is logged at
   * debug level and gives null.
   */
  private static <T> T newInstance(String name) {
    Object p = null;
    try {
      Class c = Class.forName(name);
      p = c.newInstance();
    } catch(Exception e) {
      Log.d("LTApp-Plug","no plug " + name);
    }
    return (T) p;
  }

  /**
   * For example, c.foo selects module c, needs haveRegistered.apply(51) to be true, takes the
   * instance from getDoc, and looks up foo on it.
   */
  public static void dispatch(String funcName, JSONObject args, PluginActivity app, JsCallback cb, ArgFunction<Integer,Boolean> haveRegistered) {
    // Null or empty names, and names that don't split into exactly two parts, return with no
    // message and no callback. For example, a.b.c gives three parts, and a. gives one because
    // split drops trailing empty strings.
    if(!TextUtils.isEmpty(funcName)) {
      String[] parts = funcName.split("\\.");
      if (parts.length == 2) {
        String module = parts[0];
        Object object = null;
        // Modules j, g, n and x5 are resolved directly; every other known module first needs
        // haveRegistered to accept its number.
        if ("j".equals(module)) {
          object = PluginRegistry.getJPush();
        } else if ("g".equals(module)) {
          object = PluginRegistry.getGtPush();
        } else if ("b".equals(module)) {
          // A null haveRegistered or a false answer shows the plugin_m_n message and returns
          // without calling cb.
          if(haveRegistered == null || !haveRegistered.apply(40)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getAlibc();
        } else if ("n".equals(module)) {
          object = PluginRegistry.getNotification();
        } else if ("x5".equals(module)) {
          object = PluginRegistry.getX5();
        } else if ("a".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(48)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getBdMapLoc();
        } else if ("d".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(5)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getDeviceOwnerAuth();
        } else if ("w".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(50)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getWeibo();
        } else if ("c".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(51)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getDoc();
        } else if ("z".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(55)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getDisplays();
        } else if ("zq".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(56)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getZqPrinter();
        } else if ("y".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(57)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getBdFace();
        } else if ("sa".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(58)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getSensorAccelerometer();
        } else if ("sg".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(59)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getSensorGyroscope();
        } else if ("x".equals(module)) {
          if(haveRegistered == null || !haveRegistered.apply(60)) {
              IntentLauncher.showMessageRes(app, AppResources.Strings.plugin_m_n);
              return;
          }
          object = PluginRegistry.getVideo();
        }
        // Null means an unknown module or a plugin class that isn't packaged.
        if (object == null) {
          IntentLauncher.showMissingPlugin(app);
        } else {
          String cmd = parts[1];
          Method m = null;
          try {
            // getMethod matches only public methods, inherited ones included, with exactly these
            // three parameter types. A failed lookup is printed and leaves m null.
            m = object.getClass().getMethod(cmd, JSONObject.class, PluginActivity.class, JsCallback.class);
          } catch(Exception e) {
            e.printStackTrace();
          }
          if (m == null) {
            // The user sees a message naming the command; cb is not called.
            IntentLauncher.showMessage(app, cmd + " function not supported");
          } else {
            Method finalM = m;
            Object finalObject = object;
            // The command always runs on the UI thread; runOnUiThread runs it at once when
            // dispatch is already on that thread.
            app.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                try {
                  finalM.invoke(finalObject, args, app,cb);
                } catch(Exception e) {
                  // A throw from the command, or an access failure, answers cb with errNo 99 and
                  // keepCallback false.
                  respond(99,"Invoke js method failed",cb);
                  e.printStackTrace();
                }
              }
            });
          }
        }
      }
    }
  }

  /**
   * Answers with errNo 0 and the text true or false.
   */
  public static void respond(boolean success, JsCallback cb) {
    respond(0, success ? "true" : "false", cb);
  }

  public static void respond(String data, JsCallback cb) {
    respond(0, data, cb);
  }

  public static void respond(int errNo, String data, JsCallback cb) {
    respond(errNo, data, cb, false);
  }

  /**
   * Every overload ends here; a null cb drops the result.
   */
  public static void respond(int errNo, String data, JsCallback cb, boolean keepCallback) {
    if(cb != null) {
      cb.callback(errNo, data, keepCallback);
    }
  }
}
