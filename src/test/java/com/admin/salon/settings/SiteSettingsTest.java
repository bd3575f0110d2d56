package com.admin.salon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.admin.salon.AppTestBase;
import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import org.junit.Test;

/** J19: the admin's settings tab loads the site settings, saves the edited form, and shows the saved values again. */
public class SiteSettingsTest extends AppTestBase {

    @Test
    public void settingsTabLoadsSavesAndShowsTheSavedValuesAgain() {
        logIn("1", "admin");
        DashBoardActivity dashboard = start(DashBoardActivity.class);
        openSettingsTab(dashboard);
        assertEquals("Glow Salon", field(dashboard, R.id.etSalonName));
        assertEquals("8012345678", field(dashboard, R.id.etMobile));
        assertEquals("91", ((CountryCodePicker) dashboard.findViewById(R.id.countryCodePicker)).getSelectedCountryCode());
        assertEquals("10", field(dashboard, R.id.etBookCancelDeduct));
        assertTrue(((RadioButton) dashboard.findViewById(R.id.rbBoth)).isChecked());

        type(dashboard, R.id.etSalonName, "Glow Studio");
        type(dashboard, R.id.etMobile, "8099999999");
        type(dashboard, R.id.etBookCancelDeduct, "15");
        ((RadioButton) dashboard.findViewById(R.id.rbAtHome)).performClick();
        dashboard.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the save", () -> "Settings updated successfully".equals(lastToast()));

        JsonObject stored = server.find("site_config", "300");
        assertEquals("Glow Studio", stored.get("web_frienly_name").getAsString());
        assertEquals("91-8099999999", stored.get("contact_no").getAsString());
        assertEquals("15", stored.get("cancel_amount_deduct").getAsString());
        assertEquals("2", stored.get("service_type").getAsString());

        tapTab(dashboard, 2);
        openSettingsTab(dashboard);
        assertEquals("Glow Studio", field(dashboard, R.id.etSalonName));
        assertEquals("8099999999", field(dashboard, R.id.etMobile));
        assertEquals("15", field(dashboard, R.id.etBookCancelDeduct));
        assertTrue(((RadioButton) dashboard.findViewById(R.id.rbAtHome)).isChecked());
    }

    private static void openSettingsTab(DashBoardActivity dashboard) {
        tapTab(dashboard, 4);
        waitUntil("the site settings", () -> dashboard.findViewById(R.id.etSalonName) != null
                && !field(dashboard, R.id.etSalonName).isEmpty());
    }

    private static void tapTab(DashBoardActivity dashboard, int tab) {
        ((ViewGroup) dashboard.bottomBar).getChildAt(tab).performClick();
        settle();
    }

    private static String field(DashBoardActivity dashboard, int id) {
        return ((EditText) dashboard.findViewById(id)).getText().toString();
    }

    private static void type(DashBoardActivity dashboard, int id, String text) {
        ((EditText) dashboard.findViewById(id)).setText(text);
    }
}
