/*
 * Shows the country calling codes held by the shared login presenter in a recycler list and
 * returns the tapped code to the previous screen. postShow gives the list a binder factory, so
 * each row gets its own CountryCodeBinder. It then fills the list only when the presenter and its
 * code list both exist.
 */
package com.brabevel.duibusiness.business.login.view;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.net.business.karaoke.impls.PhoneNumCountryCodeModel;

public class CountryCodeList extends BasePhoneNum {

    private TlkgRecyclerView rv_country_code;

    /**
     * Opens this list screen by its screen id with no arguments; the rows come from the presenter.
     */
    public static void enter() {
        Window.openDui("40001g");
    }

    @Override
    public void postShow(Bundle data) {
        super.postShow(data);
        rv_country_code = (TlkgRecyclerView) findView("rv_country_code");
        rv_country_code.setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new CountryCodeBinder();
            }
        });
        if (phoneNumLoginPresenter != null && phoneNumLoginPresenter.getCountryCodeList() != null && rv_country_code != null) {
            rv_country_code.setContent(phoneNumLoginPresenter.getCountryCodeList());
        }
    }

    /**
     * Row binder: onInitView caches the row's text view once per row view, and onBindView reuses
     * that view for each item later shown in the row.
     */
    class CountryCodeBinder extends DUIRecyclerBinder<PhoneNumCountryCodeModel> {
        ViewSuper tv_country_code;
        @Override
        public void onBindView(PhoneNumCountryCodeModel content, int dataIndex, int viewType) {
            // Looks up the item's name key as a string resource and shows it joined to the code,
            // e.g. a key resolving to "France" with code "33" gives "France+33".
            String countryName = Manager.StringManager().findAndExecute("@string/" + content.getNameKey(), null);
            if (tv_country_code != null) {
                tv_country_code.setValue("text", countryName + "+" + content.getCode());
            }
        }

        @Override
        public void onInitView(ViewSuper itemView, int viewType) {
            if (itemView != null) {
                tv_country_code = itemView.findView("tv_country_code");
            }
            addToItemClickListener();
        }

        @Override
        public void onItemClick(PhoneNumCountryCodeModel content, int position) {
            Bundle bundle = new Bundle();
            bundle.putString("code", content.getCode());
            // Sends the code back to the opening screen under "code" before the default click
            // handling runs.
            CountryCodeList.this.backWithParams(bundle);
            super.onItemClick(content, position);
        }

        @Override
        public boolean onViewLongClick(ViewSuper view, PhoneNumCountryCodeModel content, int position) {
            return super.onViewLongClick(view, content, position);
        }
    }
}
