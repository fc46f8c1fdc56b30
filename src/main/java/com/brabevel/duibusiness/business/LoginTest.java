/*
 * Opens a login-test popup and hands three values to the onOk callback when its "ok" control is
 * clicked: the input view's "text" value, its "hint" value, and a number taken from the selected
 * spinner entry. postShow fills the spinner from items. The click handler hides the keyboard and
 * closes the dialog before calling onOk, and any other click id goes to the parent handler.
 */
package com.brabevel.duibusiness.business;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.InputUtil;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.utils.InputDialog;

public class LoginTest extends InputDialog {
    /**
     * Each entry is a label, one space, then a number. The spinner shows the whole string, but
     * only the number reaches onOk.
     */
    String[] items = {"默认 38", "Facebook 8", "Line 36", "Twitter 9", "Google 37", "示例项目 35"};

    public LoginTest(BusinessSuper biz) {
        super(biz);
    }

    @Override
    public void create() {
        Window.openDUIPop(local, "40000", "@window/login_test", new InputBusiness());
    }

    public class InputBusiness extends InputDialog.InputBusiness {
        @Override
        public void onViewSuperClick(String id, ViewSuper view) {
            switch (id) {
                default:
                    super.onViewSuperClick(id, view);
                    break;
                case "ok":
                    String url = findView("input").getValue("text").toString();
                    String pwd = findView("input").getValue("hint").toString();
                    int spinnerid = ((Spinner) findView("spinner")).getSelectedItemPosition();
                    InputUtil.hide(this);
                    back(null);
                    if (onOk != null) {
                        // The substring starts at the first space and the replace removes it, so
                        // "Facebook 8" becomes " 8" and then "8".
                        onOk.call(url, pwd, items[spinnerid].substring(items[spinnerid].indexOf(" "))
                                .replace(" ", ""));
                    }
                    break;
            }
        }

        @Override
        public void postShow(Bundle bundle) {
            super.postShow(bundle);
            // The spinner is filled here, after the parent's postShow, so the "ok" handler can
            // read a selected position from it.
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
            ((Spinner) findView("spinner")).setAdapter(arrayAdapter);

        }

        class Source {
            String name;
            int id;

            public Source(String name, int id) {

                this.name = name;
                this.id = id;
            }

            @Override
            public String toString() {
                return name + " " + id;
            }
        }
    }
}
