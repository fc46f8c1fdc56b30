package scratchacct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class AcctScratchTest {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Phone phone = new Phone(System.out);
        phone.startServer();
        phone.launch();
        phone.runUntilScreen("Login", 15000);
        phone.run(3000);
        phone.close();
    }
}
