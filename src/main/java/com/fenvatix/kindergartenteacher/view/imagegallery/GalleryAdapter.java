/*
 * Supplies gallery bitmaps by position from a cache created with capacity 5, keyed by each
 * position's URL from the data listener. On a cache miss, getBitmap starts an asynchronous xUtils
 * load and returns a placeholder at once. When the load finishes, the image is scaled to screen
 * width and cached, and a message to the main-thread handler calls bitmapCallBack(position), so
 * the view asks for that position again and now hits the cache. A failed load also sends that
 * message. destroy clears the cache and recycles the placeholder, so call it only once the view no
 * longer draws.
 */
package com.fenvatix.kindergartenteacher.view.imagegallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.net.datacache.DataCache;
import com.fenvatix.kindergartenteacher.utils.BitmapUtil;
import com.fenvatix.kindergartenteacher.utils.MyLog;
import com.fenvatix.kindergartenteacher.view.albumImage.AlbumView;
import com.fenvatix.kindergartenteacher.view.albumImage.RRBitmapAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.Vector;

public class GalleryAdapter extends RRBitmapAdapter implements AlbumView.ScrollEndListener{
    public final String TAG = GalleryAdapter.class.getName();
    public Vector<Integer> requestList = new Vector<Integer>();
    private Bitmap mDefaultBmp;
    private RRBitmapAdapter.DatasListener dataListener;
    private RRBitmapAdapter.OnBitmapCallBackListener mBitmapCallBackListener;
    private RRBitmapAdapter.OnDataSetChangeListener mDataSetChangeListener;
    private Context context;

    BitmapUtils bitmapUtils;
    private DataCache<String, Bitmap> mImgCache;
    /**
     * Tag for messages from load callbacks; handleMessage acts only on messages carrying this
     * value.
     */
    private final int notifyDataSetChanged = 10000;
    private int screenWidth;
    /**
     * Bound to the main looper, so bitmapCallBack runs on the UI thread whatever thread the load
     * callback posts from.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == notifyDataSetChanged) {
                MyLog.i("zhl", "------msg.arg1 = "+msg.arg1);
                // arg1 carries the gallery position whose load finished or failed.
                notifyDataSetChanged(msg.arg1);
            }
        }
    };

    public GalleryAdapter(Context ctx,RRBitmapAdapter.DatasListener dataListener,Bitmap bmpDefault){

        this.context = ctx;
        this.dataListener = dataListener;
        // A colour is no image to decode: without a given default the placeholder is one black pixel.
        mDefaultBmp = bmpDefault != null ? bmpDefault : Bitmap.createBitmap(new int[]{context.getResources().getColor(R.color.black)}, 1, 1, Bitmap.Config.ARGB_8888);
        // Recycled bitmaps must not be drawn again, so callers should not keep cache values beyond
        // the cache's use.
        mImgCache = new DataCache<String, Bitmap>(5);

        // evicted bitmaps are recycled to free memory
        mImgCache.SetRecycleCallBack(new DataCache.RecycleCallBack<String, Bitmap>() {

            @Override
            public void recycle(String k, Bitmap v) {
                // Null values and already recycled bitmaps are passed over.
                if (v != null && !v.isRecycled())
                {
                    v.recycle();
                }
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels; every loaded image is scaled to exactly this width.
        screenWidth = wm.getDefaultDisplay().getWidth();
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public Bitmap getBitmap(final int position) {
        // This URL is both the cache key looked up here and the key put by onLoadCompleted, via
        // the uri seen in onPreLoad.
        String defaulturl = dataListener.getDefault(position);
        MyLog.i("zhl","拿取图片 position = "+position);
        Bitmap b = mImgCache.get(defaulturl);
        if(b == null){
            MyLog.i("zhl","没有从缓存中获取到图片。。。");
            MyLog.i("zhl", "url = "+dataListener.getDefault(position));
            String defultUrl = dataListener.getDefault(position);
            // The ImageView is never attached to a layout; it only gives the loader a target so
            // its callbacks fire.
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(new ImageView(context), defultUrl, new BitmapLoadCallBack<View>() {
                private String defultUrl;
                @Override
                public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
                    // Keeps the uri the loader reports so the completed bitmap is cached under
                    // that key.
                    defultUrl = uri;
                    MyLog.i("zhl", "onPreLoad。。。defultUrl = "+uri);
                    super.onPreLoad(container, uri, config);
                }

                @Override
                public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
                    super.onLoadStarted(container, uri, config);
                }

                @Override
                public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap,
                                            BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                    MyLog.i("zhl", "onLoadCompleted。。。defultUrl = "+defultUrl);
                    // Height keeps the aspect ratio in integer arithmetic, multiplied before
                    // dividing: screen 1080 and image 600x400 give 1080*400/600 = 720.
                    Bitmap bitmap1 = BitmapUtil.zoom(bitmap, screenWidth, screenWidth*bitmap.getHeight()/bitmap.getWidth());
                    if (mImgCache != null ) {
                            mImgCache.put(defultUrl, bitmap1);
                            Message msg1 = Message.obtain();
                            msg1.what = notifyDataSetChanged;
                            msg1.arg1 = position;
                            mainHandler.sendMessage(msg1);
                    }
                }

                @Override
                public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
                    MyLog.i("zhl", "onLoadFailed。。。position = "+position);
                    // The user sees a toast per failed load; the message below still lets the view
                    // redraw that position with the placeholder.
                    MToast.toast(context, "图片加载失败");
                    Message msg1 = Message.obtain();
                    msg1.what = notifyDataSetChanged;
                    msg1.arg1 = position;
                    mainHandler.sendMessage(msg1);
                }
            });
            // Each miss starts its own load; the real bitmap reaches the view on a later call
            // after bitmapCallBack(position).
            b = mDefaultBmp;
        }
        return b;
    }

    @Override
    public int getCount() {
        return dataListener.getDataCount();
    }

    @Override
    public boolean hasNext(int position) {
        // Returns false for every position.
        return false;
    }

    @Override
    public void setDatasetChangeListener(RRBitmapAdapter.OnDataSetChangeListener dataSetChangeListener) {
        this.mDataSetChangeListener = dataSetChangeListener;
    }

    @Override
    public void setOnBitmapCallBackListener(RRBitmapAdapter.OnBitmapCallBackListener bitmapCallBackListener) {
        this.mBitmapCallBackListener = bitmapCallBackListener;
    }

    /**
     * Recycles the placeholder even if the caller supplied it; after this, a cache miss in
     * getBitmap returns null.
     */
    public void destroy()
    {
        if (mImgCache != null) {
            mImgCache.clear();
        }

        if (mDefaultBmp != null) {
            mDefaultBmp.recycle();
            mDefaultBmp = null;
        }
    }

