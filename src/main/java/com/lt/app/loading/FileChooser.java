/*
 * Lets a web page pick files by offering an action sheet of sources and returning the chosen URIs
 * through UrisCallback. start builds an instance and shows the sheet. A tap maps through menuIds
 * to one open method, which asks for permissions, registers this object as the host's result
 * listener and launches an activity or plugin with a request code. onActivityResult unregisters,
 * turns that code's result into a Uri array and delivers it. A cancelled sheet, a refused
 * permission or a failed picker launch delivers null. captureImageUri and captureAudioUri carry
 * the output locations from the launch to the result.
 */
package com.lt.app.loading;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.lt.app.ApkInstaller;
import com.lt.plugin.IntentLauncher;
import com.lt.plugin.PickerPlugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginRegistry;
import com.nuoxin.app.R;
import com.baoyz.actionsheet.ActionSheet;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * webview选择本地文件
 */
public class FileChooser implements ActionSheet.ActionSheetListener, PluginActivity.ResultCallback {

    /**
     * Receives null when the user cancels or a step fails.
     */
    public interface UrisCallback {
        void onFilesChosen(Uri[] uris);
    }

    private final PluginActivity host;
    /**
     * Bit set from the caller that picks which sources appear in the sheet; showSourceMenu reads
     * it.
     */
    private final int menuFlags;
    /**
     * Passed with acceptTypes to ApkInstaller.buildIntent to form the picker intent; FileUploader
     * passes null for both.
     */
    private final Intent intent;
    private final String[] acceptTypes;
    private final UrisCallback callback;

    /**
     * This list runs parallel to the sheet items: entry i holds the flag for item i.
     * onOtherButtonClick depends on that order.
     */
    private final ArrayList<Integer> menuIds = new ArrayList<Integer>(2);

    private FileChooser(PluginActivity host, int menuFlags, Intent intent, String[] acceptTypes, UrisCallback callback) {
        this.host = host;
        this.menuFlags = menuFlags;
        this.intent = intent;
        this.acceptTypes = acceptTypes;
        this.callback = callback;
    }

