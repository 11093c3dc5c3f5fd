package me.zentalix.saintgeorgehospital;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShellJobsTest extends AppTestBase {

    @Test
    public void startShowsTheHomePageWithItsTiles() {
        launch();
        assertEquals("Welcome", title());
        assertEquals(View.VISIBLE, find(R.id.settingButton).getVisibility());
        assertEquals(View.GONE, find(R.id.backButton).getVisibility());
        assertEquals("Staff Directory", ((TextView) find(R.id.staffDirectoryTextView)).getText().toString());
        assertTrue(find(R.id.testResultsButton).isShown());
        assertTrue(DataManager.Physicians.size() > 0);
    }

    @Test
    public void loginFromTheMenuShowsTheUsersName() {
        launch();
        login("patient@example.com", "patient123", "P1001");
        assertEquals(View.VISIBLE, find(R.id.logoutContentLayout).getVisibility());
        assertTrue(((TextView) find(R.id.userNameTextView)).getText().length() > 0);
    }
}
