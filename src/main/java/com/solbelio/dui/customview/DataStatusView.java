/*
 * Shows one state for a data area: a loading indicator, a failure or empty message made of image,
 * text and button, or nothing at all. The child views are found by ids passed in through setValue.
 * Those ids must be set before init(ViewSuper) looks the children up, hides them all and takes the
 * given layout as the single content root. Each setStatus method records curStatus and skips
 * repeats, while setViewStatus toggles the children's visibility and content through their
 * ViewSuper setters. onMeasure and onLayout centre the content root horizontally and place it
 * vertically by gravity plus a y offset.
 */
package com.solbelio.dui.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.NBitmapView.NBitmapView;
import com.solbelio.dui.customview.system.TlkgLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 加载Loading动画，加载失败或者无数据等状态视图。
 * 注意：
 * 不要直接设置此view的visibility属性，如果有需要请使用setStatusXXX来改变
 */
      public class DataStatusView extends TlkgLayout implements ViewSuper{


      /**
       * Source-only marker for int parameters that take the GRAVITY_ constants; it performs no
       * checks of its own.
       */
      @Retention(RetentionPolicy.SOURCE)
      public @interface Gravity { }
      public static final int GRAVITY_TOP = 0;  //子view在父容器中置顶
      public static final int GRAVITY_CENTER = 1; //子view在父容器中居中
      public static final int GRAVITY_BOTTOM = 2; //子view在父容器中置底

      /**
       * Starts as init, which matches no setStatus guard, so the first call for any state always
       * applies it.
       */
      private Status curStatus = Status.init;

      enum Status{
        init,hide,
        empty,fail,
        loading,
      }

      private int gravity=GRAVITY_CENTER;
      private int offsetYInt;
      private ViewGroup contentRoot;
      private ImageView mImageView;
      private TextView mTextView;
      private TextView mButton;
      private NBitmapView mLoadingView;
      private ViewSuper duiLayout;
      private ViewSuper duiImageView;
      private ViewSuper duiTextView;
      private ViewSuper duiButton;
      private ViewSuper duiLoadingView;


      /**
       * Must run after imageViewId, textViewId, buttonId and loadViewId are set. Each child found
       * is cast to its widget type and hidden, and an offset set earlier is applied here. dui must
       * be a ViewGroup, because it becomes contentRoot, and measure and layout do nothing until it
       * is set.
       */
      public void init(ViewSuper dui)
      {
       duiLayout = dui;
       duiImageView = duiLayout.findView(imageViewId);
       duiTextView = duiLayout.findView(textViewId);
       duiButton= duiLayout.findView(buttonId);
       duiLoadingView =  duiLayout.findView(loadViewId);

       mImageView = (ImageView) duiImageView;
       mTextView = (TextView) duiTextView;
       mButton = (TextView) duiButton;
       mLoadingView =(NBitmapView) duiLoadingView;

       duiImageView.setValue("visibility",GONE);
       duiTextView.setValue("visibility",GONE);
       duiButton.setValue("visibility",GONE);
       mLoadingView.setValue("visibility",GONE);

       if( offsetYInt!=0)
           duiLayout.setValue("y",offsetYInt);
       contentRoot = (ViewGroup )dui;
      }


      @Override public void init() {    }


      @Override
      public Object getValue(String key) {
      return BaseViewSuper.getValue(this,key);
      }

      /**
       * Id keys and state resources return true. Gravity is matched case-insensitively, and an
       * unknown gravity string leaves the gravity unchanged but still returns true. Any other key
       * goes to BaseViewSuper.
       */
      @Override
      public boolean setValue(String key, Object value) {
      switch (key)
      {
      case "imageViewId":
      imageViewId = value.toString();
      return true;

      case "textViewId":
      textViewId = value.toString();
      return true;

      case "buttonId":
      buttonId = value.toString();
      return true;

      case "loadViewId":
      loadViewId = value.toString();
      return true;

      case "gravity":
      switch (value.toString().toLowerCase())
      {
      case "top": gravity = GRAVITY_TOP; break;
      case "center": gravity = GRAVITY_CENTER; break;
      case "bottom": gravity = GRAVITY_BOTTOM; break;
      }
      return true;

      case "emptyImg": //无数据时显示的图片资源
      emptyImg = value.toString();
      break;
      case "emptyText":  //无数据时显示的文本内容
      emptyText = value.toString();
      break;
      case "failImg": //失败时显示的图片资源
      failImg = value.toString();
      break;
      case "failText":  //失败时显示的文本内容
      failText = value.toString();
      break;
      case "failBtnText":  //失败时的按钮文本内容
      failBtnText = value.toString();
      break;
      default:
      return  BaseViewSuper.setValue(this,key,value);

      }
      return true;
      }

      @Override
      public ViewSuper findView(String id) {
      return BaseViewSuper.findView(this,id);
      }

      private String imageViewId;
      private String textViewId;
      private String buttonId;
      private String loadViewId;
      public DataStatusView(Context aContext) {
      super(aContext);
      }

      public Status getCurStatus(){
      return curStatus;
      }


      //loading status start
      private String loadingImg;//显示图片时设置的图片资源类型
      private String loadingText;//显示文本内容
      private String loadingBtnText;//按钮显示文本内容

      public void setStatusLoading(){
      setStatusLoading(true,false,false);
      }

      /**
       * Does nothing if already loading. The last argument true makes the image slot show the
       * loading view instead of an image.
       */
      public void setStatusLoading(boolean showImg, boolean showTxt, boolean showBtn){
      if( isLoading() ) return;

      setViewStatus(showImg,loadingImg,showTxt,loadingText,showBtn,loadingBtnText,true);
      curStatus=Status.loading;
      }

      public boolean isLoading(){
      return curStatus == Status.loading;
      }
      //loading status end


      //fail status start
      private String failImg; //失败时显示的图片资源
      private String failText;  //失败时显示的文本内容
      private String failBtnText;  //失败时的按钮文本内容

      public void setStatusFail(){
      setStatusFail(true,true,true);
      }

      /**
       * By default shows image, text and button. A second fail call is ignored even if the fail
       * texts changed in between.
       */
      public void setStatusFail(boolean showImg, boolean showTxt, boolean showBtn){
      if( curStatus == Status.fail ) return;

      setViewStatus(showImg,failImg,showTxt,failText,showBtn,failBtnText,false);
      curStatus=Status.fail;
      }

      public void setFailImg(String failImg){
      this.failImg = failImg;
      }

      //fail status end

      //empty status start
      private String emptyImg; //无数据时显示的图片资源
      private String emptyText;  //无数据时显示的文本内容
      private String emptyBtnText;  //无数据时的按钮文本内容

      public void setStatusEmpty(){
      setStatusEmpty(true,true,false);
      }

      /**
       * By default shows image and text, with no button.
       */
      public void setStatusEmpty(boolean showImg, boolean showTxt, boolean showBtn){
      if( curStatus == Status.empty) return;

      setViewStatus(showImg,emptyImg,showTxt,emptyText, showBtn,emptyBtnText,false);
      curStatus=Status.empty;
      }

      /**
       * Pushes the text to the shared text view at once when init has run, whatever the current
       * state is.
       */
      public void setEmptyText(String emptyText){
      this.emptyText = emptyText;
      if( duiTextView != null ) duiTextView.setValue("text", emptyText);
      }

      //empty status end

      public void setStatusHide(){
      // Hides this view and the loading view only if the view is not already GONE, but records
      // hide either way. The next setStatus call makes the view visible again.
      int visibility = getVisibility();
      if( visibility!= GONE )
      {
      setValue("visibility", GONE);
      showLoading(false);
      }
      curStatus= Status.hide;
      }

      public void setTextColor(int color){
      // Needs init to have run, since mTextView is set there.
      mTextView.setTextColor(color);
      }

      //description:根据参数设置当前状态试图
      private void setViewStatus(boolean showImg, String imgUrl, boolean showTxt, String txt, boolean showBtn, String contentBtn,boolean showLoadingImg){
      // The whole view is made visible first, since setStatusHide or outside code may have hidden
      // it.
      if( getVisibility() != View.VISIBLE ) setValue("visibility",VISIBLE);

      // The image slot has three outcomes: the loading view alone, the image with imgUrl as its
      // src, or neither.
      if(showImg){
      if(showLoadingImg) {
      duiImageView.setValue("visibility", View.GONE);
      showLoading(true);
      }else {
      duiImageView.setValue("visibility", VISIBLE);
      duiImageView.setValue("src",imgUrl);
      showLoading(false);
      }
      }else { showLoading(false); duiImageView.setValue("visibility", View.GONE); }

      if(showTxt){
      duiTextView.setValue("visibility", VISIBLE);
      duiTextView.setValue("text", txt);
      }else duiTextView.setValue("visibility", View.GONE);

      if(showBtn){
      duiButton.setValue("text", contentBtn);
      duiButton.setValue("visibility", VISIBLE);
      }else duiButton.setValue("visibility", View.GONE);
      }


      //显示隐藏加载图标
      private void showLoading(boolean isShow){
      // Skips when there is no loading view, for example before init has run.
      if(mLoadingView == null) return;

      if(isShow){
      if (mLoadingView.getVisibility() != View.VISIBLE) mLoadingView.setValue("visibility", VISIBLE);
      }else {
      mLoadingView.setValue("visibility", View.GONE);
      }

      }

      public void setOffsetY(String yValue)
      {
       // Converts the size string through SizeFormula. The result is kept for onLayout, which adds
       // it to the top edge.
       offsetYInt = SizeFormula.size(getContext(),yValue);
       // 未init时由init应用偏移
       if( duiLayout != null )
       duiLayout.setValue("y",offsetYInt);
        }

      public void setGravity(@Gravity int gravity)
      {
       // Only stored; it is used by the next layout pass, which this call does not request.
       this.gravity  = gravity;

      }


      public void setYLocation(@Gravity int gravity,String offsetYDP)
      {
       setGravity(gravity);
        setOffsetY(offsetYDP);
       }

      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if( contentRoot == null ) return ;
      // The content root is measured with this view's own specs, so it may grow as large as this
      // view allows.
      measureChild(contentRoot,widthMeasureSpec,heightMeasureSpec);
      }

      @Override
      protected void onLayout(boolean changed, int l, int t, int r, int b) {
      if( contentRoot == null ) return ;

      int mWidth = getMeasuredWidth();
      int mHeight = getMeasuredHeight();
      int cWidth = contentRoot.getMeasuredWidth();
      int cHeight = contentRoot.getMeasuredHeight();

      int parentPaddingLeft= this.getPaddingLeft();
      int parentPaddingRight = this.getPaddingRight();
      int parentPaddingTop = this.getPaddingTop();
      int parentPaddingBottom = this.getPaddingBottom();

       // The x position is centred within the padded width and offset by paddingLeft;
       // t for CENTER does the same with paddingTop, and TOP and BOTTOM also use padding.
       int nl= parentPaddingLeft + ( mWidth -parentPaddingLeft-parentPaddingRight- cWidth)/2 ;
       // Gravity ints other than the three constants, which setGravity accepts, fall to the centre
       // case.
       switch (gravity )
       {
       case GRAVITY_BOTTOM:
        t= mHeight-parentPaddingBottom-cHeight;
        break;
      case GRAVITY_TOP:
        t= parentPaddingTop;
        break;
       case GRAVITY_CENTER:
         default:
        t =    parentPaddingTop + ( mHeight -parentPaddingTop - parentPaddingBottom - cHeight)/2;
        break;
       }
       // With a 1080x1920 view, no padding, 400x600 content, CENTER and offset 100: nl = 340, t =
       // 660 + 100 = 760, so the content spans 340 to 740 across and 760 to 1360 down.
       t=t+offsetYInt;
       // A negative top, such as BOTTOM with content taller than the view or a large negative
       // offset, is clamped to 0, so the content never starts above this view's top edge.
       if( t<0) {t=0;}
      int nr = nl + cWidth;
      int nb = t + cHeight;
      contentRoot.layout(nl, t, nr, nb);


      }
      }
