package nativeengine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galreto.fable.lostchronicles.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): Android, as Robolectric, runs MainActivity from create through resume to
 * destroy. The app's log is printed as it goes, then what the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        System.out.println("The engine received:");
        NativeEngine.received.forEach(System.out::println);
    }
}
