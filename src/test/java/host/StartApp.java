package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: the phone is Robolectric. It starts the stand-in server, launches the
 * launcher activity and prints each screen the app shows, then plays the actions given in
 * -Dactions (e.g. "wait 2000;dump;tap phone_next;type verify_code_input 13800000000;back").
 * Run with: mvn -B -o test -Dtest=StartApp -Dactions='...'
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Phone phone = new Phone(System.out);
        phone.startServer();
        phone.launch();
        phone.run(Long.getLong("startWait", 3000L));
        phone.play(System.getProperty("actions"));
        phone.dump();
    }
}
