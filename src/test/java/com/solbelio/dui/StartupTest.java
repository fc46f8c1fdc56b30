package com.solbelio.dui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.solbelio.dui.business.BusinessSuper;

import host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start job: the launcher activity prepares the DUI and MainActivity shows the first model
 * (30007, the splash page) from assets/dui with its views; with the business layer built, the
 * Splash business then takes a new user on to the Login page (40001).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.close();
    }

    private BusinessSuper runUntilModel(String modelId) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            phone.run(50);
            BusinessSuper page = (BusinessSuper) phone.business();
            if (page != null && page.getDecorView() != null && modelId.equals(page.getModelId())) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void newUserStartsAtSplashThenLogin() {
        phone.startServer();
        phone.launch();
        BusinessSuper splash = runUntilModel("30007");
        assertNotNull("first page not shown", splash);
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("Splash", splash.getClass().getSimpleName());
        BusinessSuper login = runUntilModel("40001");
        assertNotNull("login page not shown", login);
        assertEquals("Login", login.getClass().getSimpleName());
        assertNotNull(phone.find("phone_next"));
        assertNotNull(phone.find("third_login_icon1"));
    }
}