    /**
     * Runs on the main thread via mainHandler; does nothing until setOnBitmapCallBackListener has
     * been called.
     */
    private void notifyDataSetChanged(int index) {
        MyLog.i("zhl", "第" + index+"张图片取回 notifyDataSetChanged");
        if (mBitmapCallBackListener != null){
            mBitmapCallBackListener.bitmapCallBack(index);
        }
    }

    @Override
    public void scrollEnd() {

    }

    /**
     * Same load, scale, cache and notify path as getBitmap's miss branch, without the cache check
     * or placeholder.
     */
    private void loadImage(final int position){
        final String defultUrl = dataListener.getDefault(position);
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(new ImageView(context), defultUrl, new BitmapLoadCallBack<View>() {
            private String defultUrl;
            @Override
            public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
                defultUrl = uri;
                MyLog.i("zhl", "onPreLoad。。。defultUrl = "+uri);
                super.onPreLoad(container, uri, config);
            }

            @Override
            public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
                super.onLoadStarted(container, uri, config);
            }

            @Override
            public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap,
                                        BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                MyLog.i("zhl", "onLoadCompleted。。。defultUrl = "+defultUrl);
                Bitmap bitmap1 = BitmapUtil.zoom(bitmap, screenWidth, screenWidth*bitmap.getHeight()/bitmap.getWidth());
                if (mImgCache != null ) {
                    mImgCache.put(defultUrl, bitmap1);
                    Message msg1 = Message.obtain();
                    msg1.what = notifyDataSetChanged;
                    msg1.arg1 = position;
                    mainHandler.sendMessage(msg1);
                }
            }

            @Override
            public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
                MyLog.i("zhl", "onLoadFailed。。。position = "+position);
                MToast.toast(context, "图片加载失败");
                Message msg1 = Message.obtain();
                msg1.what = notifyDataSetChanged;
                msg1.arg1 = position;
                mainHandler.sendMessage(msg1);
            }
        });

    }
}
