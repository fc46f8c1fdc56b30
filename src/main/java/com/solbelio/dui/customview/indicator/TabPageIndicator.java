/*
 * Draws a horizontally scrollable strip of page tabs for a TargetView pager. It draws either text
 * titles with a rounded indicator under the selected one or, when a tabImg value is set, square
 * image tiles sized to the view height with wrapped white titles. Settings arrive through setValue
 * keys, and init must run before the first draw. setViewPager must come before setIndicatorData
 * and setData, because afterSetViewPager reads the pager's adapter titles to size the strip. Every
 * tab is shifted by motionOffset, which finger drags change directly and page scroll callbacks
 * change through a short animation, kept between zero and the overflow width. Image tabs are
 * downloaded into external storage files named by tab index and decoded back into shaderBitmap
 * slots while drawing.
 */
package com.solbelio.dui.customview.indicator;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solbelio.dui._interface.Acceptor;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.indicator.util.BitmapFileHelper;
import com.solbelio.dui.manager.ImageManager;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.manager.base.NoExecuteManager;
import com.brabevel.karaoke.image.LoadCallback;
import com.brabevel.karaoke.image.impl.DefaultImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPageIndicator extends View implements ViewSuper {
    private static final String TEXT_PADDING_LEFT = "20dp";
    /**
     * Base of the per-tab image file path; the tab index and postText are appended, so tab 3 maps
     * to temp-3.jpg in the external storage root, shared by the download in getBitmapFromUrl and
     * the decode in setBitmapShader.
     */
    private static final String filePath = Environment.getExternalStorageDirectory() + "/temp-";
    private static final String postText = ".jpg";
    /**
     * Width factor for the selected title: widths are estimated as character count times text
     * size, multiplied by this for the selected tab, so 4 characters at 40 px count as 160 px
     * normally and 240 px when selected.
     */
    private static final float mScale = 1.5f;
    private static final String IMG_DIVIDER = "15dp";
    private static final String MOVE_OFFSET = "5dp";
    private final Context context;
    /**
     * Inset between an image tile's background and its picture on every side.
     */
    private final int imgDividerSize = SizeFormula.size(getContext(), IMG_DIVIDER);
    /**
     * Upward shift applied to the selected tile's picture so it stands above the others.
     */
    private final int moveOffSet = SizeFormula.size(getContext(), MOVE_OFFSET);
    public PageListener pageListener = new PageListener();
    public int currentPosition;
    public List<PagerGroup> list;
    public ViewPager.OnPageChangeListener delegatePageListener;
    //viewpager数据通道
    public BasePagerAdapter adapter;
    /**
     * True from ACTION_DOWN until the pager next reports the idle state; decides whether
     * setMotionOffset jumps or animates and whether the idle handler steps currentPosition.
     */
    boolean isUserTouch = false;
    ValueAnimator motionAnimator;
    /**
     * One hit rectangle per tab index, rebuilt in place on every draw and searched on ACTION_UP.
     */
    List<RectF> touchRect = new ArrayList<>();
    /**
     * down holds the ACTION_DOWN point for tap detection; last holds the previous event point so
     * each move scrolls by its own delta.
     */
    PointF down = new PointF();
    PointF last = new PointF();
    int forward = 0;//记录viewpager切换的方向， 1:向前切换  2:向后切换 0:初始位置
    /**
     * Listener actually installed on the pager; it forwards selection and scroll-state changes to
     * pageListener, while scroll progress is not forwarded here.
     */
    ViewPager.OnPageChangeListener targetPageListener = new ViewPager.OnPageChangeListener() {
        int oldPosition;

        @Override
        public void onPageSelected(int position) {
            pageListener.onPageSelected(position);


            oldPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageListener.onPageScrollStateChanged(state);
        }
    };
    private TargetView pager;
    private int tabTextColor;
    private int tabTextSelectColor;
    private int indicatorColor;
    private int indicatorHeight;
    private int indicatorPadding;
    private int indicatorWidth;
    private int dividerPadding;
    /**
     * Estimated content width in text mode, computed by afterSetViewPager from title lengths and
     * used as the scroll limit in setMotionOffset.
     */
    private int totalWidth;
    private int tabCount;
    private int tabTextSize;
    /**
     * Measured from the drawn extents on each onDraw, so it stays 0 until the first draw and
     * setMotionOffset refuses to scroll before then.
     */
    private float tabMaxWidth;//所有tab内容的总宽度，超过屏幕宽度时可以滑动
    private Paint mPaint;
    private RectF indicatorRect;
    //动画偏移量
    private float motionOffset = 0;
    private float downX, downY;
    private float mTextWidth;
    private OnTabClickListener onTabClickListener;
    //每个图片tab的背景区域和其中的图片区域
    private RectF imgBgRect, imgRect;
    private String tabImg;
    private float tempStartX, tempEndX;
    private Bitmap localBitmap;//选中tab的背景图
    /**
     * Downloaded file per tab index, or null after a failed download.
     */
    private Map<Integer, File> imageMap = new HashMap<>();
    private Typeface typeface = Typeface.DEFAULT;//默认字体样式
    private Typeface selectTypeface = Typeface.DEFAULT;//选中的tab 字体样式
    private int selectTabTextSize = -1;
    private int textPadding = 5;//图片tab标题左右的padding
    private boolean isEmptyViewPager;//如点击事件的tab,点击后只要跳转就行，但是并不需要viewpager承载内容,此时不需要viewPager
    private int screenWidth;
    /**
     * Decoded tile picture per tab index; a null slot makes setBitmapShader request a decode from
     * the tab's file.
     */
    private Bitmap[] shaderBitmap;
    /**
     * Set on the first draw with a tabImg value; switches the scroll math in setMotionOffset and
     * PageListener to tile widths.
     */
    private boolean isShowImg;//是否显示顶部图片
    private int maxLines = 3;//最大行数
    private int larMargin = 0;//tab之间的间隔


    /**
     * Only stores the context; paints, rectangles and the location list come from init, which must
     * run before the first draw.
     */
    public TabPageIndicator(Context context) {
        super(context);
        this.context = context;

        setDrawingCacheEnabled(true);//绘制cache,保存当前界面
    }


    /**
     * Returns the modelId of each PagerGroup in list order; setData must have supplied a list
     * first.
     */
    public String[] getChildModelIds() {
        String[] childs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            childs[i] = list.get(i).modelId;
        }
        return childs;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Drops both bitmap caches; after reattachment onDraw reallocates shaderBitmap and drawImgBg
     * requests the background image again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        localBitmap = null;
        shaderBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cleared each frame because saveLocation appends one entry per tab drawn.
        tabLocationList.clear();

        if (!TextUtils.isEmpty(tabImg)) {
            isShowImg = true;
            // The array is sized from tabCount and is reallocated when the tab count changes.
            if ((shaderBitmap == null || shaderBitmap.length != tabCount) && tabCount > 0) {
                shaderBitmap = new Bitmap[tabCount];
            }
            // Per tile the order matters: drawImgBg fixes imgBgRect, drawBitmap derives imgRect
            // from it, and drawImgText lays the title over imgRect.
            for (int i = 0; i < tabCount; i++) {
                drawImgBg(canvas, i);
                drawBitmap(canvas, i);
                drawImgText(canvas, i);
                saveLocation(imgBgRect.left, imgBgRect.right);
                if (i == 0) {
                    tempStartX = imgBgRect.left;
                }
                if (i == tabCount - 1) {
                    tempEndX = imgBgRect.right;
                    // Span from the first tile's left edge to the last tile's right edge, e.g. 10
                    // tiles of 100 px with 15 px gaps give 10 * 100 + 9 * 15 = 1135.
                    tabMaxWidth = tempEndX - tempStartX;
                }
            }
        } else {
            // Running x of the next title; drawText sets mTextWidth to the measured width of tab
            // i, so it must run before the accumulation, and drawIndicator uses the same x.
            int tmpTotalWidth = 0;
            for (int i = 0; i < tabCount; i++) {
                drawText(canvas, tmpTotalWidth, i);
                drawIndicator(canvas, tmpTotalWidth, i);
                tmpTotalWidth += (mTextWidth + dividerPadding);
            }
        }
    }

    /**
     * Draws the tile title in white inside imgRect, centred on one line when it fits and otherwise
     * wrapped into rows that each fit the inner width.
     */
    private void drawImgText(Canvas canvas, int i) {
        mPaint.setShader(null);
        mPaint.setColor(Manager.ColorManager().findAndExecute("@color/white", null));
        mPaint.setTextSize(tabTextSize);
        String title = Manager.StringManager().findAndExecute(pager.getAdapter().getPageTitle(i).toString(), null);

        int measure = (int) mPaint.measureText(title);
        // Usable width is the picture width minus textPadding on both sides; the zero check keeps
        // the divisions below from dividing by zero.
        int width = (int) imgRect.width() - textPadding * 2;
        if (width == 0) return;
        if (width <= measure) {
            // Line estimate is the ceiling of measured width over usable width, e.g. 250 px over
            // 100 px gives 3 lines, and validStep spreads the characters evenly, so 10 characters
            // give 3 per line.
            int line = measure / width + (measure % width == 0 ? 0 : 1);
            int validStep = Math.max(1, title.length() / line);
            int offset = 0;

            //存放每行文字的排列
            int[] ints = new int[2 * line];
            //真实的行数
            int realLine = 0;

            // Each pass takes at most validStep characters from offset and drops one at a time
            // until the slice fits or a single character remains, so a row can be shorter than
            // estimated and realLine can exceed line.
            do {
                int tempStep = validStep;
                int availableLength = title.length() - offset;
                if (tempStep > availableLength) {
                    tempStep = availableLength;
                }

                float lineWidth;
                do {
                    lineWidth = mPaint.measureText(title, offset, offset + tempStep);
                    tempStep--;
                } while (lineWidth > width && tempStep > 0);
                // Undoes the final decrement so tempStep is the count that was measured last.
                tempStep++;
                offset += tempStep;

                // The row-length array starts at twice the estimated line count and grows by half
                // when full.
                if (realLine < ints.length) {
                    ints[realLine] = tempStep;
                } else {
                    int[] temp = new int[ints.length + ints.length / 2];
                    System.arraycopy(ints, 0, temp, 0, ints.length);
                    temp[realLine] = tempStep;
                    ints = temp;
                }

                realLine++;
            } while (offset < title.length());


            float baseY = imgRect.centerY();

            // First baseline, chosen so the block of realLine rows is vertically centred on the
            // picture: centre 200, size 30 and 3 rows give 200 - 45 + 30 = 185, then 215 and 245.
            int y = (int) (baseY - tabTextSize * realLine / 2) + tabTextSize;
            offset = 0;
            for (int k = 0; k < realLine; k++) {
                int tempY = k * tabTextSize + y;
                // Each row is centred on its own measured width within the usable width.
                float initX = (width - mPaint.measureText(title, offset, offset + ints[k])) / 2;
                int tempX = (int) (imgRect.left + textPadding + initX);

                canvas.drawText(title.substring(offset, offset + ints[k]), tempX, tempY, mPaint);
                offset += ints[k];
            }
        } else {
            // Single line, centred horizontally, with the baseline half a text size below the
            // picture centre.
            canvas.drawText(title, imgRect.left + textPadding + (width - measure) / 2, imgRect.centerY() + tabTextSize / 2, mPaint);
        }
    }


    /**
     * Insets imgRect from imgBgRect by imgDividerSize, lifts it by moveOffSet for the selected
     * tab, then draws or requests that tab's picture.
     */
    private void drawBitmap(Canvas canvas, int index) {
        float left, top, right, bottom;
        left = imgBgRect.left + imgDividerSize;
        top = imgBgRect.top + imgDividerSize;
        right = imgBgRect.right - imgDividerSize;
        bottom = imgBgRect.bottom - imgDividerSize;
        imgRect.set(left, index == currentPosition ? top - moveOffSet : top, right, index == currentPosition ? bottom - moveOffSet : bottom);
        setBitmapShader(index, canvas);
    }


    /**
     * 绘制tab图片，还没有图片时异步获取
     *
     * @param canvas
     */
    private void setBitmapShader(int index, Canvas canvas) {
        // An empty array means there are no tabs to index into.
        if (shaderBitmap.length == 0) return;
        if (shaderBitmap[index] != null) {//已获取图片
            canvas.drawBitmap(shaderBitmap[index], null, imgRect, mPaint);
        } else {//尝试获取图片
            // Decodes the tab's downloaded file at the picture rectangle's size; the result is
            // cached and a redraw requested, unless onDetachedFromWindow has dropped the array
            // meanwhile.
            ImageManager.instance().getBitmapByUrl(getContext(), filePath + index + postText, imgRect.width(), imgRect.height(), 30, new Acceptor<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (shaderBitmap != null) {
                            shaderBitmap[index] = bitmap;
                            invalidate();
                        }
                    }
                }
            });
        }
    }


    /**
     * 画图片背景
     *
     * @param canvas
     * @param i
     */
    private void drawImgBg(Canvas canvas, int i) {
        // Tiles are squares as wide as the view is tall, with a dividerPadding gap before each:
        // height 120, gap 15, index 2 and offset -30 give a left edge of 240 + 45 - 30 = 255.
        float left = getHeight() * i + dividerPadding * (i + 1) + motionOffset;
        imgBgRect.set(left, 0, left + getHeight(), getHeight());
        //tab touch 区域
        RectF r = i < touchRect.size() ? touchRect.get(i) : null;
        if (r == null) {
            r = new RectF();
        }
        r.set(imgBgRect.left, imgBgRect.top, imgBgRect.right, imgBgRect.bottom);
        if (i < touchRect.size()) {
            touchRect.set(i, r);
        } else {
            touchRect.add(r);
        }
        // Only the selected tile gets the background; if it has not loaded yet, a load is
        // requested and this frame draws without it.
        if (i == currentPosition) {
            if (localBitmap == null) {//不耽误，直接获取本地图片
                getLocalBitmap("@img/classfic_tab.png");
            } else {
                canvas.drawBitmap(localBitmap, null, imgBgRect, mPaint);
            }
        }
    }

    /**
     * Loads a named image asynchronously and redraws once the callback delivers it as the first
     * argument.
     */
    private void getLocalBitmap(String src) {
        ImageManager.instance().getBitmapByImgName(getContext().getApplicationContext(), src, new CallBack() {
            @Override
            public void call(Object... s) {
                if (s != null && s.length > 0) {
                    localBitmap = (Bitmap) s[0];
                    invalidate();
                }
            }
        });
    }

    /**
     * Scales the whole bitmap to the given size with filtering; a 200×100 source scaled to 100×100
     * uses factors 0.5 and 1.0.
     */
    private Bitmap zoomImg(Bitmap bitmap, float newWidth, float newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / width, newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    public int getPosition() {
        return currentPosition;
    }


    /**
     * Draws title i at the vertical centre with the selected or normal colour, size and typeface,
     * shifted by motionOffset, and records its extent for scrolling and hit testing.
     */
    private void drawText(Canvas canvas, int tempX, int i) {
        NoExecuteManager<String> manager = Manager.StringManager();
        String text = manager.findAndExecute(pager.getAdapter().getPageTitle(i).toString(), null);
        mPaint.setColor(i == currentPosition ? tabTextSelectColor : tabTextColor);
        mPaint.setTextSize(i == currentPosition ? selectTabTextSize : tabTextSize);
        mPaint.setTypeface(i == currentPosition ? selectTypeface : this.typeface);
        mTextWidth = mPaint.measureText(text);

        // y is the baseline, so the glyphs sit above the centre line.
        canvas.drawText(text, tempX + motionOffset, getHeight() / 2, mPaint);

        float startX = tempX + motionOffset;
        // The extent is an estimate from character count, not the measured width: 4 characters at
        // size 40 give 160 px, or 240 px when selected.
        float endX = tempX + motionOffset + text.length() * (i == currentPosition ? mScale * tabTextSize : tabTextSize);
        saveLocation(startX, endX);
        if (i == 0) {
            tempStartX = startX;
        }
        if (i == tabCount - 1) {
            tempEndX = endX;
            // On the last tab the span gains 20dp of padding, and tabMaxWidth then decides whether
            // dragging may scroll.
            tabMaxWidth = tempEndX - tempStartX + SizeFormula.size(getContext(), TEXT_PADDING_LEFT);
        }


        RectF r = i < touchRect.size() ? touchRect.get(i) : null;
        if (r == null) {
            r = new RectF();
        }
        r.set(tempX + motionOffset, 0, tempX + motionOffset + text.length() * (i == currentPosition ? mScale * tabTextSize : tabTextSize), getHeight());
        if (i < touchRect.size()) {
            touchRect.set(i, r);
        } else {
            touchRect.add(r);
        }
    }


    /**
     * Draws a rounded bar under the selected title only, centred on its estimated selected width:
     * 4 characters at size 60 and a 40 px bar start (240 - 40) / 2 = 100 px into the title.
     */
    private void drawIndicator(Canvas canvas, int tempX, int i) {
        if (i == currentPosition) {         // indicator
            int indicatorStart = (int) ((Manager.StringManager().findAndExecute(pager.getAdapter().getPageTitle(i).toString(), null).length() * selectTabTextSize - indicatorWidth) / 2 + motionOffset);
            mPaint.setColor(indicatorColor);
            // The bar is indicatorPadding tall and ends 2 × indicatorHeight above the bottom; for
            // tab 0 the x base is 0, which equals tempX there.
            indicatorRect.set((i == 0 ? 0 : tempX) + indicatorStart, getHeight() - indicatorPadding - indicatorHeight * 2, ((i == 0 ? 0 : tempX) + indicatorWidth + indicatorStart), getHeight() - indicatorHeight * 2);
            canvas.drawRoundRect(indicatorRect, indicatorPadding / 2, indicatorPadding / 2, mPaint);
        }
    }

    private boolean isEmptyViewPager() {
        return isEmptyViewPager;
    }

    private List<TabLocation> tabLocationList;

    /**
     * 处理tab的点击和左右滑动
     *
     * @param event
     * @return
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override

    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event except mostly vertical moves; ACTION_DOWN and scrolling moves fall
        // through to record the point in last.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Marks the gesture as a finger action until the pager next reports idle.
                isUserTouch = true;
                downY = event.getY();
                downX = event.getX();
                down.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                //如果按下和抬起之间的距离太短，就是用点击坐标决定触发哪个tab
                double distance = Math.sqrt(Math.pow((event.getX() - down.x), 2) + Math.pow((event.getY() - down.y), 2));
                // Movement under 50 px counts as a tap, and the first tab rectangle containing the
                // release point becomes current; longer releases are consumed without effect.
                if (distance < 50) {
                    for (int i = 0; i < touchRect.size(); i++) {
                        if (touchRect.get(i).contains(event.getX(), event.getY())) {
                            currentPosition = i;
                            pager.setCurrentItem(currentPosition);
                            // With isEmptyViewPager set, the tap redraws the strip itself;
                            // otherwise the redraw is left to the selection callback, which
                            // invalidates.
                            if (isEmptyViewPager) {
                                invalidate();
                            }
                            if (onTabClickListener != null) {
                                onTabClickListener.clicked(currentPosition, isUserTouch);
                            }
                            return true;
                        }
                    }
                    return true;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (Math.abs(dy) > Math.abs(dx)) {//y方向的移动大于X方向的移动判定为上下滑动
                    // Lets the parent intercept so it can scroll vertically, and declines the rest
                    // of this event.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                DUI.log("TabPageIndicator---:PACKAGE_TYPE:2");
                /**
                 * 左右滑动时的事件过滤
                 */
                if (screenWidth > tabMaxWidth) {
                    // The strip fits on screen, so the move is consumed without scrolling; last is
                    // not updated on this path.
                    return true;
                }
                // Delta from the previous event, not from ACTION_DOWN, so each move adds its own
                // step to the offset.
                float distanceX = event.getX() - last.x;
                setMotionOffset(motionOffset + distanceX);
                break;
            default:
                // Other actions, such as cancel, are consumed without resetting isUserTouch.
                return true;
        }
        last.set(event.getX(), event.getY());
        return true;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Applies one declarative attribute, with sizes going through SizeFormula and colours through
     * the colour manager; unknown keys go to BaseViewSuper.
     */
    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "textColor":
                tabTextColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                return true;
            case "textColorSelected":
                tabTextSelectColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                return true;
            case "indicatorColor":
                indicatorColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                return true;
            case "indicatorPadding":
                indicatorPadding = SizeFormula.size(getContext(), value.toString());
                return true;
            case "indicatorHeight":
                indicatorHeight = SizeFormula.size(getContext(), value.toString());
                return true;
            case "indicatorWidth":
                indicatorWidth = SizeFormula.size(getContext(), value.toString());
                return true;
            case "dividerPadding":
                dividerPadding = SizeFormula.size(getContext(), value.toString());
                return true;
            case "tabImg":
                this.tabImg = value.toString();
                return true;
            case "tabTextSize":
                tabTextSize = SizeFormula.size(getContext(), value.toString());
                // The selected size defaults to 1.5 times the normal size unless already set, e.g.
                // 28 px gives 42 px; setting selectTabTextSize later overrides it.
                if (selectTabTextSize == -1) {
                    selectTabTextSize = (int) (1.5f * tabTextSize);
                }
                return true;
            case "selectTabTextSize":
                selectTabTextSize = SizeFormula.size(getContext(), value.toString());
                return true;
            case "textPadding":
                textPadding = SizeFormula.size(getContext(), value.toString());
                return true;
            case "textStyle":
                // Only the value bold changes the typeface; other values keep the current one.
                if ("bold".equals(value)) {
                    typeface = Typeface.DEFAULT_BOLD;
                }
                return true;
            case "selectedtextStyle":
                if ("bold".equals(value)) {
                    selectTypeface = Typeface.DEFAULT_BOLD;
                }
                return true;
            case "isempty":
                // Only a case-insensitive true sets the flag; any other text clears it.
                setViewPagerEmpty(Boolean.parseBoolean(value.toString()));

                return true;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    /**
     * Stores the groups, passes them to the adapter if one exists, reselects the current page,
     * then recomputes sizes; the pager must already be set because afterSetViewPager reads it.
     */
    public void setData(List<PagerGroup> list) {

        this.list = list;
        if (adapter != null) {
            adapter.setData(list);
        }
        if (pager != null) {
            pager.setCurrentItem(currentPosition);
        }
        afterSetViewPager();//在设置完数据以后再调用当前方法
    }


    /**
     * 计算当前所有tab文字总长度和没有缩放前的总长度进行比较，决定是不是需要滑动
     */

    public void afterSetViewPager() {
        // Recomputes tabCount and totalWidth from the adapter's titles; text mode then redraws,
        // and image mode starts the image downloads.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        totalWidth = 0;
        tabCount = pager.getAdapter().getCount();

        int maxLength = 0;
        for (int i = 0; i < tabCount; i++) {
            String text = Manager.StringManager().findAndExecute(pager.getAdapter().getPageTitle(i).toString(), null);
            totalWidth += text.length() * tabTextSize;
            int length = text.length();
            if (length > maxLength) {
                maxLength = length;
            }
        }

        totalWidth += tabCount * dividerPadding;
        // Adds the extra width of the longest title when enlarged by mScale; the float is
        // truncated to int by the compound assignment. Titles of 2, 4 and 3 characters at size 40
        // with 20 px gaps give 360 + 60 + (240 - 160) = 500.
        totalWidth += (maxLength * tabTextSize * mScale - maxLength * tabTextSize);
        if (TextUtils.isEmpty(tabImg)) {
            invalidate();
        } else {
            getNetBitmapList();
        }
    }

    /**
     * Asks the adapter for each tab's image URL, so the adapter must be a BasePagerAdapter; tabs
     * without a URL are skipped.
     */
    private void getNetBitmapList() {
        for (int i = 0; i < tabCount; i++) {
            String url = ((BasePagerAdapter) (pager.getAdapter())).getPageImage(i);
            if (url != null) {
                getBitmapFromUrl(url, i);
            }
        }
    }

    /**
     * Downloads the picture, writes it to the tab's file and clears the cached slot so the next
     * draw decodes the new file through setBitmapShader.
     */
    private void getBitmapFromUrl(String url, int index) {

        //普通加载
        DefaultImageLoader.getInstance()
                .newRequest(getContext().getApplicationContext())
                .setUrl(url)
                .setCallback(new LoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        File file = BitmapFileHelper.getHelper().saveBitmapFile(bitmap, filePath + index + postText);
                        imageMap.put(index, file);
                        if (shaderBitmap != null && index < shaderBitmap.length) {
                            shaderBitmap[index] = null;
                        }
                        invalidate();
                    }

                    @Override
                    public void onFailed(String failedUrl, Exception e) {
                        // A failure records a null file and leaves the slot and the drawing
                        // unchanged.
                        imageMap.put(index, null);
                    }
                })
                .execute();
    }

    public interface OnTabClickListener {
        void clicked(int position, boolean byUser);//告诉外面当前选中的是第几个，和是否手动滑动的
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Creates the adapter once and, when a pager is set, registers it for floating parents,
     * attaches the adapter and resets the selection to the first tab; without a fragment manager
     * nothing happens.
     */
    public void setIndicatorData(FragmentManager fragmentManager, BusinessSuper parent) {
        if (fragmentManager != null) {
            if (adapter == null) {
                adapter = new BasePagerAdapter(fragmentManager, parent);
            }
            if (pager != null) {
                registeFragmentContainer(parent);
                pager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                currentPosition = 0;
            }
        }
    }

    /**
     * For pop or dialog parents, the pager is registered as a global fragment container and
     * unregistered from the parent's close callback.
     */
    private void registeFragmentContainer(BusinessSuper parent) {
        if(isFloatingWindow(parent)){
            DUIFragmentManager.get().registeGlobalFragmentContainer(pager);
            parent.setCloseCallback(new CallBack() {
                @Override
                public void call(Object... objects) {
                    DUIFragmentManager.get().unRegisteGlobalFragmentContainer(TabPageIndicator.this.pager);
                }
            });
        }
    }
    /**
     * False for a null parent; true only in pop or dialog mode.
     */
    public boolean isFloatingWindow(BusinessSuper parent){
        if(parent==null){
            return false;
        }
        return parent.getMode()==BusinessSuper.MODE_POP||parent.getMode()==BusinessSuper.MODE_DIALOG;
    }

    /**
     * @param x touchEvent x轴移动值
     */
    void setMotionOffset(float x) {
        // Clamps a requested offset and applies it at once for finger drags or animates to it
        // otherwise; nothing moves while the content is narrower than the screen.
        if (tabMaxWidth < screenWidth) {//内容不够屏幕宽了
            return;
        }
        if (tabMaxWidth > totalWidth && tabMaxWidth <= screenWidth) {//缩放以后的总长度大于当前总长度小于当前屏幕宽度
            return;
        }

        // The offset range is [t, 0]: width 1080 with 12 tiles of 100 px plus 10 px gaps gives t =
        // 1080 - 1320 = -240, so -500 becomes -240 and 30 becomes 0.
        x = Math.min(x, 0);
        int t;
        if (isShowImg) {
            t = getWidth() - tabCount * (getHeight() + dividerPadding);//图片的高度就是tab宽度
        } else {
            t = getWidth() - totalWidth;
        }
        float rx = Math.max(x, t);

        // Skips when already at the target so no redundant animation starts.
        if (motionOffset == rx) {
            return;
        }

        if (isUserTouch) {//当前动作是手指滑动事件，不是viewpager切换
            motionOffset = rx;//绘制位置起始点
            invalidate();
        } else {
            // A running animation is cancelled so the new one starts from the current offset.
            if (motionAnimator != null) {
                motionAnimator.cancel();
                motionAnimator = null;
            }
            if (tabCount >= 3) {//如果当前tab数量不到三个就不执行动画
                // Linear 200 ms tween from the current offset to the clamped target, redrawing on
                // each frame.
                motionAnimator = ValueAnimator.ofFloat(motionOffset, rx);
                motionAnimator.setInterpolator(new LinearInterpolator());//在动画执行过程中的矫正器
                motionAnimator.setDuration(200);//动画执行时间
                motionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        motionOffset = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                motionAnimator.start();
            }
        }

    }

    /**
     * The delegate only receives onPageSelected, sent from PageListener when the pager settles.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener delegatePageListener) {
        this.delegatePageListener = delegatePageListener;
    }

    /**
     * Installs targetPageListener on the pager; must run before setIndicatorData and setData.
     */
    public void setViewPager(TargetView pager) {
        this.pager = pager;
        this.pager.setOnPageChangeListener(targetPageListener);
    }

    public void setViewPagerEmpty(boolean isEmpty) {
        this.isEmptyViewPager = isEmpty;
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    @Override
    public void init() {
        // Must run before the first draw, since onDraw and its helpers dereference these objects;
        // also records the screen width in pixels and starts loading the selected-tab background.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        indicatorRect = new RectF();
        imgBgRect = new RectF();
        imgRect = new RectF();
        tabLocationList = new ArrayList<>();
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        getLocalBitmap("@img/classfic_tab.png");
    }

    /**
     * Horizontal extent of one drawn tab, as collected by saveLocation.
     */
    private class TabLocation {
        //单列表中滑动处理
        private float startX;//tab起始坐标
        private float endX;//tab结束坐标


        public float getEndX() {
            return endX;
        }

        public float getStartX() {
            return startX;
        }

        public void setEndX(float endX) {
            this.endX = endX;
        }

        public void setStartX(float startX) {
            this.startX = startX;
        }
    }

    /**
     * Appends one entry; onDraw clears the list first, so it holds the current frame only.
     */
    private void saveLocation(float startx, float endx) {
        TabLocation tabLocation = new TabLocation();
        tabLocation.setStartX(startx);
        tabLocation.setEndX(endx);
        tabLocationList.add(tabLocation);
    }

    /**
     * Follows the pager: onPageScrolled moves the strip with the swipe, onPageScrollStateChanged
     * settles position and offset at idle and notifies listeners, and onPageSelected records the
     * new index.
     */
    public class PageListener implements NoPreloadViewPager.OnPageChangeListener {
        float tempOffset = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is idle; a swipe not started by a finger on this view steps currentPosition
            // in the direction recorded in forward, clamped to the tab range.
            if (state == 0) {
                if (!isUserTouch) {
                    if (forward == 2) {
                        currentPosition--;
                    } else if (forward == 1) {
                        currentPosition++;
                    }
                    currentPosition = Math.max(0, currentPosition);
                    currentPosition = Math.min(tabCount - 1, currentPosition);
                }

                // Clears the touch flag and direction before choosing the resting offset, so
                // setMotionOffset animates to it.
                isUserTouch = false;
                forward = 0;

                if (isShowImg) {
                    // Centres the selected tile: height 100, gap 10, screen 1080 and index 5 give
                    // -550 + 540 - 50 = -60 before clamping.
                    setMotionOffset(-currentPosition * (getHeight() + dividerPadding) + screenWidth / 2 - getHeight() / 2);
                } else {
                    float tempWidth = pager.getAdapter().getPageTitle(currentPosition).toString().length() * tabTextSize * mScale;//选中位置宽度
                    // Text mode shifts by whole enlarged-title widths: index 0 asks for a positive
                    // offset, which clamps to 0, and index 1 asks for 0.
                    setMotionOffset((1 - currentPosition) * (tempWidth + dividerPadding));
                }
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(currentPosition);
                }
                // isUserTouch is already false here, so listeners are told byUser false.
                if (onTabClickListener != null) {
                    onTabClickListener.clicked(currentPosition, isUserTouch);
                }

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only intermediate fractions count; 0 and 1 mark a page boundary.
            if (positionOffset != 0 && positionOffset != 1) {
                if (forward == 0) {
                    // The direction is fixed at the first fraction: above 0.5 means the pager is
                    // moving back toward the previous page, otherwise forward.
                    forward = positionOffset > 0.5 ? 2 : 1;
                }

                // Keeps two decimals by truncation, e.g. 0.4567 becomes 0.45.
                tempOffset = ((int) (positionOffset * 100)) / 100.0f;

                // Follows the swipe only when the strip is wider than the screen, shifting by the
                // swipe fraction of one tile or title width.
                if (tabMaxWidth > screenWidth) {
                    if (isShowImg) {
                        if (forward == 1) {
                            setMotionOffset((-currentPosition - positionOffset) * (getHeight() + dividerPadding));
                        } else if (forward == 2) {
                            setMotionOffset((1 - currentPosition - positionOffset) * (getHeight() + dividerPadding));
                        }
                    } else {
                        //计算当前选中位置宽度
                        float tempWidth = pager.getAdapter().getPageTitle(currentPosition).toString().length() * tabTextSize;//选中位置宽度
                        if (forward == 1) {
                            setMotionOffset((-currentPosition - positionOffset) * (dividerPadding + tempWidth));
                        } else if (forward == 2) {
                            setMotionOffset((1 - currentPosition - positionOffset) * (dividerPadding + tempWidth));
                        }
                    }
                }

            }
        }

        @Override
        public void onPageSelected(int position) {
            // Records the index and redraws; this is the path targetPageListener forwards from the
            // pager.
            currentPosition = position;
            invalidate();
        }
    }


}
