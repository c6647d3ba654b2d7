/*
 * Shows each kind of StandardDialog on a real Unity host activity and presses its buttons through
 * Robolectric's AlertDialog shadow. The dialog keeps the last answer in two fields: a flag set
 * once any button is pressed, and the code of the button (1 for positive, 0 for negative).
 * Redirecting dialogs start an ACTION_VIEW intent only on their confirming button. Custom dialogs
 * run only the Runnable of the pressed button.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evlanor.mototrafficrace.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StandardDialogTest {

    private Activity activity;
    private StandardDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        dialog = new StandardDialog(activity);
    }

    /** Presses the button of the dialog showing; returns the button's label. */
    private String press(int button) {
        // The dialog is shown through the main looper, so queued tasks are run before looking it
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        String label = shown.getButton(button).getText().toString();
        shown.getButton(button).performClick();
        // Runs the dismissal and click handling posted by the press before checking that the
        // dialog has closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        return label;
    }

    private String openedUrl() {
        // Takes the next started activity, failing if it is not a view intent, and returns its
        // URI.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void okShowsTheMessageAndRecordsTheAnswer() {
        dialog.ShowMsgOk("Moto", "Saved!");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Moto", shadowOf(shown).getTitle());
        assertEquals("Saved!", shadowOf(shown).getMessage());
        // The answer flag stays false while the dialog waits for a press.
        assertFalse(dialog._hasAnsweredDialog);

        assertEquals("OK", press(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dialog._hasAnsweredDialog);
        // A plain OK dialog records the positive button as 1 and opens nothing.
        assertEquals(1, dialog._lastButtonDialogPressed);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void yesOpensTheUrlAndNoDoesNot() {
        dialog.ShowMsgYesNoRedirectOnYes("Rate", "Rate us?", "https://example.com/rate");
        assertEquals("No", press(DialogInterface.BUTTON_NEGATIVE));
        // No records 0 and opens nothing; on a second dialog, Yes opens the given URI.
        assertEquals(0, dialog._lastButtonDialogPressed);
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.ShowMsgYesNoRedirectOnYes("Rate", "Rate us?", "https://example.com/rate");
        assertEquals("Yes", press(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https://example.com/rate", openedUrl());
    }

    @Test
    public void okWithRedirectOpensTheUrl() {
        dialog.ShowMsgOkRedirectOnOk("Update", "A new version is out", "https://example.com/update");
        assertEquals("OK", press(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https://example.com/update", openedUrl());
    }

    @Test
    public void eachCustomButtonRunsItsFunction() {
        final List<String> ran = new ArrayList<String>();
        Runnable go = () -> ran.add("go");
        Runnable stay = () -> ran.add("stay");

        dialog.ShowMsgYesNoRedirectOnYes("Rate", "Rate us?", "https://example.com/rate");
        // A No press on a redirect dialog runs neither Runnable.
        assertEquals("No", press(DialogInterface.BUTTON_NEGATIVE));
        dialog.ShowMsgCustomFunction("Quit", "Leave?", "Go", "Stay", go, stay);
        assertEquals("Go", press(DialogInterface.BUTTON_POSITIVE));
        dialog.ShowMsgCustomFunction("Quit", "Leave?", "Go", "Stay", go, stay);
        assertEquals("Stay", press(DialogInterface.BUTTON_NEGATIVE));
        dialog.ShowMsgOk("Quit", "Bye");
        assertEquals("OK", press(DialogInterface.BUTTON_POSITIVE));

        // Each custom button ran only its own function, once; the later OK dialog ran neither.
        assertEquals(List.of("go", "stay"), ran);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