    /**
     * 显示选择文件来源菜单
     */
    private void showSourceMenu() {

        // Title resource ids, filled in step with menuIds so both lists keep the same order.
        final ArrayList<Integer> menuArr = new ArrayList<Integer>(2);
        menuIds.clear();

        //菜单标志：2 拍照，8 录像，4 录音，1 选择文件
        if ((menuFlags & 2) == 2) {
            menuArr.add(R.string.file_choose_capture);
            menuIds.add(2);
        }
        if ((menuFlags & 8) == 8) {
            menuArr.add(R.string.file_choose_capture_video);
            menuIds.add(8);
        }
        if ((menuFlags & 4) == 4) {
            menuArr.add(R.string.file_choose_capture_audio);
            menuIds.add(4);
        }
        // The file item is added when its flag is set and also whenever no other flag matched, so
        // the sheet never shows only Cancel. For example, menuFlags 0 gives the single choose-file
        // item, and menuFlags 6 gives capture, then audio.
        if ((menuFlags & 1) == 1 || menuArr.size() == 0) {
            menuArr.add(R.string.file_choose_choose);
            menuIds.add(1);
        }

        final String[] arr = new String[menuArr.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = host.getString(menuArr.get(i));
        }

        // This instance is the listener, so taps and dismissals come back to onOtherButtonClick
        // and onDismiss.
        ActionSheet.createBuilder(host, host.fragmentManager())
                .setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitles(arr)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    private void deliverResult(Uri[] uris) {
        if (callback != null) {
            callback.onFilesChosen(uris);
        }
    }

    @Override
    public void onDismiss(ActionSheet sheet, boolean isCancel) {
        // Dismissals that are not a cancel are ignored, leaving the chosen action to deliver its
        // own result.
        if (isCancel) {
            deliverResult(null);
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet sheet, int which) {

        // which is the item's position among the other buttons, so it indexes menuIds directly;
        // with menuFlags 6, which 1 reads 4 and opens the recorder.
        final int menu = menuIds.get(which);
        switch (menu) {
            case 2: {
                openCamera();
                break;
            }
            case 8: {
                openVideoCamera();
                break;
            }
            case 4: {
                openAudioRecorder();
                break;
            }
            case 1: {
                openFilePicker();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Unregisters first so later results for the host are not routed here; each launch method
        // registers again before starting.
        host.setResultListener(null);

        //5173 选择文件，5174 拍照，5175 图片选择插件，5176 录像，5177 录音
        switch (requestCode) {
            case 5173:
            case 5174:
            case 5175:
            case 5176:
            case 5177: {
                Uri[] results = null;

                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 5174) {
                        //拍摄的图片自动缩至1280左右
                        OutputStream os = null;
                        try {
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first pass reads only the dimensions into outWidth and
                            // outHeight, without allocating pixels.
                            options.inJustDecodeBounds = true;
                            final InputStream boundsStream = host.getContentResolver().openInputStream(captureImageUri);
                            BitmapFactory.decodeStream(boundsStream, null, options);
                            if (boundsStream != null) {
                                boundsStream.close();
                            }
                            // Integer division of the longer side by 1280: a 4000x3000 photo gives
                            // 3, while a longer side under 2560 gives 0 or 1 and leaves the
                            // camera's file as it is.
                            options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 1280;
                            if (options.inSampleSize > 1) {
                                int degree = 0;
                                // EXIF is read from a stream only on API 24 and later, where
                                // ExifInterface accepts an InputStream; older devices keep degree
                                // 0. The re-encoded JPEG carries no EXIF orientation, so the
                                // rotation is applied to the pixels instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    try {
                                        final InputStream inputStream = host.getContentResolver().openInputStream(captureImageUri);
                                        final ExifInterface exif = new ExifInterface(inputStream);
                                        if (inputStream != null) {
                                            inputStream.close();
                                        }
                                        // Orientations other than the three plain rotations leave
                                        // degree at 0.
                                        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                                            case ExifInterface.ORIENTATION_ROTATE_90: {
                                                degree = 90;
                                                break;
                                            }
                                            case ExifInterface.ORIENTATION_ROTATE_180: {
                                                degree = 180;
                                                break;
                                            }
                                            case ExifInterface.ORIENTATION_ROTATE_270: {
                                                degree = 270;
                                                break;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // The second pass decodes real pixels at the reduced sample size,
                                // reusing the same options.
                                options.inJustDecodeBounds = false;
                                final InputStream pixelStream = host.getContentResolver().openInputStream(captureImageUri);
                                Bitmap bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
                                if (pixelStream != null) {
                                    pixelStream.close();
                                }
                                if (degree > 0) {
                                    final Matrix matrix = new Matrix();
                                    matrix.postRotate(degree);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                }
                                // Overwrites the same content URI with the scaled and rotated JPEG
                                // at quality 80.
                                os = host.getContentResolver().openOutputStream(captureImageUri);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // os stays null when no rescale happened or opening failed, and only a
                            // stream that was opened is flushed and closed.
                            if (os != null) {
                                try {
                                    os.flush();
                                    os.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        // The capture URI is returned whether or not the rescale succeeded.
                        results = new Uri[]{captureImageUri};
                    } else if (requestCode == 5176) {
                        final Uri captureVideoUri = data.getData();
                        results = (captureVideoUri != null ? new Uri[]{captureVideoUri} : null);
                    } else if (requestCode == 5177) {
                        // captureAudioUri was set in startAudioRecording before the recorder
                        // started.
                        if (captureAudioUri != null) {
                            results = new Uri[]{captureAudioUri};
                        }
                    } else if (requestCode == 5175) {
                        PickerPlugin plugin = PluginRegistry.getPicker();
                        if (plugin != null) {
                            // The picker plugin decodes its own result data; with no plugin
                            // registered, the result stays null.
                            results = plugin.parseUris(data);
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //multi
                        final ClipData multiClipData = data.getClipData();
                        // Several selected items arrive as ClipData; otherwise the platform parser
                        // reads the result intent.
                        if (multiClipData != null && multiClipData.getItemCount() > 0) {
                            results = new Uri[multiClipData.getItemCount()];
                            for (int i = 0; i < multiClipData.getItemCount(); i++) {
                                results[i] = multiClipData.getItemAt(i).getUri();
                            }
                        } else {
                            results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                        }
                    } else {
                        //single
                        results = data == null ? null : new Uri[]{data.getData()};
                    }
                } else if (requestCode == 5174 && captureImageUri != null) {
                    // A cancelled capture leaves the row inserted by launchCamera empty, so it is
                    // removed.
                    host.getContentResolver().delete(captureImageUri, null, null);
                }

                // All five handled codes end here, so the caller always gets an answer, null on
                // cancel; other request codes deliver nothing.
                deliverResult(results);
                break;
            }
        }
    }

    /**
     * 文件选择
     */
    private void openFilePicker() {
        host.requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    launchFilePicker();
                } else {
                    deliverResult(null);
                }
            }
        }, R.string.file_choose_perm_choose_f, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void launchFilePicker() {
        // Registered before launching, so the result for 5173 or 5175 reaches onActivityResult.
        host.setResultListener(this);
        try {
            Intent newIntent = ApkInstaller.buildIntent(intent, acceptTypes);
            // For type code 1 with a picker plugin registered, the plugin is used instead of the
            // system picker. mode is 9 when the intent allows multiple selection and 1 otherwise.
            switch (ApkInstaller.getTypeCode(newIntent.getType())) {
                case 1: {
                    final PickerPlugin plugin = PluginRegistry.getPicker();
                    if (plugin != null) {
                        final int mode = newIntent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) ? 9 : 1;
                        plugin.pick(host, mode, 5175);
                        return;
                    }
                    // Without a plugin, this falls through to the plain system picker below.
                    break;
                }
            }
            host.startActivityForResult(newIntent, 5173);
        } catch (Exception ex) {
            // Any exception from building or starting the intent still answers the caller with
            // null before the failure toast.
            deliverResult(null);
            Toast.makeText(host, R.string.file_choose_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 图片拍摄 ↓↓↓
     */
    private Uri captureImageUri = null;

    private void openCamera() {
        host.requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    launchCamera();
                } else {
                    deliverResult(null);
                }
            }
        }, R.string.file_choose_perm_capture_f, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void launchCamera() {

        host.setResultListener(this);

        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Checks that some app handles image capture before inserting a MediaStore row, so no row
        // is created when none exists.
        if (captureIntent.resolveActivity(host.getPackageManager()) != null) {
            final ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()) + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // A MediaStore row is inserted first so the camera writes into it. The same URI is
            // read back and rewritten in onActivityResult.
            captureImageUri = host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
            host.startActivityForResult(captureIntent, 5174);
        } else {
            deliverResult(null);
        }
    }
    /**
     * 图片拍摄 ↑↑↑
     */

    /**
     * 录音 ↓↓↓
     */
    private Uri captureAudioUri = null;

    private void openAudioRecorder() {
        // Without a recorder plugin, the caller gets null at once and a missing-plugin notice
        // appears, before any permission prompt.
        if (PluginRegistry.getAudioRecorder() == null) {
            deliverResult(null);
            IntentLauncher.showMissingPlugin(host);
            return;
        }
        host.requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    startAudioRecording();
                } else {
                    deliverResult(null);
                }
            }
        }, R.string.file_choose_perm_capture_a_f, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void startAudioRecording() {
        host.setResultListener(this);

        final File outputFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                String.valueOf(System.currentTimeMillis()) + ".wav"
        );
        // The public Music directory is created if needed so the recorder can write there; the
        // file URI is kept for onActivityResult to return on 5177.
        outputFile.getParentFile().mkdirs();
        captureAudioUri = Uri.fromFile(outputFile);

        // The recorder receives a plain path string and reports back with request code 5177.
        PluginRegistry.getAudioRecorder().startRecording(host, outputFile.toString(), 5177);
    }
    /**
     * 录音 ↑↑↑
     */

    /**
     * 录像 ↓↓↓
     */
    private void openVideoCamera() {
        host.requestPermissions(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    startVideoCapture();
                } else {
                    deliverResult(null);
                }
            }
        }, R.string.file_choose_perm_capture_v_f, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void startVideoCapture() {
        // No output location is set, so the video URI comes from the returned data in
        // onActivityResult.
        host.setResultListener(this);
        final Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        host.startActivityForResult(captureIntent, 5176);
    }
	/*
	 * 录像 ↑↑↑
	 */

    public static void start(PluginActivity host, int menuFlags, Intent intent, String[] acceptTypes, UrisCallback callback) {
        // Each call builds a fresh chooser, so menuIds and the capture URIs belong to a single
        // request.
        new FileChooser(host, menuFlags, intent, acceptTypes, callback).showSourceMenu();
    }
}
