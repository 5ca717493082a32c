/*
 * Shows one news article inside a WebView. The WebView first loads a local HTML template, light or
 * dark by the saved theme. When the template finishes loading, LoadDetail posts a detail request,
 * and a successful reply is stored in the related, advert and comment fields. Video then sets up
 * the cover and LoadUrl fills the template through javascript: calls. Taps on links in the page
 * are caught by shouldOverrideUrlLoading. It matches fixed URL prefixes plus an index and routes
 * them to related articles, comment replies, likes, the image gallery or the advert, using the
 * state the reply stored. A loading dialog opened in onCreate stays up until LoadUrl's delayed
 * reveal or a failed request.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.HtmlActivity;
import com.dorrolor.gzrb.activity.ImageSetActivity;
import com.dorrolor.gzrb.activity.LoginActivity;
import com.dorrolor.gzrb.activity.NewsDetailActivity;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.bean.NewsDetail;
import com.dorrolor.gzrb.bean.NewsDetailEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.SPUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.dorrolor.gzrb.video.VideoSuperPlayer;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.demo.Mydemo;
import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.MyTextureViewSurface;
import tv.danmaku.ijk.media.widget.VideoPlayBase;

/**
 * Reads the arguments "newsid", "gongzhonghao" and "size" from getArguments().
 */
