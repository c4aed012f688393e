package com.dorlelin.smartlife;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelin.smartlife.Device.Device;
import com.dorlelin.smartlife.Device.DeviceDataSource;
import com.dorlelin.smartlife.Helper.StaticValuesHelper;
import com.dorlelin.smartlife.Helper.StringHelper;
import com.dorlelin.smartlife.Room.Room;
import com.dorlelin.smartlife.Room.RoomDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): opens the app under Robolectric against the controller stand-in, saves the
 * screen to target/start.png and prints what it shows. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.location("0");
        new RoomDataSource(RuntimeEnvironment.getApplication()).addRoom(new Room("Living room", "1"));
        DeviceDataSource devices = new DeviceDataSource(RuntimeEnvironment.getApplication());
        devices.addDevice(new Device("Ceiling light", R.drawable.light, "1", "1", "1", "false", "", "", "", "", "", "",
                "", "", "", 0, "", "", "", "", "true", 1));
        devices.addDevice(new Device("Desk lamp", R.drawable.light, "1", "1", "2", "false", "", "", "", "", "", "",
                "", "", "", 0, "", "", "", "", "true", 1));
        HomeActivity activity = StandIn.start();
        // idleUntil polls the connection flag while running the looper and fails after five
        // seconds; the extra second of looper time lets posted work finish before the tap.
        StandIn.idleUntil(() -> StaticValuesHelper.getInstance().connectionFlag);
        StandIn.idle(1000);
        // a user turns the ceiling light on; its card shows the state the stand-in reports back
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.device_recycler_view);
        // The holder at adapter position 0 must already be bound, or
        // findViewHolderForAdapterPosition gives null and this line throws.
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The wait reads the app's own favourite card list, not the view, so it ends when the
        // status stored for the first card becomes On.
        StandIn.idleUntil(() -> "On".equals(StringHelper.getInstance().favoriteDeviceCardList.get(0).getStatus()));
        StandIn.idle(500);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the @Config qualifiers set from
        // 411x731 dp at xxhdpi; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path can be set with the start.png system property; otherwise the file goes under
        // target, which must exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "target/start.png"))) {
            // PNG is lossless, so Bitmap.compress ignores the quality of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("connected to the controller stand-in on 127.0.0.1:" + StandIn.port() + ": "
                + StaticValuesHelper.getInstance().connectionFlag);
        print(screen, "");
    }

    /**
     * A depth-first walk that adds one space of indent per level; a view that is not VISIBLE is
     * skipped together with all of its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
