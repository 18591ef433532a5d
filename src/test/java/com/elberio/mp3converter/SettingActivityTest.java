/*
 * Exercises SettingActivity under Robolectric: the output folder preference through FolderChooser
 * and the conversion that follows it, the upgrade's failure dialog, and the rate, share and
 * more-apps links. Preferences are tapped in the list by key, and the intent they start is read
 * back from the shadow instead of being run. FolderChooser runs with the intent the settings
 * screen started, and its result is handed back by hand.
 */
package com.elberio.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.utils.AudioUtils;
import com.elberio.utils.ConverterService;
import com.trungpt.mp3converter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity settings;

    @Before
    public void setUp() {
        // Sets the storage root before the settings screen reads its output folder.
        TestMedia.root();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestMedia.idle();
    }

    /** Taps the preference with the given key in the settings list. */
    private Intent tap(String key) {
        // The list is scanned by preference key. A key that is missing fails the test with that
        // key as the message.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                shadowOf(list).performItemClick(i);
                TestMedia.idle();
                // The next started activity, or null when the tap only shows a dialog, as for
                // upgradePro.
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        throw new AssertionError(key);
    }

    private static void newFolder(FolderChooser chooser, String name) {
        // Opens the new-folder dialog, types the name and presses OK.
        shadowOf(chooser).clickMenuItem(R.id.action_add_folder);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText(name);
        TestMedia.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aChosenAndCreatedFolderIsWhereTheNextConversionLands() throws Exception {
        // Before any choice, the summary shows the default output folder.
        assertEquals(AudioUtils.getOutputDir(settings).getAbsolutePath(),
                settings.findPreference("path").getSummary().toString());
        // nanoTime gives the folder a name no earlier run under the same root has used.
        File music = new File(TestMedia.root(), "Chosen" + System.nanoTime());
        // mkdirs creates both the chosen folder and its sub folder.
        new File(music, "sub").mkdirs();

        Intent pick = tap("path");
        assertEquals(FolderChooser.class.getName(), pick.getComponent().getClassName());
        FolderChooser chooser = Robolectric.buildActivity(FolderChooser.class, pick).setup().get();
        TestMedia.idle();
        assertEquals(View.GONE, chooser.findViewById(R.id.adView).getVisibility());
        ListView folders = (ListView) chooser.findViewById(R.id.home_list);
        int index = 0;
        while (!music.equals(folders.getItemAtPosition(index))) index++;
        shadowOf(folders).performItemClick(index);
        // Opening it lists its one child, sub, at row 0.
        assertEquals("sub", ((File) folders.getItemAtPosition(0)).getName());
        shadowOf(folders).performItemClick(0);
        // Home goes up from sub back to the chosen folder.
        shadowOf(chooser).clickMenuItem(android.R.id.home);
        assertEquals(music, chooser.currentFolder);

        // A name of only a space counts as empty and is refused.
        newFolder(chooser, " ");
        assertEquals(chooser.getString(R.string.error_empty_folder_name), ShadowToast.getTextOfLatestToast());
        newFolder(chooser, "Ringtones");
        assertEquals(chooser.getString(R.string.success_create_folder), ShadowToast.getTextOfLatestToast());
        // After creating a folder, the chooser is inside it.
        File created = chooser.currentFolder;
        assertTrue(created.isDirectory());
        assertEquals(music, created.getParentFile());
        shadowOf(chooser).clickMenuItem(android.R.id.home);
        // After going back up, the same name is refused as already existing.
        newFolder(chooser, "Ringtones");
        assertEquals(chooser.getString(R.string.error_exist_folder), ShadowToast.getTextOfLatestToast());
        // Enters row 0 again. The summary check below requires this to land in the created folder.
        shadowOf(folders).performItemClick(0);

        shadowOf(chooser).clickMenuItem(R.id.action_apply);
        ShadowActivity result = shadowOf(chooser);
        // The chooser's result is handed back with the intent the settings screen started.
        shadowOf(settings).receiveResult(pick, result.getResultCode(), result.getResultIntent());
        assertEquals(created.getAbsolutePath(), settings.findPreference("path").getSummary().toString());
        assertEquals(settings.getString(R.string.msg_update_targetdir), ShadowToast.getTextOfLatestToast());

        // The next conversion writes there.
        ConverterService service = TestMedia.service();
        TestMedia.insertVideo("clip.mp4", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestMedia.idle();
        shadowOf((ListView) main.findViewById(R.id.listVideo)).performItemClick(0);
        main.findViewById(R.id.btnConvert).performClick();
        // The conversion runs only once deliver hands the start intent to the service.
        TestMedia.deliver(service);
        TestMedia.waitFor(() -> main.finished);
        // The output lands in the folder chosen above.
        assertEquals(created, main.targetFile.getParentFile());
        assertTrue(main.targetFile.exists());
    }

    @Test
    public void theUpgradeEndsUnpaidAndStaysOffered() {
        tap("upgradePro");
        // No activity starts; a dialog shows the failure text, and the preference stays enabled.
        assertEquals(settings.getString(R.string.msg_upgrade_failed), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        assertTrue(settings.findPreference("upgradePro").isEnabled());
    }

    @Test
    public void ratesSharesAndShowsMoreApps() {
        // Rate opens the store's details page for the app's package.
        assertEquals("market://details?id=com.trungpt.mp3converter", tap("rate").getData().toString());
        Intent share = tap("share");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps a send intent in a chooser, and its text begins with the share message.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith(settings.getString(R.string.msg_share_app)));
        assertEquals("market://search?q=pub:" + settings.getString(R.string.publisher_name),
                tap("moreapps").getData().toString());
    }
}
