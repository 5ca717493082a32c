/*
 * Static helpers shared across the app's screens. The image folder path is module state:
 * initImagePath fills it, ShareLogo fills it on demand, and GetAdvertisingPath builds on it, so
 * the folder must be set before that path is read. The news-opening overloads all pass through
 * start, which picks the target screen from the list item's type. The share overloads end in one
 * OnekeyShare setup, which falls back to a locally written logo when no picture URL is given. The
 * rest are stateless conversions for sizes, dates, comma lists and highlighted text.
 */
package com.dorrolor.gzrb.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.InterviewActivity;
import com.dorrolor.gzrb.activity.LiveActivity;
import com.dorrolor.gzrb.activity.NewsDetailActivity;
import com.dorrolor.gzrb.activity.NewsPicDetailActivity;
import com.dorrolor.gzrb.bean.NewsDetail;
import com.dorrolor.gzrb.bean.NewsList;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * App-wide helpers: image folder, versions, QR codes, sharing, opening news, sizes, dates and strings.
 */
public class Utils {

    /** The app's image folder, set by initImagePath. */
    private static String IMAGE_PATH;

    /**
     * Prefers the app-specific external files folder and falls back to internal storage when
     * getExternalFilesDir reports null because shared storage is unavailable; either way images
     * sit in an "images" subfolder that is created if absent.
     */
    public static void initImagePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        File images = new File(dir, "images");
        images.mkdirs();
        IMAGE_PATH = images.getAbsolutePath();
    }

    /** The splash ad picture saved for the next start. */
    public static String GetAdvertisingPath() {
        // Only a path is built here; whether the file exists is left to the caller.
        return IMAGE_PATH + File.separator + "advertising.jpg";
    }

    /** The app logo written as PNG to the image folder (the local share picture). */
    public static String ShareLogo(Context context) {
        // Lets this be called before any screen has set the folder up.
        if (IMAGE_PATH == null) initImagePath(context);
        File file = new File(IMAGE_PATH, "logo.png");
        try {
            // The logo is decoded and written only once; later calls return the existing file
            // without touching it.
            if (!file.exists()) {
                Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This null is what reaches the share dialog's image path when the logo cannot be
            // written.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns "" when the package manager cannot find this app's own package.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 in the same case.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** A 400x400 black-on-white QR code of content, or null if it cannot be encoded (e.g. empty). */
    public static Bitmap createQRImage(Context context, String content) {
        int size = 400;
        try {
            // UTF-8 lets non-ASCII text such as Chinese titles be encoded, and a margin of 1 keeps
            // the quiet zone thin, so the symbol fills most of the 400 pixels.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The matrix is read at column x, row y and stored row by row, so pixel (x, y) sits at
            // y * size + x, the layout setPixels expects with a stride of size.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The first standalone 4-6 digit number in an SMS text, or "" if there is none. */
    public static String patternCode(String smsBody) {
        if (TextUtils.isEmpty(smsBody)) return "";
        // The look-behind and look-ahead keep the match from being cut out of a longer digit run:
        // "code 123456." gives "123456", while "12345678" gives "" because no 4-6 digit run stands
        // alone.
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(smsBody);
        return matcher.find() ? matcher.group() : "";
    }

    public static void showShare(Context context, NewsDetail newsDetail) {
        // The summary is preferred and the title is used when it is empty; HTML tags are stripped
        // from whichever is chosen, and a null title with an empty summary gives "".
        String text = !TextUtils.isEmpty(newsDetail.getSummary()) ? newsDetail.getSummary() : newsDetail.getTitle();
        showShare(context, newsDetail.getExt_shareurl(), newsDetail.getExt_sharepic(), newsDetail.getTitle(),
                text == null ? "" : Html.fromHtml(text).toString());
    }

    public static void showShare(Context context, String url, String pic, String title, String text) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setText(text);
        // Both link fields are set only for a real URL, so an article without a share link still
        // shares as title and text.
        if (!TextUtils.isEmpty(url)) {
            oks.setTitleUrl(url);
            oks.setUrl(url);
        }
        // A remote picture URL wins; otherwise the bundled logo is written out and shared from
        // disk.
        if (!TextUtils.isEmpty(pic)) oks.setImageUrl(pic);
        else oks.setImagePath(ShareLogo(context));
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setSilent(false);
        oks.show(context);
    }

    /** Opens the article screen for a news id (ordinary article). */
    public static void StartNewsDetail(Context context, String newsid) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsid", newsid);
        context.startActivity(intent);
    }

    public static void StartNewsDetail(Context context, NewsList newsList) {
        start(context, newsList, null, 0);
    }

    /** gongzhonghao "1": an official-account article (NewsDetailActivity loads it from that feed). */
    public static void StartNewsDetail(Context context, NewsList newsList, String gongzhonghao) {
        start(context, newsList, gongzhonghao, 0);
    }

    /** picIndex: the picture a gallery opens at. */
    public static void StartNewsDetail(Context context, NewsList newsList, int picIndex) {
        start(context, newsList, null, picIndex);
    }

    /** Picks the screen by newstype: "5" gallery, "11" live (livetype 2 interview), else article. */
    private static void start(Context context, NewsList newsList, String gongzhonghao, int picIndex) {
        // The intent gets its target class only inside the branches below, so each newstype path
        // must set one before startActivity.
        Intent intent = new Intent();
        // Concatenating with "" turns the id into the string extra that every target screen reads
        // under "newsid".
        intent.putExtra("newsid", "" + newsList.getId());
        if ("5".equals(newsList.getNewstype())) {
            intent.putExtra("index", picIndex);
            intent.setClass(context, NewsPicDetailActivity.class);
        } else if ("11".equals(newsList.getNewstype())) {
            // Live items pass the first picture of their comma list as the cover; an empty or null
            // list gives "" here, not an exception.
            intent.putExtra("picurl", convertStrToArray(newsList.getPicList())[0]);
            intent.putExtra("newsList", newsList);
            // Live items also carry the whole NewsList; livetype 2 opens the interview screen, and
            // any other value opens the live screen.
            intent.setClass(context, newsList.getLivetype() == 2 ? InterviewActivity.class : LiveActivity.class);
        } else {
            // Only the article branch passes the gongzhonghao flag; gallery and live types ignore
            // it, and picIndex is used only by the gallery.
            if (gongzhonghao != null) intent.putExtra("gongzhonghao", gongzhonghao);
            intent.setClass(context, NewsDetailActivity.class);
        }
        context.startActivity(intent);
    }

    /** Screen width in pixels. */
    public static int getWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds to the nearest dp by adding 0.5 before truncation: 100 px at density 3.0 gives 33.33
     * + 0.5, truncated to 33.
     */
    public static int px2dip(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Same rounding the other way: 20 dp at density 3.0 gives 60.5, truncated to 60 px.
     */
    public static int dip2px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /** Height = screen width * 10 / 16. */
    public static void LayoutParams16_10(Context context, View view) {
        ViewGroup.LayoutParams para = view.getLayoutParams();
        // Integer maths, so on a 1080-pixel-wide screen the height is 10800 / 16 = 675.
        para.height = getWith(context) * 10 / 16;
        view.setLayoutParams(para);
    }

    /** Height = 10/23 of the row's width (screen width less the row's 10dp padding each side). */
    public static void LayoutParams23_10(Context context, ImageView view) {
        ViewGroup.LayoutParams para = view.getLayoutParams();
        // On a 1080-pixel screen at density 3.0: (1080 - 60) * 10 / 23 = 10200 / 23 = 443 after
        // integer division.
        para.height = (getWith(context) - dip2px(context, 20)) * 10 / 23;
        view.setLayoutParams(para);
    }

    /** Relative time of an epoch-ms string: 刚刚, N分钟前, N小时前, N天前 (under a week), else yyyy-MM-dd. */
    public static String getStandardDate(String ms) {
        // ms must be a decimal number, or parseLong throws NumberFormatException.
        long time = Long.parseLong(ms);
        long diff = System.currentTimeMillis() - time;
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        // A time in the future makes diff negative, so it also lands here as "刚刚".
        if (diff < minute) return "刚刚";
        // Counts are truncated: 119 seconds ago gives "1分钟前", and 6 days 23 hours gives "6天前".
        if (diff < hour) return diff / minute + "分钟前";
        if (diff < day) return diff / hour + "小时前";
        if (diff < 7 * day) return diff / day + "天前";
        // Beyond a week the date is printed in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String getDateToString(long ms) {
        // Formats as year-month-day and 24-hour hours:minutes in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** Clock time, e.g. "09:30". */
    public static String getDateToString3(long ms) {
        return new SimpleDateFormat("HH:mm").format(new Date(ms));
    }

    /** Month label, e.g. "12月". */
    public static String getDateToString3_yue(long ms) {
        return new SimpleDateFormat("M月").format(new Date(ms));
    }

    /** Day of month, e.g. "17". */
    public static String getDateToString3_ri(long ms) {
        return new SimpleDateFormat("dd").format(new Date(ms));
    }

    /**
     * Same calendar day means equal year and equal day of year, both read in the default time
     * zone, so the time of day is ignored.
     */
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Splits a comma-separated list; "" (or null) gives one empty entry, as callers read [0]. */
    public static String[] convertStrToArray(String str) {
        // String.split drops trailing empty entries but keeps inner ones: "a,,b," gives ["a", "",
        // "b"].
        return (str == null ? "" : str).split(",");
    }

    /** The non-empty entries of a comma-separated list. */
    public static ArrayList<String> convertStrToArrayList(String str) {
        // Built on convertStrToArray and then filtered, so "a,,b," gives [a, b], and null gives an
        // empty list.
        ArrayList<String> list = new ArrayList<>();
        for (String s : convertStrToArray(str)) {
            if (!TextUtils.isEmpty(s)) list.add(s);
        }
        return list;
    }

    /** Shows text with every occurrence of keyword in red. */
    public static void ChangColor(Context context, TextView textView, String text, String keyword) {
        SpannableString span = new SpannableString(text);
        // An empty keyword is excluded because indexOf with it matches at the same index again and
        // again, so the loop below would never end.
        if (!TextUtils.isEmpty(keyword)) {
            int index = text.indexOf(keyword);
            while (index >= 0) {
                span.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Matching is case-sensitive and non-overlapping because the next search starts
                // after the end of the current match: in "aaa" the keyword "aa" colours only the
                // first two letters.
                index = text.indexOf(keyword, index + keyword.length());
            }
        }
        textView.setText(span);
    }
}
