/*
 * Robolectric tests drive EditorActivity from an intent that may name a project folder. They check
 * that the form shows that folder's config.json, that theme, permission and icon choices made
 * through dialogs and child activities land in the project, and that leaving the screen writes the
 * config. Helpers build the activity, drain the main looper after each UI action, and find the
 * list inside the latest dialog by walking its view tree. Child activities are built from the
 * exact intent EditorActivity started for a result, and their result is handed back with
 * receiveResult, so each step needs the previous dialog or activity to be settled.
 */
package net.elrenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hange.litefileloader.ui.FileListFragment;

import net.elrenix.devutil.design.IconDesignerActivity;
import net.elrenix.editor.ui.activity.EditorActivity;
import net.elrenix.util.FilePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// Native graphics, so that the designer draws a real image.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * Each test gets a new folder that is deleted afterwards, so projects written by one test
     * never leak into another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * With a null folder no extra is added, which is how the launcher test reaches the default
     * project; setup runs create, start and resume, and idle then lets posted loading finish
     * before any field is read.
     */
    private ActivityController<EditorActivity> start(File projectDir) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (projectDir != null) {
            intent.putExtra(EditorActivity.EXTRA_PROJECT_DIR, projectDir.getAbsolutePath());
        }
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Runs the tasks already posted to the main looper, so work queued by clicks, dialogs and
     * loading has finished before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView met, or null when the
     * tree has none, in which case the caller fails on the null.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Taps the row at position in the latest dialog's list.
    private static View tapDialogRow(int position) {
        // Idling first lets the dialog lay out its rows, since findViewHolderForAdapterPosition
        // gives null for a row that is not bound; after the click the holder is looked up again
        // and null is returned if the row is gone.
        idle();
        RecyclerView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String rowTitle(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Opens the icon source dialog and taps a row (0 leads to the file picker, 1 to the designer
     * in these tests); the returned intent is the one later passed to receiveResult so the result
     * matches the request.
     */
    private Intent startIconSource(EditorActivity activity, int position) {
        activity.findViewById(R.id.edit_icon).performClick();
        tapDialogRow(position);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * config.json names dark.theme as current and INTERNET as the only permission; icon.png holds
     * the bytes 1, 2, 3 so a test can tell whether it was replaced.
     */
    private File makeProject() throws Exception {
        File dir = temp.newFolder("project");
        Files.writeString(new File(dir, "config.json").toPath(), "{\"name\":\"Demo\",\"packageName\":\"com.demo\","
                + "\"versionName\":\"1.2\",\"versionCode\":3,\"theme\":\"dark.theme\",\"userPermission\":[\"INTERNET\"]}");
        new File(dir, "dark.theme").createNewFile();
        new File(dir, "light.theme").createNewFile();
        Files.write(new File(dir, "icon.png").toPath(), new byte[]{1, 2, 3});
        return dir;
    }

    @Test
    public void editsTheProjectFromTheStart() throws Exception {
        File dir = makeProject();
        ActivityController<EditorActivity> controller = start(dir);
        EditorActivity activity = controller.get();

        assertEquals("Demo", text(activity, R.id.project_name_edit));
        assertEquals("com.demo", text(activity, R.id.project_pkg_name_edit));
        assertEquals("1.2", text(activity, R.id.project_version_name_edit));
        assertEquals("3", text(activity, R.id.project_version_code_edit));
        // The label shows the theme file name without its extension: "dark.theme" is shown as
        // "dark".
        assertEquals("dark", text(activity, R.id.theme_selector_text));
        assertEquals(activity.getString(R.string.project_config), activity.getSupportActionBar().getSubtitle());
        assertFalse(activity.getController().isEnabled());

        // Theme: both theme files are listed; the pick sets the label.
        activity.findViewById(R.id.theme_selector).performClick();
        RecyclerView themes = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        idle();
        // Row order is not assumed: whichever of rows 0 and 1 reads "light" is tapped, and the
        // other one must read "dark".
        int light = rowTitle(themes.findViewHolderForAdapterPosition(0).itemView).equals("light") ? 0 : 1;
        assertEquals("dark", rowTitle(themes.findViewHolderForAdapterPosition(1 - light).itemView));
        tapDialogRow(light);
        assertEquals("light", text(activity, R.id.theme_selector_text));

        // Permissions: a tap ticks the first name, the chosen one stays ticked.
        activity.findViewById(R.id.permissions_select).performClick();
        // Row 0 is WRITE_EXTERNAL_STORAGE; after the tap it must be ticked, and the dialog is
        // dismissed by hand so the icon dialog becomes the latest one.
        View row = tapDialogRow(0);
        assertTrue(rowTitle(row).contains("WRITE_EXTERNAL_STORAGE"));
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.check)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();

        // Icon from the picker: the picked file replaces the project's icon.
        Intent pickerIntent = startIconSource(activity, 0);
        assertEquals(FilePickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        // The file goes at the root of external storage, and the loop waits up to 200 rounds of 10
        // ms, about 2 s, for the picker's listing to fill, idling each round so its posted results
        // arrive.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        Files.write(picked.toPath(), new byte[]{7, 7});
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pickerIntent).setup().get();
        FileListFragment list = (FileListFragment) picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        RecyclerView files = list.requireView().findViewById(hange.litefileloader.R.id.recycler_view);
        // Tapping the first row picks picked.png and must finish the picker; its result intent is
        // then fed to the editor, which must copy the bytes 7, 7 over icon.png.
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(new File(dir, "icon.png").toPath()));

        // Icon from the designer.
        Intent designerIntent = startIconSource(activity, 1);
        // The designer is given the text "AB" and saved; its result carries an "icon_path" extra
        // whose file must match the project icon byte for byte.
        IconDesignerActivity designer = Robolectric.buildActivity(IconDesignerActivity.class, designerIntent).setup().get();
        ((EditText) designer.findViewById(R.id.icon_text)).setText("AB");
        shadowOf(designer).clickMenuItem(R.id.save);
        Intent designed = shadowOf(designer).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(designer).getResultCode());
        shadowOf(activity).receiveResult(designerIntent, Activity.RESULT_OK, designed);
        assertArrayEquals(Files.readAllBytes(new File(designed.getStringExtra("icon_path")).toPath()),
                Files.readAllBytes(new File(dir, "icon.png").toPath()));
        byte[] icon = Files.readAllBytes(new File(dir, "icon.png").toPath());
        // Decoding the saved icon and reading pixel (1, 1) needs the native graphics mode set on
        // the class; the pixel must equal that ARGB value.
        assertEquals(0xFF1976D2, BitmapFactory.decodeByteArray(icon, 0, icon.length).getPixel(1, 1));

        // Save copies the fields; leaving the screen writes the whole config.
        ((EditText) activity.findViewById(R.id.project_name_edit)).setText("Renamed");
        ((EditText) activity.findViewById(R.id.project_version_code_edit)).setText("");
        shadowOf(activity).clickMenuItem(R.id.save);
        // An empty version code is refused with the invalid_version_code toast; after it is set to
        // 4, save reports save_success.
        assertEquals(activity.getString(R.string.invalid_version_code), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.project_version_code_edit)).setText("4");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The config file is only checked after destroy, which is where the whole config is
        // written: the new name and code, the light.theme picked earlier, and INTERNET followed by
        // the added permission.
        controller.pause().stop().destroy();

        JsonObject json = JsonParser.parseString(
                new String(Files.readAllBytes(new File(dir, "config.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("Renamed", json.get("name").getAsString());
        assertEquals(4, json.get("versionCode").getAsInt());
        assertEquals("light.theme", json.get("theme").getAsString());
        assertEquals("[\"INTERNET\",\"WRITE_EXTERNAL_STORAGE\"]", json.get("userPermission").toString());
    }

    @Test
    public void cancelledPickLeavesTheIcon() throws Exception {
        File dir = makeProject();
        EditorActivity activity = start(dir).get();
        Intent pickerIntent = startIconSource(activity, 0);
        // A cancelled result with no data must leave icon.png with its original bytes 1, 2, 3.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "icon.png").toPath()));
    }

    @Test
    public void launcherStartOpensTheDefaultProjectWithANewConfig() {
        // Starting without a folder opens the default project under the app's files folder, with a
        // new config whose version code is "1" and whose name is empty; config.json must exist
        // there after destroy.
        ActivityController<EditorActivity> controller = start(null);
        EditorActivity activity = controller.get();
        assertEquals("1", text(activity, R.id.project_version_code_edit));
        assertEquals("", text(activity, R.id.project_name_edit));
        controller.pause().stop().destroy();
        assertTrue(new File(activity.getFilesDir(), "project/config.json").exists());
    }
}