public class NewsDetailFragment extends BaseFragment{
	WebView webView;
	/**
	 * Replaced on each successful reply and may be null, in which case LoadUrl hides the advert
	 * image; read when an advert link is tapped.
	 */
	private NewsDetailEntity.AdvertiseEntity advertiseEntity;
	View icon_layout;
	ImageView icon,play_btn;
	/**
	 * Null until LoadUrl runs, then the .jpg and .png sources from the article HTML, in document
	 * order, for the gallery.
	 */
	private ArrayList<String> pictures;
	View view,videoview;
	/**
	 * Stays empty unless the article's newstype is "3".
	 */
	String videoUrl = "";
	/**
	 * The position in this list is the index in the "xiangguan" link prefix, so the list must not
	 * be reordered between rendering and tapping.
	 */
	private List<NewsDetailEntity.Relevant> relevants = new ArrayList<>();
	private View mBufferingIndicator;
	private MediaController mMediaController;
	private TextureView textureView;
	VideoPlayBase videoPlayBase;
	VideoSuperPlayer video_view;
	public int Size = 3;
	/**
	 * Receives the username and reply id of a tapped comment, and only when the user is logged in.
	 */
	public interface MyOnClickListener{
		public void onClick(String user,String id);
	}
	MyOnClickListener listener;
	public void setOnClickListener(MyOnClickListener listener){
		this.listener = listener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog shown here is dismissed after a successful detail load, a request error or a
		// reply that fails to load.
		showLoadDialog();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {		
		// The inflated tree is kept and reused, so a second onCreateView returns it without
		// reloading the template or fetching again.
		if(mview == null){
			mview = inflater.inflate(R.layout.fragment_newsdetail, null);
			icon_layout = mview.findViewById(R.id.icon_layout);
			view = mview.findViewById(R.id.view);
			mBufferingIndicator = mview.findViewById(R.id.buffering_indicator);
			textureView = (TextureView) mview.findViewById(R.id.video_view);
			videoview = mview.findViewById(R.id.videoview);
			Utils.LayoutParams16_10(getContext(),icon_layout);
			icon = (ImageView) mview.findViewById(R.id.icon);
			play_btn = (ImageView) mview.findViewById(R.id.play_btn);
			play_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap builds a new controller and binds the player to the texture view,
					// then starts videoUrl; onResume repeats the binding without setVideo.
					icon.setVisibility(View.GONE);
					videoview.setVisibility(View.VISIBLE);
					mMediaController = new MediaController(getActivity(), 2, false, true);
					mMediaController.setVideoOnclick(new MediaController.VideoOnclick() {
						@Override
						public void onclick() {
							startActivity(new Intent(getActivity(),
									Mydemo.class).putExtra("video", videoUrl));
						}
					});
					videoPlayBase =VideoPlayBase.getInstance(
							getActivity());
					textureView.setSurfaceTextureListener(new MyTextureViewSurface(
							videoPlayBase));
					videoPlayBase.setMediaBufferingIndicator(mBufferingIndicator);
					videoPlayBase.setTextureView(textureView,mMediaController);
					videoPlayBase.setVideo(videoUrl);
				}
			});
			webView = (WebView) mview.findViewById(R.id.webview);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setJavaScriptEnabled(true);
			// Only theme 1 picks the dark template; any other value, including the default 0,
			// gives the light one.
			int theme = (int) SPUtils.get(getContext(),"theme",0);
			if (theme == 1){
				webView.loadUrl("file:///android_asset/newsdetaildark.html");
			}else
				webView.loadUrl("file:///android_asset/newsdetail.html");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The detail request starts only after the template page finishes loading, so
					// the javascript: calls in LoadUrl find the template's functions. A link page
					// loaded in this WebView starts nothing.
					if (url.startsWith("file:///android_asset/"))
						LoadDetail(getArguments().getString("newsid"));
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links with this prefix are the advert; all others are checked against the
					// related, comment and image patterns in that order.
					String guanggao = "http://www.hisw.guanggao";
					if (!url.startsWith(guanggao)){
						//跳转详情
						// Highest index first, so xiangguan10 is not taken for xiangguan1.
						for (int i = relevants.size() - 1; i >= 0; i--) {
							String recomed = "http://www.hisw.xiangguan"+ i;
							if (url.startsWith(recomed)) {
								Intent intent = new Intent();
								intent.putExtra("newsid", relevants.get(i).getRid()+"");
								intent.setClass(getActivity(),
										NewsDetailActivity.class);
								startActivity(intent);
								return true;
							}
						}
						// For each index i the reply link "pinglun" + i is tested before the like
						// link "zan" + i.
						for (int i = 0; i < commentInfos.size(); i++) {
							String pinglun = "http://www.hisw.pinglun" + i;
							if (url.startsWith(pinglun)) {
								// Without a login the tap opens LoginActivity instead; the link is
								// consumed either way.
								if (DBTools.getDBTools(getContext()).isLogin()){
									listener.onClick(commentInfos.get(i).getReplay().getUsername(),commentInfos.get(i).getReplay().getId()+"");
									return true;
								}else {
									startActivity(new Intent(getActivity(), LoginActivity.class));
									return true;
								}
							}
							String zan = "http://www.hisw.zan" + i;
							if (url.startsWith(zan)) {
								if (DBTools.getDBTools(getContext()).isLogin()){
									dianzan(i);
									return true;
								}else {
									startActivity(new Intent(getContext(), LoginActivity.class));
									return true;
								}
							}
						}
						// The gallery opens at the first picture by default; on an exact match the
						// last matching index is used, so tapping b.png in [a.jpg, b.png] opens at
						// 1.
						if (isImageUrl(url)) {
							if (pictures != null && pictures.size() > 0) {
								int index = 0;
								for (int i = 0; i < pictures.size(); i++) {
									String source = pictures.get(i);
									if (url.equals(source)) {
										index = i;
									}
								}
								Intent imageIntent = new Intent(getContext(), ImageSetActivity.class);
								imageIntent.putExtra("imageSources", pictures);
								imageIntent.putExtra("index", index);
								startActivity(imageIntent);
							}
							// Consumed even with no pictures, so the WebView never navigates to a
							// bare image.
							return true;
						} else {
							// Any other link loads in this same WebView; onPageFinished then
							// starts no request because the URL is not an asset page.
							view.loadUrl(url);
							return true;
						}

					}else {
						// Type "1" treats linkurl as a news id for another detail screen and type
						// "2" opens it as a page in HtmlActivity; other types only consume the
						// tap.
						if (advertiseEntity.getType().equals("1")) {
							Intent intent = new Intent();
							intent.putExtra("newsid", advertiseEntity.getLinkurl());
							intent.setClass(getContext(), NewsDetailActivity.class);
							getContext().startActivity(intent);
						}else if(advertiseEntity.getType().equals("2")){
							Intent intent = new Intent();
							intent.putExtra("url", advertiseEntity.getLinkurl());
							intent.setClass(getContext(), HtmlActivity.class);
							getContext().startActivity(intent);
						}
						return true;
					}

				}
			});
		}
		return mview;		
	}
	/**
	 * Case-sensitive, so "photo.JPG" is not an image here.
	 */
	private boolean isImageUrl(String url) {
		if (url.endsWith(".jpg") || url.endsWith(".png")) {
			return true;
		}
		return false;
	}
	/**
	 * Chooses the endpoint by whether the "gongzhonghao" argument is non-empty. Both requests post
	 * the common params plus id, uid and an md5 sign. Only a reply with breturn true is stored and
	 * rendered.
	 */
	public void LoadDetail(String newsid){
		// This branch never replaces commentInfos, so the list stays as it was, empty at first,
		// and LoadUrl hides the comment section.
		if (!TextUtils.isEmpty(getArguments().getString("gongzhonghao"))) {
			OkHttpUtils
					.post()
					.url(HttpUrl.get_userwebchat_news_detail)
					.params(HttpUrl.params(getContext()))
					.addParams("id", newsid)
					.addParams("uid", uid)
					.addParams("sign", HttpUrl.md5(HttpUrl.time()+"$"+HttpUrl.KEY))
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							Log.i(TAG, "onError :" + request.toString());
							dismissLoadDialog();
							Toast.makeText(getContext(),"网络错误，请重试",Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response) {
							Log.i(TAG, "onResponse :" + response);
							try {
								NewsDetailEntity newsDetailEntity = gson.fromJson(response,NewsDetailEntity.class);
								// When breturn is false nothing happens, and the loading dialog
								// stays up.
								if (newsDetailEntity.breturn){
									NewsDetail newsDetail = newsDetailEntity.getObject().getNews();
									relevants = newsDetailEntity.getObject().getList();
									advertiseEntity = newsDetailEntity.getObject().getAdvertise();
									Video(newsDetail);
									LoadUrl(newsDetail);
								}
							} catch (Exception e) {
								e.printStackTrace();
								dismissLoadDialog();
							}

						}
					});
		} else {
			OkHttpUtils
					.post()
					.url(HttpUrl.get_news_getdetail_id)
					.params(HttpUrl.params(getContext()))
					.addParams("id", newsid)
					.addParams("uid", uid)
					.addParams("sign", HttpUrl.md5(newsid+"$"+HttpUrl.time()+"$"+HttpUrl.KEY))
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							Log.i(TAG, "onError :" + request.toString());
							dismissLoadDialog();
							Toast.makeText(getContext(),"网络错误，请重试",Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response) {
							Log.i(TAG, "onResponse :" + response);
							try {
								NewsDetailEntity newsDetailEntity = gson.fromJson(response,NewsDetailEntity.class);
								if (newsDetailEntity.breturn){
									NewsDetail newsDetail = newsDetailEntity.getObject().getNews();
									relevants = newsDetailEntity.getObject().getList();
									advertiseEntity = newsDetailEntity.getObject().getAdvertise();
									// The reply's list replaces the field; LoadUrl and the link
									// handler then index into this new list.
									commentInfos.clear();
									commentInfos = newsDetailEntity.getObject().getReplayList();
									Video(newsDetail);
									LoadUrl(newsDetail);
								}
							} catch (Exception e) {
								e.printStackTrace();
								dismissLoadDialog();
							}

						}
					});
		}
	}
	public void Video(NewsDetail newsDetail){
		// Newstype "3" shows the video cover, and videoUrl keeps the link that play_btn hands to
		// setVideo. The cover image loads for every type.
		if (newsDetail.getNewstype().equals("3")){
			icon_layout.setVisibility(View.VISIBLE);
			videoUrl = newsDetail.getLinkurl();
		}else {
			icon_layout.setVisibility(View.GONE);
		}
		ImageLoadUtils.Load(getContext(),newsDetail.getPicurl(),icon);
	}
	/**
	 * Fills the template section by section, and each optional section is filled or hidden by its
	 * own template function. Every string argument goes through jsString so it arrives as one
	 * quoted JavaScript literal.
	 */
	public void LoadUrl(NewsDetail newsDetail) {
		pictures = getHtmlImageUrl(newsDetail.getDetail());
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fzlthys.ttf");
		webView.loadUrl("javascript:tianchong("
				+ jsString(newsDetail.getTitle()) +","
				+ jsString(Utils.getDateToString(newsDetail.getEdittime()))
				+","
				+ jsString(newsDetail.getOrigin())+")");
		webView.loadUrl("javascript:tianchongcontentstr("
				+ jsString(newsDetail.getDetail())
				+ ")");
		if (TextUtils.isEmpty(newsDetail.getSummary())){
			webView.loadUrl("javascript:hidezhaiyao()");
		}else{
			// The summary is reduced from HTML to plain text and its CR and LF characters are
			// dropped, so the literal stays on one line.
			webView.loadUrl("javascript:tianchongzhaiyaostr("
					+ jsString(Html.fromHtml(newsDetail.getSummary()).toString().replaceAll("\n","").replaceAll("\r",""))
					+ ")");
		}
		if (relevants.size() == 0){
			webView.loadUrl("javascript:hidetuijian()");
		}else{
			// The related items go in as a quoted JSON array string in the same order as
			// relevants.
			webView.loadUrl("javascript:tianchongtuijian("
					+ jsString(tuijiantohtml())
					+ ")");
		}
		// Passed as a raw int; Bundle.getInt returns 0 when "size" is absent.
		webView.loadUrl("javascript:changerFontSize("
		+ getArguments().getInt("size")
				+ ")");

		if (advertiseEntity == null){
			webView.loadUrl("javascript:hideimg2()");
		}else{
			webView.loadUrl("javascript:showimage2("
					+ jsString(advertiseEntity.getPicurl())
					+ ")");
		}

		if (commentInfos.size() == 0){
			webView.loadUrl("javascript:hidepinglun()");
		}else{
			webView.loadUrl("javascript:tianchongpinglunList("
					+ jsString(jsontohtml())
					+ ")");
		}
		// The page is revealed and the loading dialog is dismissed 1000 ms after the JavaScript
		// calls are queued, giving the template time to render. A request error or a reply that
		// fails here dismisses the dialog without revealing the page; on a false breturn the
		// dialog stays up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				webView.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				dismissLoadDialog();
			}
		},1000);

	}
	private static String jsString(String s) {
		return JSONObject.quote(s)
				.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}
	/**
	 * Builds one object per related item with rtitle, rimg and rtime, keeping the list order. A
	 * JSONException stops the loop and returns the items built so far.
	 */
	public String tuijiantohtml() {
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < relevants.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("rtitle", relevants.get(i).getRtitle());
				jsonObject.put("rimg", relevants.get(i).getRpicurl());
				jsonObject.put("rtime",Utils.getStandardDate(relevants.get(i).getEdittime()+""));
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}
	/**
	 * Sends at most the first five comments, so 8 comments give 5 entries. Content is stripped of
	 * whitespace and then HTML-escaped.
	 */
	public String jsontohtml(){
		JSONArray jsonArray = new JSONArray();
		try {

			int count = commentInfos.size();
			if (commentInfos.size() >= 5)
				count = 5;
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("headpic",commentInfos.get(i).getHeadpic());
				jsonObject.put("addtime",Utils.getStandardDate(commentInfos.get(i).getReplay().getEdittime()+""));
				jsonObject.put("zan",commentInfos.get(i).getReplay().getPraisecount()+"");
				jsonObject.put("username",commentInfos.get(i).getReplay().getUsername());
				String content = htmlEncode(replaceBlank(commentInfos.get(i).getReplay().getContent()));
				jsonObject.put("content",content);
				jsonArray.put(jsonObject);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}
	/**
	 * Posts praisestatus "0" for comment i using its news id and reply id. On breturn true only
	 * the local praisecount is raised by one, since the page is not re-rendered here. Request
	 * errors are ignored.
	 */
	public void dianzan(final int i){
		OkHttpUtils
				.post()
				.url(HttpUrl.get_replaypraise)
				.params(HttpUrl.params(getContext()))
				.addParams("nid", commentInfos.get(i).getReplay().getNewsid()+"")
				.addParams("rid", commentInfos.get(i).getReplay().getId()+"")
				.addParams("uid", uid)
				.addParams("praisestatus", "0")
				.addParams("sign", HttpUrl.md5(HttpUrl.time()+"$"+HttpUrl.KEY))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						Log.i("wuli","评论点赞:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getBoolean("breturn")){
								commentInfos.get(i).getReplay().setPraisecount(commentInfos.get(i).getReplay().getPraisecount() + 1);
								Toast.makeText(getContext(),"点赞成功",Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(getContext(),jsonObject.optString("errorinfo"),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Starts as an empty list and is replaced by each successful non-"gongzhonghao" reply.
	 */
	List<CommentEntity.CommentInfo> commentInfos = new ArrayList<>();
	/**
	 * Since \s* already matches any run of whitespace, the pattern removes every whitespace
	 * character, including spaces between words. For example "a b\nc" becomes "abc", and null
	 * becomes "".
	 */
	public String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	/**
	 * Escapes the five markup characters one at a time, so "a<b&c" becomes "a&lt;b&amp;c". An
	 * existing "&lt;" becomes "&amp;lt;".
	 */
	public String htmlEncode(String s){
		StringBuilder out = new StringBuilder();
		for(int i=0;i<s.length();i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '<':out.append("&lt;");break;
				case '>':out.append("&gt;");break;
				case '"':out.append("&quot;");break;
				case '&':out.append("&amp;");break;
				case '\'':out.append("&apos;");break;
				default:out.append(c);break;
			}
		}
		return out.toString();
	}
	//遍历所有的img标签，将其属性src的值 提取出来
	public static ArrayList<String> getHtmlImageUrl(String htmlSource){
		String img="";
		ArrayList<String> strs=new ArrayList<>();
		Pattern p=Pattern.compile("src=\"([^\"]*)\"",Pattern.MULTILINE | Pattern.DOTALL);
		Matcher m=p.matcher(htmlSource);
		while(m.find()){
			img=m.group(1);
			if (img.endsWith(".jpg") || img.endsWith(".png")){
				strs.add(img);
			}
		}
		return strs;
	}
	/**
	 * videoPlayBase is set only after play_btn is pressed, so before that there is nothing to
	 * pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (videoPlayBase != null) {
			videoPlayBase.pause();
		}
	}

	/**
	 * Rebinds a new controller and surface listener to the player after play has been pressed
	 * once, but does not call setVideo again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (videoPlayBase != null) {
			mMediaController = new MediaController(getActivity(), 2, false, true);
			mMediaController.setVideoOnclick(new MediaController.VideoOnclick() {
				@Override
				public void onclick() {
					startActivity(new Intent(getActivity(),
							Mydemo.class).putExtra("video", videoUrl));
				}
			});
			videoPlayBase = VideoPlayBase.getInstance(getActivity());
			textureView.setSurfaceTextureListener(new MyTextureViewSurface(
					videoPlayBase));
			videoPlayBase.setMediaBufferingIndicator(mBufferingIndicator);
			videoPlayBase.setTextureView(textureView, mMediaController);
		}
	}
}
