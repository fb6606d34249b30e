/*
 * Opens the Umeng share panel for WeChat, WeChat Moments, QZone and QQ, sharing a web link with a
 * title, description and optional thumbnail. The constructor binds the Activity used both for the
 * panel and for result toasts and fetches the UMShareAPI for it. show builds the share content and
 * opens the panel, and umShareListener reports success, failure or cancel as a short toast.
 */
package com.fenvatix.kindergartenteacher.share;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvatix.kindergartenteacher.utils.MyLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SocialShare {
    /**
     * Static, so each new SocialShare replaces the instance that every other holder sees.
     */
    public static UMShareAPI mShareAPI = null;
    private static final String contentUrl = "http://api.school.example/client/share.htm";

    private Activity mActivity;

    public SocialShare(Activity context) {
        mActivity = context;
        mShareAPI = UMShareAPI.get(context);
    }
    public UMShareAPI getmShareAPI() {
        return mShareAPI;
    }


    public void show(String title, String content, String url, String url_content) {
        UMImage image = null;
        // A thumbnail is built only from a non-empty image address; otherwise the card has no
        // image.
        if (!(TextUtils.isEmpty(url))) {
            image = new UMImage(mActivity, url);
        }

        // An empty link falls back to contentUrl, so the shared card always has a target.
        if(TextUtils.isEmpty(url_content)){
            url_content = contentUrl;
        }
        UMWeb web = new UMWeb(url_content);
        web.setTitle(title);

        if (!(TextUtils.isEmpty(url))) {
            web.setThumb(image);
        }

        web.setDescription(content);
        ShareAction shareAction = new ShareAction(mActivity);
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                .withText(content)
                .setCallback(umShareListener);
        // 网页媒体总是附加，图片只作缩略图
        shareAction.withMedia(web);
        shareAction.open();
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before show can
     * pass it to setCallback.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            MyLog.d("plat", "platform" + platform);
            Toast.makeText(mActivity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        // onStart shows nothing; only the three outcomes above raise a toast.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };
}
