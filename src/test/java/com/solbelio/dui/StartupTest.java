package com.solbelio.dui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.business.BusinessRegistry;
import com.solbelio.dui.business.BusinessSuper;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start job: the launcher activity prepares the DUI and MainActivity shows the first model
 * (30007, the splash page) built from assets/dui with its views and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void launcherShowsFirstModelWithItsViews() {
        // What Init does for the views when the business layer is built.
        BusinessRegistry.setViewBuilder(new DUIViewBuilder());
        Phone phone = new Phone(System.out);
        phone.launch();
        long end = System.currentTimeMillis() + 15000;
        BusinessSuper page = null;
        while (System.currentTimeMillis() < end && (page == null || page.getDecorView() == null)) {
            phone.run(50);
            page = (BusinessSuper) phone.business();
        }
        assertNotNull("no DUI page shown", page);
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("30007", page.getModelId());
        TextView title = (TextView) phone.find("content");
        assertNotNull(title);
        assertEquals("Moka Karaoke", title.getText().toString());
        assertNotNull(phone.find("icon"));
    }
}
