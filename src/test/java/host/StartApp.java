package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.brabevel.duibusiness.business.me.my.ProfileJobsTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start command: the phone is Robolectric. It starts the stand-in server, launches the
 * launcher activity and prints each screen the app shows, then plays the actions given in
 * -Dactions (README "Start the app"). The phone has 1 GB free, grants the app's permissions,
 * a mic (silent, in real time), a front camera (-Dcamera=true lets the app use it) and a gallery
 * (-Dgallery=DIR, else two pictures);
 * a location fix in Tokyo (-Dlocation=LAT,LON another), -Dapps=PKG,PKG installs share and sign-in apps.
 * Run with: mvn -B -o test -Dtest=StartApp -Dactions='...'
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone(System.out);
        phone.answersPrompts = true;
        setUpPhone();
        phone.startServer();
        phone.launch();
        phone.run(Long.getLong("startWait", 3000L));
        phone.play(System.getProperty("actions"));
        phone.dump();
    }

    private static void setUpPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(own.requestedPermissions);
        if (!Boolean.getBoolean("camera")) {
            // as the tests' singer: the mic may record, the camera may not (a take is an audio one)
            shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        Phone.mic(0);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        File dir = new File(System.getProperty("gallery", new File(app.getFilesDir(), "DCIM/Camera").getPath()));
        if (dir.mkdirs()) {
            for (String name : new String[]{"IMG_1.jpg", "IMG_2.jpg"}) {
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, name));
            }
        }
        ProfileJobsTest.Gallery.paths.clear();
        for (File f : dir.listFiles()) {
            ProfileJobsTest.Gallery.paths.add(f.getAbsolutePath());
        }
        Robolectric.buildContentProvider(ProfileJobsTest.Gallery.class).create(android.provider.MediaStore.AUTHORITY);

        // a fix in the app's country (Tokyo) unless -Dlocation gives one: a provider without a fix keeps the app waiting
        String[] at = System.getProperty("location", "35.66,139.70").split(",");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(Double.parseDouble(at[0]));
            here.setLongitude(Double.parseDouble(at[1]));
            here.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, here);
        }
        for (String name : System.getProperty("apps", "").split(",")) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            if (!name.isEmpty()) {
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
    }
}
