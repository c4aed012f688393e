/*
 * Drives the per-device dialogs opened from a favourite card and checks both what the dialog shows
 * and what happens to the card and the binding. open builds a fresh app with one favourite device
 * of the given type and binding, waits for its card, then taps the card's selected view to raise
 * the dialog. Tests then find views in the dialog through Home.inDialog and wait for results with
 * StandIn.idleUntil.
 */
package com.dorlelin.smartlife.Fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlelin.smartlife.Device.DeviceRecyclerViewAdapter;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.feeeei.circleseekbar.CircleSeekBar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "more" dialogs of TTL device cards on the Favourites tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDialogsTest {
    private RecyclerView cards;

    /** Opens the app with one favourite device of this type and opens its dialog. */
    private void open(int deviceType, int binding) {
        Home.fresh();
        int location = StandIn.location("0");
        Home.device("device", deviceType, String.valueOf(binding), 0, location, Home.room(location, "hall"));
        cards = (RecyclerView) StandIn.start().findViewById(R.id.device_recycler_view);
        // Cards appear asynchronously, so the tap waits until the first card exists.
        StandIn.idleUntil(() -> Home.card(cards, 0) != null);
        Home.card(cards, 0).selected.performClick();
        // A short idle lets the dialog finish its setup before the tests look inside it.
        StandIn.idle(50);
    }

    private static String text(int id) {
        return ((TextView) Home.inDialog(id)).getText().toString();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void dimmerDialogSetsTheLevel() {
        open(2, 41);
        CircleSeekBar dial = Home.inDialog(R.id.seekbar);
        // Position 50 of 100 shows as 50% and makes the card report On, and position 0 turns it
        // Off again.
        Home.dial(dial, 50, 100);
        assertEquals("50%", text(R.id.dimmerTextView));
        StandIn.idleUntil(() -> Home.card(cards, 0).status.getText().toString().equals("On"));
        Home.dial(dial, 0, 100);
        StandIn.idleUntil(() -> Home.card(cards, 0).status.getText().toString().equals("Off"));
    }

    @Test
    public void aClosedDialogLeavesNoReceiverBehind() {
        open(2, 41);
        ShadowDialog.getLatestDialog().dismiss();
        StandIn.idle(50);
        Home.card(cards, 0).selected.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        StandIn.idle(50);
        // Each dialog registers a receiver from the adapter, and after two open-and-dismiss rounds
        // none may remain. Matching on the class-name prefix also catches inner and anonymous
        // classes of the adapter, whose names begin with it.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.jr.uart.broadcast.receive")).stream()
                .filter(r -> r.getClass().getName().startsWith(DeviceRecyclerViewAdapter.class.getName())).count());
    }

    @Test
    public void blindsGoUpStopAndDown() throws Exception {
        open(3, 42);
        Home.inDialog(R.id.up).performClick();
        StandIn.idleUntil(() -> Home.stateIs(42, 1));
        Home.inDialog(R.id.stop).performClick();
        // Stop is pressed before down, but the test checks only that the binding's state ends at
        // 0.
        Home.inDialog(R.id.down).performClick();
        StandIn.idleUntil(() -> Home.stateIs(42, 0));
    }

    @Test
    public void thermostatDialogSetsTheControllerAndShowsItsReport() {
        open(4, 43);
        // The first dialog starts from the reported values, with current and set-point both at
        // 24°C and sleep off.
        StandIn.idleUntil(() -> text(R.id.current).equals("24°C"));
        assertEquals("24°C", text(R.id.setValue));
        assertEquals(R.id.sleep_off, ((RadioGroup) Home.inDialog(R.id.sleep_segmented)).getCheckedRadioButtonId());
        Home.inDialog(R.id.heat).performClick();
        Home.inDialog(R.id.high).performClick();
        Home.inDialog(R.id.sleep_on).performClick();
        Home.inDialog(R.id.timer_on).performClick();
        ((SeekBar) Home.inDialog(R.id.timer_seekbar)).setProgress(2);
        // Position 16 on a 30-step dial reads 21°C, so the dial position and the temperature are
        // not the same number.
        Home.dial(Home.inDialog(R.id.seekbar), 16, 30);
        assertEquals("21°C", text(R.id.setValue));
        Home.inDialog(R.id.set).performClick();
        StandIn.idle(300);

        // a new dialog starts from defaults and shows what the controller now reports
        Home.card(cards, 0).selected.performClick();
        // The reopened dialog takes its values from the report and shows the heat icon, high fan,
        // sleep and timer on, and timer progress 2 as 3H.
        StandIn.idleUntil(() -> text(R.id.setValue).equals("21°C"));
        assertEquals(R.drawable.heat, Home.drawable((ImageView) Home.inDialog(R.id.heat)));
        assertEquals(R.id.high, ((RadioGroup) Home.inDialog(R.id.fan_segmented)).getCheckedRadioButtonId());
        assertEquals(R.id.sleep_on, ((RadioGroup) Home.inDialog(R.id.sleep_segmented)).getCheckedRadioButtonId());
        assertEquals(R.id.timer_on, ((RadioGroup) Home.inDialog(R.id.timer_segmented)).getCheckedRadioButtonId());
        assertEquals("3H", text(R.id.timer_hour));

        // only the fan changes: the target goes back as the dialog shows it
        Home.inDialog(R.id.medium).performClick();
        Home.inDialog(R.id.set).performClick();
        StandIn.idle(300);
        Home.card(cards, 0).selected.performClick();
        StandIn.idleUntil(() -> ((RadioGroup) Home.inDialog(R.id.fan_segmented)).getCheckedRadioButtonId() == R.id.medium);
        assertEquals("21°C", text(R.id.setValue));
    }

    @Test
    public void sensorDialogShowsTheReadings() throws Exception {
        // The report is sent before the dialog opens, so the dialog must show readings received
        // earlier. 77 °F appears as 25°C because (77 − 32) × 5 / 9 = 25.
        Home.bus(Home.ttl(0xE8, 44, 77, 128, 0, 0));    // the sensor reports 77 °F, brightness 128, motion
        open(5, 44);
        StandIn.idleUntil(() -> text(R.id.temperature_sensor).equals("25°C"));
        // Brightness is shown with the percent sign placed before the number.
        assertEquals("%50", text(R.id.brightness_sensor));
        assertEquals("Motion", text(R.id.motion_sensor));
    }
}
