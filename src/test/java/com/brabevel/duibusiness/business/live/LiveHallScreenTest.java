package com.brabevel.duibusiness.business.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brabevel.duibusiness.business.live.hall.LiveRoomHall;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.live.impls.LiveNet;
import com.brabevel.net.business.live.impls.model.CreateRoomModel;
import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.live.impls.params.CreateRoomParams;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.login.impls.LoginPhoneNumPwdParmas;
import com.solbelio.dui.business.BusinessSuper;

import host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.UserApi;

/** The live hall (51002) from the sing home, and creating one's own room from its "My room" tab (51001). */
@RunWith(RobolectricTestRunner.class)
public class LiveHallScreenTest {
    private final Phone phone = new Phone(System.out);

    @Before
    public void setUp() {
        phone.startServer();
        phone.launch();
        await(() -> page() != null && page().getDecorView() != null);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private BusinessSuper page() {
        return (BusinessSuper) phone.business();
    }

    private void await(Callable<Boolean> c) {
        phone.await("condition", c, 15000);
    }

    private void login() {
        UserApi.User u = UserApi.create("86", "136" + (System.nanoTime() % 100000000), "secret");
        LoginManager.getManager().phoneNumPwdLogin(new LoginPhoneNumPwdParmas(u.phone, "secret", "86"), null);
        await(() -> LoginManager.getManager().isLogin() && u.uid.equals(com.solbelio.dui.utils.UserInfoUtil.getUid()));
    }

    private CreateRoomModel myRoom() {
        final CreateRoomModel[] got = {null};
        LiveNet.getInstance().enterMyRoom(new TLBaseParamas(), new BusinessCallBack<BaseHttpResponse<CreateRoomModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<CreateRoomModel> r) {
                got[0] = r.getContent();
            }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void hallListsRoomsAndMyRoomTabCreatesMine() {
        String tag = "h" + System.nanoTime();
        for (String name : new String[]{tag + " one", tag + " two"}) {
            login();
            final boolean[] made = {false};
            LiveNet.getInstance().createRoom(new CreateRoomParams(name, "", "", 0), new BusinessCallBack<BaseHttpResponse<CreateRoomModel>>() {
                @Override
                public void onSucCallBack(BaseHttpResponse<CreateRoomModel> r) {
                    made[0] = true;
                }
            });
            await(() -> made[0]);
        }
        login();

        LiveRoomHall.enter(page());
        await(() -> "51002".equals(page().getModelId()) && page().getDecorView() != null);
        LiveRoomHall hall = (LiveRoomHall) page();
        await(() -> hall.getTlkgRecyclerView().getDataCount() >= 2);
        List<String> names = new ArrayList<>();
        for (Object o : hall.getTlkgRecyclerView().getAdapter().getData()) {
            names.add(((LiveRoomModel) o).getRoomName());
        }
        assertEquals(tag + " two", names.get(0));
        assertEquals(tag + " one", names.get(1));

        // "My room" (the first tab) with no room yet opens room creation
        assertTrue(myRoom().isIsFirst());
        RecyclerView tabs = (RecyclerView) phone.find("tab_rv");
        await(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(0).performClick();
        await(() -> "51001".equals(page().getModelId()) && page().getDecorView() != null);
        String hint = ((TextView) phone.find("edit_room_name")).getHint().toString();
        assertFalse(hint.contains("%s"));

        phone.type("edit_room_name", tag + " mine");
        phone.tap("finish");
        await(() -> !myRoom().isIsFirst());
        assertEquals(tag + " mine", myRoom().getRoom().getRoomName());
    }
}
