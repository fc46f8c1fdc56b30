/*
 * Holds the start and target position, scale, alpha and background values for animating one view,
 * read from the style map stored in the view's tag. createElement builds an instance only when the
 * style names at least one target among toX, toY, toScale and toAlpha. A target of "center" can't
 * be resolved until layout, so it is flagged and later computed by updatToXByWidth or
 * updatToYByHeight from the measured sizes.
 */
package com.solbelio.dui.customview;

import android.view.View;
import android.view.ViewGroup;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

import java.util.Map;

public class TransformViewElement {

	public boolean hasX;
	public boolean hasY;
	public float x;
	public float y;
	public float toX;
	public float toY;
	/**
	 * Breakpoint used by getPreScale. When it is read from the style it is kept within 0.001 to 1.
	 */
	public float preTransform = 1;

	public boolean hasScale;
	public float toScale;
	
	public boolean hasAlpha;
	public float alpha;
	public float toAlpha;

	public boolean toXWaitUpdate;
	public boolean toYWaitUpdate;

	public int toBg;
	public boolean hasBg;
	public ViewSuper view;

	public static TransformViewElement createElement(ViewSuper view) {
		View v = ((View) view);
		Map<String, String> dic = ((com.solbelio.dui.bean.View) v.getTag(BaseViewSuper.view_data)).style;
		TransformViewElement transformViewElement = null;
		if (dic.containsKey("toX")) {
			transformViewElement = new TransformViewElement();
			transformViewElement.x = SizeFormula.size(v.getContext(), dic.get("x"));

			String toXValue = dic.get("toX");
			if ("center".equalsIgnoreCase(toXValue))
				transformViewElement.toXWaitUpdate = true;
			else
				transformViewElement.toX = SizeFormula.size(v.getContext(), toXValue);

			transformViewElement.hasX = true;
		}
		if (dic.containsKey("toY")) {
			if (transformViewElement == null)
				transformViewElement = new TransformViewElement();
			transformViewElement.y = SizeFormula.size(v.getContext(), dic.get("y"));

			String toYValue = dic.get("toY");
			if ("center".equalsIgnoreCase(toYValue))
				transformViewElement.toYWaitUpdate = true;
			else
				transformViewElement.toY = SizeFormula.size(v.getContext(), toYValue);

			transformViewElement.hasY = true;
		}
		if (dic.containsKey("toScale")) {
			if (transformViewElement == null)
				transformViewElement = new TransformViewElement();
			transformViewElement.toScale = Float.parseFloat(dic.get("toScale"));

			transformViewElement.hasScale = true;
		}
		
		if(dic.containsKey("toAlpha")){
			if(transformViewElement == null)
				transformViewElement = new TransformViewElement();
			// The start alpha defaults to fully opaque when the style gives none.
			float alpha = dic.containsKey("alpha") ? Float.parseFloat(dic.get("alpha")) : 1f;
			transformViewElement.alpha = alpha;
			transformViewElement.toAlpha = Float.parseFloat(dic.get("toAlpha"));
			
			transformViewElement.hasAlpha = true;
		}
		
		if (transformViewElement != null) {
			if (dic.containsKey("preTransform")) {
				try {
					transformViewElement.preTransform = Float.parseFloat(dic.get("preTransform"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clamping keeps getPreScale from dividing by zero. A value that can't be parsed
				// leaves the default of 1.
				transformViewElement.preTransform = Math.max(transformViewElement.preTransform, 0.001f);
				transformViewElement.preTransform = Math.min(transformViewElement.preTransform, 1f);
			}
			
			transformViewElement.view = view;
		}

		return transformViewElement;
	}

	public float getPreScale(float scale) {
		// Maps progress up to preTransform onto 0 to 1 and stays at 1 beyond it: with preTransform
		// 0.5, a scale of 0.25 gives 0.5 and 0.8 gives 1.
		float pre = 1;
		if (scale <= preTransform)
			pre = scale / preTransform;
		return pre;
	}

	public void setPreTransform(float preTransform) {
		this.preTransform = preTransform;
	}

	public void setToY(int y) {
		this.toY = y;
	}

	public void setToY(String y) {
		this.toY = SizeFormula.size(((View)view).getContext(), y);
	}

	void updatToXByWidth() {
		if (!toXWaitUpdate)
			return;

		// Returns with the flag still set while the view is gone or not yet measured, so a later
		// call after layout can try again.
		if (((View)view).getVisibility() == View.GONE)
			return;

		int width = ((View)view).getMeasuredWidth();
		// The parent must be a ViewGroup for this cast.
		int pWidth = ((ViewGroup) ((View)view).getParent()).getMeasuredWidth();

		if (pWidth > 0 && width > 0) {

			if (hasScale)
				width = (int) (width * toScale);
			// Centers the scaled width in the parent: pWidth 400, width 100 and toScale 2 give
			// (400-200)/2 = 100. toX is the target left edge; setTransform subtracts the start x.
			toX = (pWidth - width) >> 1;
			toXWaitUpdate = false;
		}
	}

	void updatToYByHeight() {
		if (!toYWaitUpdate)
			return;
		if (((View)view).getVisibility() == View.GONE)
			return;
		int height = ((View)view).getMeasuredHeight();
		int pHeight = ((ViewGroup) ((View)view).getParent()).getMeasuredHeight();

		if (pHeight > 0 && height > 0) {

			if (hasScale)
				height = (int) (height * toScale);
			// Unlike toX, the result is stored as an offset from the start y: parent 600, height
			// 100 and toScale 1.5 give (600 - 150) / 2 = 225, and subtracting y 50 leaves 175.
			toY = ((pHeight - height) >> 1) - this.y;
			toYWaitUpdate = false;
		}

	}
}
