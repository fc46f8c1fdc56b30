/*
 * Shortens a long text in a view to a cut-off span ending in an "expand" link, and swaps it with
 * the full text ending in a "collapse" link. limitTextViewString reads text, max_width and
 * max_lines from the ViewSuper, measures the text with a StaticLayout, and builds both
 * SpannableStrings. Each of their ClickableSpans sets the other span and calls the matching
 * callback. CustomLinkMovementMethod passes taps that hit no link to the parent view. The instance
 * is a lazily created singleton from getSpanner.
 */
package com.solbelio.dui.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MySpannableTextView {

	private static MySpannableTextView spanner;

	private MySpannableTextView() {

	}
	
	/**
	 * Returns the index of the last character of the first lineNumber lines at this width, or -1
	 * when the text fits in that many lines.
	 */
	private int getLastCharIndexForLimitTextView(TextView tv,String content,int width,int lineNumber) {
		TextPaint paint = tv.getPaint();
		StaticLayout layout = new StaticLayout(content,paint,width,Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,false);
		if(layout.getLineCount()>lineNumber) {
		     return layout.getLineStart(lineNumber) - 1;
		}else {
			return -1;
		}
	}
	
	public class CustomLinkMovementMethod extends LinkMovementMethod {

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			boolean result =super.onTouchEvent(widget,
					buffer, event);
			// A touch-up that no link consumed is turned into a click on the parent ViewGroup.
			if (!result && event.getAction() == MotionEvent.ACTION_UP) {
	            ViewParent parent = widget.getParent();
	            if (parent instanceof ViewGroup) {
	            	return ((ViewGroup) parent).performClick();
	            }
	        }
			return result;
		}

	}

	public static MySpannableTextView getSpanner() {
		if (null == spanner) {
			spanner = new MySpannableTextView();
		}
		return spanner;
	}


	public void limitTextViewString(final Context ctx, ViewSuper viewSuper,int maxLength,final int color,
			final CallBack showCallBack, final CallBack hideCallBack) {
		String text = viewSuper.getValue("text").toString();
		final TextView textView = (TextView) viewSuper;
		if (textView == null) {
			return;
		}
		float textSize = textView.getTextSize();
		String maxWidthStr = viewSuper.getValue("max_width").toString();
		int maxLines = Integer.valueOf(viewSuper.getValue("max_lines").toString());
		int width = textView.getMeasuredWidth() == 0?SizeFormula.size(ctx, maxWidthStr):textView.getMeasuredWidth();
		// The cut is measured at three lines whatever max_lines says.
		int lastChar = getLastCharIndexForLimitTextView(textView,text,width,3);
		// Character cap from width and text size: a max_width of "300" with a textSize of 30
		// allows 20 characters; max_width must parse as an integer.
		int limitCharNumber = (int) (Integer.valueOf(maxWidthStr)*2/textSize);
		// Text within both limits is shown plainly, with no links.
		if(lastChar<0&&text.length()<=limitCharNumber) {
			textView.setText(text);
			return;
		}
		// 设置事件可以响应，否则无效
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// 获取要到达的要显示内容的长度
		// 可以根据字体大小等状态设置展开点击字符位置
		int sumLength = lastChar;
		if(sumLength > limitCharNumber) {
			sumLength = limitCharNumber;
		}
		String limitText;
		// Backs off 12 characters to leave room for "..." and the expand label, unless the cut
		// falls on a newline. A sumLength of 20 keeps 8 characters.
		if(sumLength >= 0) {
			if(text.charAt(sumLength)=='\n') {
				limitText = text.substring(0, sumLength);
			}else if(sumLength > 12) {
				limitText = text.substring(0, sumLength - 12);
			}else {
				limitText = text.substring(0, sumLength);
			}
		}else {
			// The text fits in three lines but exceeds the character cap, so the cut uses the cap.
			limitText = text.substring(0, limitCharNumber > 12 ? limitCharNumber - 12 : limitCharNumber);
		}
		limitText += "...";
		// Marks where the expand label starts, so the clickable span covers only the label.
		int mLength = limitText.length();
		// 追加内容
		final String allMes = Manager
				.StringManager().findAndExecute("@string/msg_comment_btn_expand", null);
		limitText += allMes;
		final SpannableString mSpan = new SpannableString(limitText);
		// 追加内容
		String allText = text;
		final String allMesALL = Manager.StringManager().findAndExecute("@string/ugc_btn_ugc_btn_pack_up", null);;
		allText = allText + allMesALL;
		final SpannableString mSpanALL = new SpannableString(allText);
		mSpanALL.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(color);
				ds.setAntiAlias(true);
				ds.setUnderlineText(false);
			}

			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				textView.setText(mSpan);
				hideCallBack.call();
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			};
		}, text.length(), allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mSpan.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(color);
				ds.setAntiAlias(true);
				ds.setUnderlineText(false);
			}

			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				textView.setText(mSpanALL);
				showCallBack.call();
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			};
		}, mLength, limitText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// More than two max lines starts in the expanded state.
		if (maxLines > 2) {
			textView.setText(mSpanALL);
		}else {
			textView.setText(mSpan);
		}
		textView.setTag(maxLength);
		textView.setMovementMethod(new CustomLinkMovementMethod());
	}


}
