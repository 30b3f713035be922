package com.lt.plugin.picker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.lt.plugin.PickerPlugin;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

/**
 * Hands image picking to the Matisse library and reads its result back out of the returned Intent.
 */
public class PPicker implements PickerPlugin {
    @Override
    public void pick(Activity activity, int maxCount, int requestCode) {
        // The picker takes maxCount as its selection limit, and multi-select is turned on only
        // when maxCount is above 1. The request code comes back to the caller in its activity
        // result.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .showSingleMediaType(true)
                .maxSelectable(maxCount) //选择数量最大值
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f) //缩略图大小
                .imageEngine(new GlideEngine()) //图片加载器
                .countable(maxCount > 1) //是否启用多选
                .forResult(requestCode); //请求码
    }

    @Override
    public List<String> parsePaths(Intent intent) {
        // A null intent, such as a cancelled pick, gives null rather than an empty list.
        return intent != null ? Matisse.obtainPathResult(intent) : null;
    }

    @Override
    public Uri[] parseUris(Intent intent) {
        // Returns null both for a null intent and for an empty selection, so callers never receive
        // a zero-length array.
        if(intent != null ) {
            List<Uri> uriList = Matisse.obtainResult(intent);
            if(uriList != null && uriList.size() > 0) {
                final Uri[] uris = new Uri[uriList.size()];
                uriList.toArray(uris);
                return uris;
            }
        }
        return null;
    }
}
