package com.dorrolor.gzrb.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrolor.gzrb.R;

import java.io.File;

/**
 * Glide image loading for the app's lists and screens, and the size/cleanup of Glide's disk cache.
 */
public class ImageLoadUtils {

    public static void Load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.morentop).into(imageView);
    }

    /** Without a placeholder (ads, the user's own head picture). */
    public static void Loadnoll(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Decoded at half the view's size. */
    public static void Loadsmall(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.morentop).sizeMultiplier(0.5f).into(imageView);
    }

    /** Square logos, cropped to fill the view. */
    public static void Loadfang(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.morentop).centerCrop().into(imageView);
    }

    /** Head pictures; no cross-fade, so custom round views draw the bitmap directly. */
    public static void LoadHead(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.touxiangmoren).dontAnimate().into(imageView);
    }

    /** Bytes held in Glide's disk cache folder. */
    public static long getPhotoCacheSize(Context context) {
        return size(Glide.getPhotoCacheDir(context));
    }

    /** Clears Glide's memory cache and deletes the files of its disk cache folder. */
    public static void clean(Context context) {
        Glide.get(context).clearMemory();
        delete(Glide.getPhotoCacheDir(context));
    }

    private static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long total = 0;
        for (File f : file.listFiles()) total += size(f);
        return total;
    }

    private static void delete(File dir) {
        if (dir == null || !dir.exists()) return;
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) delete(f);
            f.delete();
        }
    }
}
