/*
 * Tests the admin dashboard's settings tab, at bottom bar position 4, against the "site_config"
 * record with id 300 on the test server. openSettingsTab taps the tab and waits until the salon
 * name field exists and is not empty, which is when the loaded settings have been bound. The first
 * test edits and saves the form, then leaves to another tab and returns to check the form shows
 * the stored values. The second seeds a service type that matches no radio button.
 */
package com.admin.salon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import org.junit.Test;

/** The admin's settings tab loads the site settings, saves the edited form, and shows the saved values again. */
public class SiteSettingsTest extends AppTestBase {

    @Test
    public void settingsTabLoadsSavesAndShowsTheSavedValuesAgain() {
        DashBoardActivity dashboard = adminDashboard();
        View screen = dashboard.getWindow().getDecorView();
        openSettingsTab(dashboard);
        assertEquals("Glow Salon", text(screen, R.id.etSalonName));
        assertEquals("8012345678", text(screen, R.id.etMobile));
        // The country code is shown in the picker apart from the number in the mobile field.
        assertEquals("91", ((CountryCodePicker) dashboard.findViewById(R.id.countryCodePicker)).getSelectedCountryCode());
        assertEquals("10", text(screen, R.id.etBookCancelDeduct));
        assertTrue(((RadioButton) dashboard.findViewById(R.id.rbBoth)).isChecked());

        type(screen, R.id.etSalonName, "Glow Studio");
        type(screen, R.id.etMobile, "8099999999");
        type(screen, R.id.etBookCancelDeduct, "15");
        ((RadioButton) dashboard.findViewById(R.id.rbAtHome)).performClick();
        dashboard.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the save", () -> "Settings updated successfully".equals(lastToast()));

        JsonObject stored = server.find("site_config", "300");
        assertEquals("Glow Studio", stored.get("web_frienly_name").getAsString());
        // The saved contact joins the picker's country code and the typed number with a hyphen.
        assertEquals("91-8099999999", stored.get("contact_no").getAsString());
        assertEquals("15", stored.get("cancel_amount_deduct").getAsString());
        // The At Home button is stored as service type "2".
        assertEquals("2", stored.get("service_type").getAsString());

        // Switching to tab 2 and back makes the settings tab load from the server again.
        tapTab(dashboard.bottomBar, 2);
        openSettingsTab(dashboard);
        assertEquals("Glow Studio", text(screen, R.id.etSalonName));
        assertEquals("8099999999", text(screen, R.id.etMobile));
        assertEquals("15", text(screen, R.id.etBookCancelDeduct));
        assertTrue(((RadioButton) dashboard.findViewById(R.id.rbAtHome)).isChecked());
    }

    private static void openSettingsTab(DashBoardActivity dashboard) {
        tapTab(dashboard.bottomBar, 4);
        // Both conditions are needed: the field is absent until the tab's view exists and empty
        // until the settings arrive.
        waitUntil("the site settings", () -> dashboard.findViewById(R.id.etSalonName) != null
                && !text(dashboard.getWindow().getDecorView(), R.id.etSalonName).isEmpty());
    }

    @Test
    public void aServiceTypeWithoutAButtonIsSavedBackUnchanged() {
        JsonObject config = new JsonObject();
        config.addProperty("id", "300");
        config.addProperty("service_type", "4");
        // The seeded record keeps id 300, the id the screen saves under, with service type "4".
        server.put("site_config", config);
        DashBoardActivity dashboard = adminDashboard();
        openSettingsTab(dashboard);
        // No radio button matches "4", so nothing is checked and the group reports -1.
        assertEquals(-1, ((RadioGroup) dashboard.findViewById(R.id.rbgServiceType)).getCheckedRadioButtonId());
        type(dashboard.getWindow().getDecorView(), R.id.etSalonName, "Glow Studio");
        dashboard.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the save", () -> "Settings updated successfully".equals(lastToast()));
        assertEquals("Glow Studio", server.find("site_config", "300").get("web_frienly_name").getAsString());
        // Saving with no button checked leaves the stored "4" as it was.
        assertEquals("4", server.find("site_config", "300").get("service_type").getAsString());
    }
}
