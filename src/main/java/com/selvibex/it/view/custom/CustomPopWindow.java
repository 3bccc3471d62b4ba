/*
 * Builds a bottom pop-up share panel and a set of static helpers that post a share to WeChat,
 * WeChat Moments, QQ, Qzone, Sina Weibo or Tencent Weibo through the social-share SDK.
 * Constructing the window with a path, or with no arguments, inflates the panel. Tapping a grid
 * cell dismisses the panel and calls the matching no-argument helper. Those helpers read the
 * static context, title and content fields, so a constructor that sets the context must run before
 * any of them is called. The overloads taking a context, URL and bitmap share a caller-supplied
 * link and icon instead, and read none of these static fields.
 */
package com.selvibex.it.view.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvibex.it.R;
import com.selvibex.it.adapter.ImageAdapter;
import com.selvibex.it.util.Myapplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class CustomPopWindow extends PopupWindow {

    /**
     * Root of the inflated panel. The touch listener reads the top of pop_layout from it to decide
     * whether a tap falls outside the panel.
     */
    private View mMenuView;
    /**
     * Shared by every instance and by all static share helpers. Each constructor that takes a
     * Context overwrites it, so the most recently built window decides which context the
     * no-argument helpers use.
     */
    static Context context;
    /**
     * Body text posted by the no-argument helpers. The Sina and Tencent Weibo versions append the
     * download URL directly to it.
     */
    static String content = "智能聊天神器是我们任何时候都可以使用的一款应用，它能让我们的心情舒畅，也能方便我们的生活，增加我们的只是，是一款不可缺少的应用，赶快下载吧。";
    /**
     * Title set by the no-argument WeChat, QQ, Moments, Sina and Tencent Weibo helpers. The Qzone
     * helper sets no title.
     */
    static String title = "我们生活不可缺少的一款应用!";
    static Activity activity;


    /**
     * Records the shared context and activity only. initViews is not called, so this constructor
     * sets no panel content.
     */
    public CustomPopWindow(Context context, View.OnClickListener itemsOnClick, Activity mactivity) {
        super(context);
        CustomPopWindow.context = context;
        activity = mactivity;
    }
    /**
     * Sets the shared context before initViews, which needs it to inflate the layout and to load
     * the background drawable.
     */
    public CustomPopWindow(Context context, String pathString) {
        super(context);
        CustomPopWindow.context = context;
        initViews();
    }

    /**
     * Passes the static context left by an earlier constructor to the superclass and to initViews,
     * so a constructor that takes a context must have run first.
     */
    public CustomPopWindow() {
        super(context);
        initViews();
    }

    /**
     * Inflates the panel and binds the icon grid to ImageAdapter. It then wires the close area,
     * grid taps and outside-tap dismissal. Finally it makes the window full-width and
     * content-height, focusable, animated from the bottom and drawn on a translucent background.
     */
    void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);

        RelativeLayout exit_lay = (RelativeLayout) mMenuView.findViewById(R.id.exit_lay);
        GridView grid = (GridView) mMenuView.findViewById(R.id.img_grdview);
        ImageAdapter grdAdapter = new ImageAdapter(context);
        grid.setAdapter(grdAdapter);


        exit_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Dismisses first, then maps the tapped cell to a target: 0 WeChat, 1 Moments, 2 Qzone, 3
        // QQ friend, 4 Sina Weibo, 5 Tencent Weibo. Any other position only closes the panel. This
        // order has to match the order of the grid's items.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                switch (position) {
                    case 0:
                        // 微信
                        customShare_wx();
                        break;
                    case 1:
                        // 朋友圈
                        customShare_circle();
                        break;
                    case 2:
                        // QQ空间
                        customShare_QZone();
                        break;
                    case 3:
                        // QQ好友
                        customShare_QQ();
                        break;
                    case 4:
                        // 新浪微博
                        customShare_Sina();
                        break;
                    case 5:
                        // 腾讯微博
                        customShare_TenceWB();
                        break;

                    default:
                        break;
                }
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 取半透明背景图
        Drawable dw = context.getResources().getDrawable(R.drawable.trans_bg_black);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of the panel inside mMenuView is the cut-off. With a top of 300, a
                // release at y 120 counts as a tap outside the panel and dismisses it, while a
                // release at 450 leaves it open. Returning true consumes every touch.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });


    }


    /**
     * 微信分享
     */
    public static void customShare_wx() {
        // Registers a WeChat handler that carries the title and download link, puts the static
        // text and logo on the service, then posts. Both listener callbacks are empty.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        // 设置微信支持
        UMWXHandler wxHandler = new UMWXHandler(context, Myapplication.wxappId, Myapplication.wxappSecret);
        wxHandler.setTitle(title);
        wxHandler.setTargetUrl(Myapplication.downloadUrl);
        wxHandler.addToSocialSDK();

        mController.setShareContent(content);
        mController.setShareImage(new UMImage(context, R.drawable.logo));

        mController.postShare(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {

            }

        });
    }

    /**
     * QQ好友分享
     */
    public static void customShare_QQ() {
        // Same pattern for QQ friends. The cast requires the shared context to be an Activity. The
        // title and link are set on the handler after it is added to the SDK.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, Myapplication.qqappId, Myapplication.qqappKey);
        qqSsoHandler.addToSocialSDK();
        qqSsoHandler.setTitle(title);
        qqSsoHandler.setTargetUrl(Myapplication.downloadUrl);

        mController.setShareContent(content);
        mController.setShareImage(new UMImage(context, R.drawable.logo));

        mController.postShare(context, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {

            }
        });
    }

    /**
     * QQ空间分享
     */
    public static void customShare_QZone() {
        // Qzone share with the static text, logo and download link. The context must be an
        // Activity for the cast, and no title is set.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, Myapplication.qqappId, Myapplication.qqappKey);
        qZoneSsoHandler.addToSocialSDK();
        qZoneSsoHandler.setTargetUrl(Myapplication.downloadUrl);

        mController.setShareContent(content);
        mController.setShareImage(new UMImage(context, R.drawable.logo));

        mController.postShare(context, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {
            }
        });
    }

    /**
     * 朋友圈分享
     */
    public static void customShare_circle() {
        // Moments shares go through a WeChat handler switched to circle mode. A CircleShareContent
        // holds the text, title, logo and link, and is installed as the service's share media.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMWXHandler wxCircleHandler = new UMWXHandler(context, Myapplication.wxappId, Myapplication.wxappSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(new UMImage(context, R.drawable.logo));
        circleMedia.setTargetUrl(Myapplication.downloadUrl);
        mController.setShareMedia(circleMedia);
        mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {

            }

        });
    }

    public static void customShare_Sina() {
        // Sina Weibo post whose body is the static text followed directly by the download URL, so
        // the link appears in the post text. A toast shows when posting starts.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        SinaShareContent shareContent = new SinaShareContent();
        shareContent.setShareContent(content + Myapplication.downloadUrl);
        shareContent.setTargetUrl(Myapplication.downloadUrl);
        shareContent.setTitle(title);
        shareContent.setShareImage(new UMImage(context, R.drawable.logo));
        mController.setShareMedia(shareContent);
        mController.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "分享开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {

            }
        });

    }

    public static void customShare_TenceWB() {
        // Tencent Weibo uses an SSO handler placed on the service config rather than added to the
        // SDK. The media body again ends with the download URL.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        mController.setShareContent(content);
        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setTargetUrl(Myapplication.downloadUrl);
        tencent.setTitle(title);
        tencent.setShareContent(content + Myapplication.downloadUrl);
        tencent.setShareImage(new UMImage(context, R.drawable.logo));
        mController.setShareMedia(tencent);

        mController.postShare(context, SHARE_MEDIA.TENCENT, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int eCode, SocializeEntity entity) {
                // Any status other than 200 is reported in a toast that carries the code. For -101
                // the toast also adds a no-authorization note; other codes show only the code.
                if (eCode != 200) {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast toast = Toast.makeText(context, "分享失败[" + eCode + "] " +
                            eMsg, Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });
    }


    /**
     * 微信分享
     */
    public static void customShare_wx(Context context, String urlString, Bitmap icon_bit) {
        // Shares a caller-supplied link and icon to WeChat. The service text is built from
        // strContentForShare and the WeChat media text from getShareContent, each followed by
        // urlString. The title is fixed.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        mController.setShareContent(Myapplication.strContentForShare + urlString);

        // 设置微信支持
        UMWXHandler wxHandler = new UMWXHandler(context, Myapplication.wxappId, Myapplication.wxappSecret);
        wxHandler.addToSocialSDK();

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(Myapplication.getShareContent() + urlString);
        weixinContent.setTitle("智能聊天伴侣");
        weixinContent.setTargetUrl(urlString);
        weixinContent.setShareImage(new UMImage(context, icon_bit));
        mController.setShareMedia(weixinContent);

        mController.postShare(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {

            }

        });
    }

    /**
     * QQ好友分享
     */
    public static void customShare_QQ_edit(Context context, String urlString, Bitmap icon_bit) {
        // QQ friend version for a caller's link and bitmap. The passed context must be an Activity
        // because of the cast.
        final UMSocialService mController_edit = UMServiceFactory.getUMSocialService("com.umeng.share");
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler_edit = new UMQQSsoHandler((Activity) context, Myapplication.qqappId, Myapplication.qqappKey);
        qqSsoHandler_edit.addToSocialSDK();
        qqSsoHandler_edit.setTargetUrl(urlString);

        mController_edit.setShareContent(Myapplication.getShareContent() + urlString);
        mController_edit.setShareImage(new UMImage(context, icon_bit));

        mController_edit.postShare(context, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {

            }
        });
    }

    /**
     * QQ空间分享
     */
    public static void customShare_QZone(Context context, String urlString, Bitmap icon_bit) {
        // Qzone version. Its text is the share content plus urlString, and its image is the
        // caller's bitmap.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, Myapplication.qqappId, Myapplication.qqappKey);
        qZoneSsoHandler.addToSocialSDK();
        qZoneSsoHandler.setTargetUrl(urlString);

        mController.setShareContent(Myapplication.getShareContent() + urlString);
        mController.setShareImage(new UMImage(context, icon_bit));

        mController.postShare(context, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {
            }
        });
    }


    /**
     * 朋友圈分享
     */
    public static void customShare_circle(Context context, String urlString, Bitmap icon_bit) {
        // Moments version. Both the text and the title are set to the share content plus
        // urlString.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMWXHandler wxCircleHandler = new UMWXHandler(context, Myapplication.wxappId, Myapplication.wxappSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(Myapplication.getShareContent() + urlString);
        circleMedia.setTitle(Myapplication.getShareContent() + urlString);
        circleMedia.setShareImage(new UMImage(context, icon_bit));
        circleMedia.setTargetUrl(urlString);

        mController.setShareMedia(circleMedia);
        mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {

            }

        });
    }


    /**
     * Sina version. The context parameter is final so the start toast inside the listener can use
     * it.
     */
    public static void customShare_Sina(final Context context, String urlString, Bitmap icon_bit) {
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        mController.setShareMedia(new UMImage(context, icon_bit));

        SinaShareContent shareContent = new SinaShareContent();
        shareContent.setShareContent(Myapplication.getShareContent() + urlString);
        shareContent.setTargetUrl(urlString);
        mController.setShareMedia(shareContent);
        mController.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "分享开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity entity) {

            }
        });

    }

    /**
     * Tencent Weibo version. It posts the share content plus urlString with the bitmap as media,
     * and reports non-200 results in a toast as the no-argument version does.
     */
    public static void customShare_TenceWB(final Context context, String urlString, Bitmap icon_bit) {
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        mController.setShareContent(Myapplication.getShareContent() + urlString);

        mController.setShareMedia(new UMImage(context, icon_bit));
        mController.postShare(context, SHARE_MEDIA.TENCENT, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int eCode, SocializeEntity entity) {
                if (eCode != 200) {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast toast = Toast.makeText(context, "分享失败[" + eCode + "] " +
                            eMsg, Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });
    }

}
