/*
 * Drives the daily sign-in popup against the stub server and checks both the popup's text and the
 * server's records. setUp starts the server, waits for a system config call to answer, launches
 * the app, waits for a page and logs in a newly created user. The signList and flowers helpers ask
 * the server directly and block through await until content arrives. The single test then opens
 * the popup three times in a fixed order: a fresh sign, a reopen after signing, and a popup built
 * from the sign list fetched before signing.
 */
package com.brabevel.duibusiness.business.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.user.impls.info.AccountGoodsModel;
import com.brabevel.net.business.user.impls.sign.SignResponse;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Window;

import host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.UserApi;

/**
 * The daily sign-in job (popup 41026, SignInPop): today's entry is signed once and its reward
 * reaches the wallet; a second tap is refused by the popup itself, and a second sign with stale
 * info (as HomeFlowBusiness hands the popup) is refused by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    private final Phone phone = new Phone(System.out);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        phone.startServer();
        // The one-slot array lets the anonymous callback set a flag that the lambda in await can
        // read; the app is launched only after this config call has succeeded.
        final boolean[] routed = {false};
        NetFactory.getInstance().getSystemBusiness(context).getTVConfig(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<TVConfigResponse>() {
                    @Override
                    public void onSucCallBack(TVConfigResponse r) {
                        routed[0] = true;
                    }
                });
        await(() -> routed[0]);
        phone.launch();
        await(() -> page() != null && page().getDecorView() != null);
        // The "137" prefix plus nanoTime modulo 100000000 gives a new number per run, for example
        // 13712345678 when nanoTime ends in 12345678, so each test signs in as a user with no
        // earlier sign-ins.
        UserApi.User u = UserApi.create("86", "137" + (System.nanoTime() % 100000000), "secret");
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        await(() -> LoginManager.getManager().isLogin());
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private BusinessSuper page() {
        return (BusinessSuper) phone.business();
    }

    private void await(Callable<Boolean> c) {
        // Every wait in this class gives up after 15000 ms.
        phone.await("condition", c, 15000);
    }

    private SignResponse signList() {
        // The response is stored by the callback and polled by await; a success with null content
        // leaves the slot null, so the wait runs until its time limit.
        final SignResponse[] list = {null};
        NetFactory.getInstance().getUserNet().getSignList(new TLBaseParamas().setReturnCach(false),
                new BusinessCallBack<BaseHttpResponse<SignResponse>>() {
                    @Override
                    public void onSucCallBack(BaseHttpResponse<SignResponse> r) {
                        list[0] = r.getContent();
                    }
                });
        await(() -> list[0] != null);
        return list[0];
    }

    private int flowers() {
        final AccountGoodsModel.UserAccountBean[] account = {null};
        NetFactory.getInstance().getUserNet().getAccountNum(new ContributionParams(), new BusinessCallBack<BaseHttpResponse<AccountGoodsModel.UserAccountBean>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<AccountGoodsModel.UserAccountBean> r) {
                account[0] = r.getContent();
            }
        });
        await(() -> account[0] != null);
        // For the new user this count starts at zero, which is why the test can compare it
        // directly with one day's reward.
        return account[0].getFlowers();
    }

    /**
     * Opens the popup over the singer-circle page as HomeFlowBusiness.sign does, and waits until
     * its seven days are shown.
     */
    private SignInPop openPop(SignInPop pop) {
        Window.openDUIPop(page(), "41026", "@window/sign_in", pop);
        // index_6 is the seventh day slot, so its visibility means all seven days have been laid
        // out.
        await(() -> pop.getDecorView() != null && ((View) pop.findView("index_6")).getVisibility() == View.VISIBLE);
        phone.run(900); // Window's debounce of the same event
        return pop;
    }

    private void tapSign(SignInPop pop, String expectedToast) {
        // Clearing the toasts first means await sees only the toast from this click, not one from
        // an earlier tap that would pass the check at once.
        ShadowToast.reset();
        ((View) pop.findView("btn_sign")).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOncePerDay() {
        // This list is captured before signing and is passed later to SignInPop, so that popup
        // still sees today as unsigned.
        SignResponse stale = signList();
        assertFalse(stale.getSignMap().getToday().isSign());
        assertEquals(7, stale.getSignMap().getSignList().size());
        int reward = stale.getSignMap().getToday().getGiftNum();

        Window.openNewDui("53001");
        await(() -> page() != null && "53001".equals(page().getModelId()) && page().getDecorView() != null);
        // Waits out the same debounce as openPop before the popup is opened over the newly shown
        // page.
        phone.run(900);

        tapSign(openPop(new SignInPop()), "Checked in");
        assertTrue(signList().getSignMap().getToday().isSign());
        assertEquals(reward, flowers());

        // reopened: today's entry is shown signed and the popup refuses by itself
        SignInPop again = openPop(new SignInPop());
        assertEquals("Checked in today", ((TextView) again.findView("btn_sign")).getText().toString());
        tapSign(again, "You have already checked in today");

        // with the info fetched before signing, the request goes out and the server refuses it
        tapSign(openPop(new SignInPop(stale)), "You have already checked in today");
        // The flower count is still exactly one reward, showing the refused stale sign paid
        // nothing more.
        assertEquals(reward, flowers());
    }
}
