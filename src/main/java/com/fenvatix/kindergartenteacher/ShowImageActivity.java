/*
 * Shows a list of image URLs as a swipeable pager with a current/total counter and a close button.
 * show() puts the list and a starting index in the intent; onCreate reads them back before
 * initViews and initData, and initData needs the list present because it reads its size. The page
 * listener keeps currentPage in step with the visible page, and saveImage reads that index, so a
 * long press on any image saves the selected page. Saving goes through a bottom popup built once
 * and FileUtil.download, whose outcome reaches MyHandler as message 2 or 3.
 */
package com.fenvatix.kindergartenteacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.utils.BitmapUtil;
import com.fenvatix.kindergartenteacher.utils.FileUtil;
import com.fenvatix.kindergartenteacher.utils.MyLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

public class ShowImageActivity extends MybaseActivity {

    private View rootView;
    /**
     * This instance, kept so the inner listeners, handler and adapter can pass it as a context.
     */
    private ShowImageActivity activity;
    private ViewPager viewpager;
    private ArrayList<String> datas = new ArrayList<String>();
    /**
     * Zero-based index of the selected page; the counter displays it plus one.
     */
    private int currentPage=0;
    private MyPageAdapter adapter;
    private PopupWindow pop;
    private ImageView browserimage_close;
    private LinearLayout browserimage_bottom;
    private TextView browserimage_currindex;
    private TextView browserimage_totalnum;

    public static void show(Activity context,ArrayList<String> datas, int mCurPosition) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putStringArrayListExtra("datas", datas);
        intent.putExtra("mCurPosition", mCurPosition);
        context.startActivity(intent);
        // Applied on the caller right after startActivity, so it animates this transition.
        context.overridePendingTransition(R.anim.scale_in, R.anim.still_when_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        // Inflated against the base content group for its layout params but not attached, then
        // handed to setMyContentView; views are looked up on rootView.
        rootView=mInflater.inflate(R.layout.activity_show_photo, getContentGroup(),false);
        setMyContentView(rootView);
        Intent intent=getIntent();
        datas=intent.getStringArrayListExtra("datas");
        currentPage=intent.getIntExtra("mCurPosition", 0);
        initViews();
        initData();
	}

    @Override
    protected void initViews() {
        hideTitle();

        viewpager=(ViewPager)rootView.findViewById(R.id.viewpager);

        browserimage_close=(ImageView)rootView.findViewById(R.id.browserimage_close);
        browserimage_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        browserimage_bottom=(LinearLayout)rootView.findViewById(R.id.browserimage_bottom);
        browserimage_currindex=(TextView)rootView.findViewById(R.id.browserimage_currindex);
        browserimage_totalnum=(TextView)rootView.findViewById(R.id.browserimage_totalnum);
    }

    @Override
    protected void initData() {
        // E.g. starting at index 2 of 5 images shows "3" beside "/5".
        browserimage_totalnum.setText("/"+datas.size());
        browserimage_currindex.setText("" + (currentPage+1));
        adapter=new MyPageAdapter();
        viewpager.setAdapter(adapter);
        // The listener is attached after this jump, so the starting counter comes from the lines
        // above rather than from onPageSelected.
        viewpager.setCurrentItem(currentPage);
        // Keeps up to two pages on each side of the current one alive, so nearby images are not
        // rebuilt and reloaded when swiping back.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MyLog.e("debug",String.valueOf(position));
                currentPage=position;
                browserimage_currindex.setText(""+ (currentPage+1));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void showSaveImageWindow(){
        initPop();
        pop.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initPop(){
        // Built on the first long press and reused afterwards.
        if(pop==null){
            View popupView = mInflater.inflate(R.layout.activity_album_image_save_popwindow, null);
            pop = new PopupWindow(popupView);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setAnimationStyle(R.style.PopupAnimation);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // A background drawable is set so that, with outside touch enabled, a tap outside the
            // popup dismisses it.
            pop.setBackgroundDrawable(dw);
            pop.setOutsideTouchable(true);
            final  View saveview = popupView.findViewById(R.id.saveimg_button);
            final  View cancelView = popupView.findViewById(R.id.cancelsaveimg_button);
            View.OnClickListener click=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save and cancel share this listener; only save triggers a download, and both
                    // close the popup.
                    if(v==saveview){
                        saveImage();
                    }

                    pop.dismiss();
                }
            };
            saveview.setOnClickListener(click);
            cancelView.setOnClickListener(click);
        }
    }

    private void saveImage() {
        mDialog.show();
        // The dialog stays up until MyHandler receives message 2 or 3 from the download.
        FileUtil.download(activity, datas.get(currentPage), FileUtil.getFilePath(activity) + "Kindergarten/picture/", new MyHandler());
    }
    /**
     * Created in saveImage on the main thread, so its messages run there; a what other than 2 or 3
     * is ignored and leaves the dialog showing.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mDialog.hide();
                    MToast.toast(activity, "图片保存成功");
                    break;
                case 3:
                    mDialog.hide();
                    MToast.toast(activity, "图片保存失败，请重试");
                    break;

                default:
                    break;
            }
        }

    }
    class MyPageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page's ImageView itself as the key, so identity
            // comparison is enough.
            return arg0==arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            container.removeView((View) o);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final ImageView im = new ImageView(activity);
            // A new BitmapUtils is made for each page built.
            BitmapUtils bitmapUtils=new BitmapUtils(activity);
            bitmapUtils.display(im, datas.get(position),new BitmapLoadCallBack<View>() {
                @Override
                public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
                    MyLog.i("debug","onPreLoad。。。defultUrl = " + uri);
                    super.onPreLoad(container, uri, config);
                }

                @Override
                public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
                    super.onLoadStarted(container, uri, config);
                }

                @Override
                public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap,
                                            BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                    // Scales to screen width keeping the aspect ratio with integer division: an
                    // 800x600 bitmap on a 1080-wide screen becomes 1080x810.
                    im.setImageBitmap(BitmapUtil.zoom(bitmap,screenWidth, screenWidth*bitmap.getHeight()/bitmap.getWidth()));
                }

                @Override
                public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
                    // The page stays as an empty ImageView after a failed load.
                    MToast.toast(activity, "图片加载失败");
                }
            });
            // 设置长按事件监听
            im.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showSaveImageWindow();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            container.addView(im);
            return im;
        }

    }
}
