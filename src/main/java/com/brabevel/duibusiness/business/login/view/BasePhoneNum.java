/*
 * Shared base for the phone-number login screens. It creates the login presenter on first show and
 * offers helpers that attach text, touch, focus and click listeners to input views, switch
 * password masking on and off, and run a 60-second verification-code countdown. Subclasses call
 * these helpers after finding their views, then react to presenter results by overriding the empty
 * callbacks at the end. The isTimer flag is shared: codeTimeDown sets it, and btnStatus and the
 * countdown's finish clear it, so callers check it before asking for another code. mBgMap is
 * reused across btnStatus calls, and its entries are overwritten each time.
 */
package com.brabevel.duibusiness.business.login.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Toast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brabevel.duibusiness.business.login.IPhoneNumPresenter;
import com.brabevel.duibusiness.business.login.PhoneNumLoginPresenter;
import com.brabevel.net.business.login.impls.LoginResponse;

import java.util.HashMap;
import java.util.Map;

import utils.CountdownHelper;

/**
 * Implements the presenter's listener interface so the presenter created in postShow can report
 * its results back to this screen.
 */
public class BasePhoneNum extends BusinessSuper implements IPhoneNumPresenter.IPhoneNumPresenterListerer {
    /**
     * Created in postShow; subclasses read it only after calling super.postShow.
     */
    public PhoneNumLoginPresenter phoneNumLoginPresenter;
    private boolean isShowBase;
    //每次设置过背景色，设置参数
    protected Map<String,String> mBgMap;
    /**
     * Set by codeTimeDown when a countdown starts, and cleared by btnStatus and by the countdown's
     * onFinish.
     */
    protected boolean isTimer;//是否开启定时器


    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // A later postShow keeps the presenter made on the first show instead of building a new
        // one.
        if(phoneNumLoginPresenter == null){
            phoneNumLoginPresenter = new PhoneNumLoginPresenter(this,getContext());
        }
    }

    /**
     * 监听多个输入框，任一变化时回调所有输入框是否都已满足要求
     */
    public void addEmptyListener(final EditCallBack editCallBack, final ViewSuper... views) {
        if (views == null) return;
        for (ViewSuper vs : views) {
            // Null entries get no watcher; every non-null entry is cast to EditText, so each must
            // be an EditText view.
            if (vs != null) {
                ((EditText) vs).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editCallBack != null) {
                            // Rechecks every watched view, not just the edited one, so the flag is
                            // true only when all fields pass checkKey.
                            editCallBack.editComplate(editable, checkKey(views));
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置按钮背景状态
     * @param vs
     * @param status
     */
    protected void btnStatus(ViewSuper vs,boolean status){
        // Created on first use and then reused; each call overwrites the same two keys.
        if(mBgMap == null)
            mBgMap = new HashMap<>();
        if(status){
            //可以点击
            mBgMap.put("background","#FF5265");//按钮可点击背景颜色
            // Enabling a button cancels the shared countdown singleton, so any running code timer
            // stops here.
            CountdownHelper.getInstance().cancel();//取消定时器
        }else{
            //不可以点击
            mBgMap.put("background","#c9c9c9");//按钮不可点击背景
        }
        // The radius is applied in both states, so the background map always carries both keys.
        mBgMap.put("bg_radius","10dp");
        if(vs != null){
            vs.setValue("bg",mBgMap);
            vs.setValue("enabled",status);
        }

        // Clears isTimer on every call, enabled or not, so codeTimeDown must set the flag after
        // its own btnStatus call or it would be reset at once.
        isTimer = false;
    }

    public void setOnTouchListener(final EditText editText){
        // Swapping the input type to TYPE_NULL around the default touch handling lets the tap move
        // focus and cursor without raising the soft keyboard; the listener then restores the type
        // and puts the cursor at the end.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = editText.getInputType(); // backup the input type
                editText.setInputType(InputType.TYPE_NULL); // disable soft input
                editText.onTouchEvent(event); // call default handler
                editText.setInputType(inType); // restore input type
                editText.setSelection(editText.getText().length()); // show cursor
                return true; // consume touch event
            }
        });
    }

    /**
     * 判断两次输入是否一致
     * @param show
     * @param hinit
     */
    protected boolean keySame(ViewSuper show,ViewSuper hinit){
        String one = (String) show.getValue("text");//第一个密码框输入的字符
        String two = (String) hinit.getValue("text");//第二个密码框输入的字符
        // Both values are cast to String; a null on either side counts as a mismatch and shows the
        // same toast as differing text.
        if(one == null || two == null || !TextUtils.equals(one,two)){
            Toast.show(this,"@string/login_toast_Atypism");//密码不一致
            return false;
        }else{
            return true;
        }
    }

    /**
     * 判断两次输入是否一致
     */
    protected boolean keySame(String one,String two){
        // Two nulls also count as a mismatch here, because the null test runs before
        // TextUtils.equals, which would treat them as equal.
        if(one == null || two == null || !TextUtils.equals(one,two)){
            Toast.show(this,"@string/login_toast_Atypism");//密码不一致
            return false;
        }else{
            return true;
        }
    }

    /**
     * Returns true only if every non-null view holds at least six characters: "12345" fails and
     * "123456" passes. Null entries are skipped, so an array of only nulls gives true, while a
     * null array gives false.
     */
    public boolean checkKey(ViewSuper... vsArray) {
        if (vsArray == null) return false;
        for (ViewSuper vs : vsArray) {
            if (vs != null) {
                String pwd = (String) vs.getValue("text");
                if (TextUtils.isEmpty(pwd)) {
                    return false;
                } else if (pwd.length() < 6) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 监听EditText，为空时隐藏清空密码的图标
     * @param editText
     * @param clear
     * @param hinit
     */
    protected void editTextKeyListener(final EditText editText,final ViewSuper clear, final ViewSuper hinit){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null Editable is handled like non-empty text and shows the icons.
                if(editable == null || editable.length() > 0){
                    if(clear != null)
                        clear.setValue("visibility", "VISIBLE");
                    // Returns after the clear icon is set, so passing null for hinit changes only
                    // the clear icon.
                    if(hinit == null) return;
                    hinit.setValue("visibility","VISIBLE");
                }else{
                    if(clear != null)
                        clear.setValue("visibility", "GONE");
                    if(hinit == null) return;
                    hinit.setValue("visibility","GONE");
                }
            }
        });

        if(clear != null){
            ((View)clear).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The text is cleared only when the finger lifts; returning true consumes
                    // every touch on the icon, so down and move events do nothing else.
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                        if(editText != null){
                            editText.setText("");
                        }
                    }
                    return true;
                }
            });
        }
    }

    protected void setEditFocusChangeListener(EditText editText, final ViewSuper sign , final ViewSuper hinit){
        if(editText != null){
            // The Editable is read again on each focus change, so replaced text is seen.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    final Editable text = ((EditText) view).getText();
                    // The icons appear only while the field has focus and holds text; losing focus
                    // hides them even if text remains.
                    if( text != null && text.length() > 0 && hasFocus){
                        if(sign != null){
                            sign.setValue("visibility", View.VISIBLE);
                        }
                        if(hinit == null) return;
                        hinit.setValue("visibility",View.VISIBLE);
                    }else{
                        if(sign != null){
                            sign.setValue("visibility", View.GONE);
                        }
                        if(hinit == null) return;
                        hinit.setValue("visibility",View.GONE);
                    }
                }
            });
        }

    }

    /**
     * 监听点击显示密码的图标
     * @param hinit
     * @param editText
     */
    protected void hinitAndShowClick(final ViewSuper hinit, final ViewSuper editText, final boolean isShow){
        // isShowBase is a single field. Every call overwrites it, but each icon registered through
        // here toggles its own flag.
        this.isShowBase = isShow;
        ((ImageView)hinit).setOnClickListener(new View.OnClickListener() {
            private boolean shown = isShow;

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Trace: with isShow false, the first click takes the else branch, unmasks with
                // type 1 and sets shown to true; the next click masks again with type 4.
                if(shown){//密码可见
                    setPasswordType(editText, hinit, 4);//密码不可见
                    shown = false;
                }else{//密码不可见
                    setPasswordType(editText, hinit, 1);//密码可见
                    shown = true;
                }
                // The click is reported to the analytics helper after the masking state has
                // changed.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 动态设置EditText的密码样式点击图标切换状态
     * @param editText
     * @param inputType 1: 密码可见, 4: 密码不可见
     */
    protected void setPasswordType(ViewSuper editText,ViewSuper hinit,int inputType){
        // Only 1 and 4 are handled; any other value leaves masking and icon unchanged but still
        // moves the cursor below.
        switch (inputType){
            case 1:
                ((EditText)editText).setTransformationMethod(HideReturnsTransformationMethod.getInstance());//密码可见
                hinit.setValue("src","@img/show_password.png");//密码可见的图标
                break;
            case 4:
                ((EditText)editText).setTransformationMethod(PasswordTransformationMethod.getInstance());
                hinit.setValue("src","@img/hinit_password.png");//密码不可见
                break;
        }
        if(editText != null){
            EditText text = (EditText) editText;
            if(text.getText() == null) return;
            String str = text.getText().toString().trim();//获取editText的text文本，设置密码可见时保持光标在文本末尾位置
            // Uses the trimmed length, so with trailing spaces the cursor stops before them: for
            // "abc  " it goes to index 3.
            if(str.length() > 0) text.setSelection(str.length());
        }

    }

    /**
     * Shared by addEmptyListener, where the flag is the checkKey result over all fields, and by
     * editVerifyCodeListener, where it is true once the code has six characters.
     */
    protected interface EditCallBack{
        void editComplate(Editable editable , boolean isComplate);
    }

    protected void editVerifyCodeListener(EditText verifyCode,final EditCallBack editCallBack){
        verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires only when the text is exactly six characters long, and only with true;
                // shorter or longer input produces no callback. editCallBack must not be null.
                if(editable != null && editable.length() == 6){
                    editCallBack.editComplate(editable,true);
                }
            }
        });
    }

    protected void codeTimeDown(final ViewSuper codeView){
        // Prevents a second countdown from starting while one is already running.
        if(!isTimer){
            btnStatus(codeView,false);
            isTimer = true;
            // 60 000 ms in total with a tick every 1 000 ms on the CountdownHelper singleton;
            // btnStatus(true) cancels that same instance.
            CountdownHelper.getInstance().start(60 * 1000, 1000, new CountdownHelper.CountdownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    String hintAgain = Manager.StringManager().findAndExecute("@string/login_btn_again",null);
                    if(hintAgain != null && hintAgain.contains("%s")){
                        // The cast binds before the division: 42 500 ms becomes 42500 / 1000 = 42,
                        // which replaces every %s in the localized string.
                        codeView.setValue("text",hintAgain.replace("%s","" + (int)millisUntilFinished / 1000));
                    }else{
                        // Used when the string is missing or has no %s; the view then shows only
                        // the number of seconds.
                        codeView.setValue("text",millisUntilFinished / 1000 + "");//重新获取
                    }
                }

                @Override
                public void onFinish() {
                    // Clears the flag so a new countdown can start, then re-enables the button and
                    // sets the resend label.
                    isTimer = false;
                    btnStatus(codeView,true);
                    codeView.setValue("text","@string/login_btn_againtwo");//重新获取
                }
            });
        }

    }

    /**
     * Empty default callbacks, so each subclass overrides only the presenter results it handles.
     */
    @Override
    public void verifyVerifyCodeSuccess() {
    }

    @Override
    public void sendCodeSuccess() {
    }

    @Override
    public void revisePasswordSuccess() {}

    @Override
    public void verifyVerifyCodeFail() {
    }
    @Override
    public void findSuccess() {}

    @Override
    public void registSuccess(LoginResponse register) {

    }
    @Override
    public void loginSuccess(LoginResponse loginResponse) {

    }

    @Override
    public void bindPhoneNumSuccess() {

    }
    @Override
    public void checkPhoneSuccess() {

    }
    @Override
    public void codeCountVery(String codeNum) {
    }


    @Override
    public void showToast(String msg) {
        // Shows presenter messages through the Toast utility, with this screen as the context.
        Toast.show(this, msg);
    }
}
