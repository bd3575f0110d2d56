/*
 * Walks the onboarding and sign-up screens: the three-slide pager that ends at login, the
 * registration form's local checks, and its two links that open the CMS dialog. It also covers the
 * second sign-up step with its photo upload, and a country picker set up from cached codes. Steps
 * that reach the network are checked only through their failure toasts. Validation steps are
 * checked through field errors and the hidden progress layout.
 */
package com.admin.salon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.admin.salon.R;
import com.admin.salon.activity.LoginActivityTwo;
import com.admin.salon.activity.LoginDemoActivity;
import com.admin.salon.activity.MainActivity;
import com.admin.salon.activity.SignUpActivity;
import com.admin.salon.application.Application;
import com.admin.salon.bean.CountryCodeBean;
import com.admin.salon.utility.ApplicationData;
import com.admin.salon.utility.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Onboarding slides, registration with the FullScreenDialog CMS pages, sign-up step two. Registration goes
 * to the host root and step two to the bare salon/admin/, which the stand-in answers with 404.
 */
public class SignUpTest extends ScreenTestBase {

    @Test
    public void onboardingPagesThroughTheSlidesThenOpensLogin() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        Button next = main.findViewById(R.id.btn_next);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.layoutDots)).getChildCount());
        // Two clicks from slide 0 reach the last slide, index 2, where next shows the start label
        // and skip is hidden.
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(main.getString(R.string.start), next.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_skip).getVisibility());
        main.findViewById(R.id.btn_prev).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Skip ends onboarding from a middle slide: the activity finishes, login opens and the
        // first-launch flag is cleared.
        main.findViewById(R.id.btn_skip).performClick();
        assertTrue(main.isFinishing());
        next(main, LoginDemoActivity.class);
        assertFalse(new SessionManager(Application.getAppContext()).isFirstTimeLaunch());
    }

    @Test
    public void registrationShowsTheServersAnswerAndRefusesAFormWithoutLocation() {
        SignUpActivity signUp = start(SignUpActivity.class);
        View form = signUp.getWindow().getDecorView();
        // The country code list is requested on start; its 404 toast marks that request as done,
        // with the progress layout hidden.
        waitUntil("the country code answer", () -> NOT_FOUND.equals(lastToast()));
        assertEquals(View.GONE, signUp.findViewById(R.id.layoutProgressBar).getVisibility());

        type(form, R.id.txtEmail, "asha@");
        type(form, R.id.txtPassword, "abc");
        // One click checks email, name, password and mobile, each setting its own field error,
        // while the missing location is reported by toast.
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertEquals("Please enter valid email", error(form, R.id.txtEmail));
        assertEquals("Please enter name", error(form, R.id.txtName));
        assertEquals("Please enter at least 6 character password.", error(form, R.id.txtPassword));
        assertEquals("Please enter mobile number", error(form, R.id.txtMobileNumber));
        assertEquals("Current location not getting", lastToast());
        assertEquals(View.GONE, signUp.findViewById(R.id.layoutProgressBar).getVisibility());

        signUp.findViewById(R.id.btnSignIn).performClick();
        next(signUp, LoginDemoActivity.class);
    }

    @Test
    public void termsAndPrivacyLinksShowTheStoredPages() {
        SignUpActivity signUp = start(SignUpActivity.class);
        TextView terms = signUp.findViewById(R.id.lblTerms);
        // The terms label carries two ClickableSpans in text order, terms first and privacy
        // second.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // The span's onClick is called directly instead of clicking the TextView, which would need
        // a touch at the span's offset.
        links[0].onClick(terms);
        View page = cmsDialog(signUp).getView();
        // The page text arrives after the dialog shows, so the test waits for its opening words.
        waitUntil("the terms page", () -> text(page, R.id.txtContent).startsWith("Bookings can be cancelled"));
        assertEquals("Terms and Conditions", text(page, R.id.lblTitle));
        page.findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close removes the CMS dialog, which frees the tag for the second link.
        assertNull(signUp.getSupportFragmentManager().findFragmentByTag("fragment_cms"));

        links[1].onClick(terms);
        View privacy = cmsDialog(signUp).getView();
        waitUntil("the privacy page", () -> text(privacy, R.id.txtContent).startsWith("We use your mobile number"));
        assertEquals("Privacy Policy", text(privacy, R.id.lblTitle));
    }

    @Test
    public void stepTwoChecksTheFormThenUploadsTheCroppedPhoto() throws Exception {
        Intent intent = new Intent().putExtra("email", "new@mail.test").putExtra("user_id", "15");
        LoginActivityTwo two = start(LoginActivityTwo.class, intent);
        View form = two.getWindow().getDecorView();
        EditText email = two.findViewById(R.id.etEmailID);
        assertEquals("new@mail.test", email.getText().toString());
        // The email comes from the intent extra, and the field is locked.
        assertFalse(email.isEnabled());

        two.findViewById(R.id.btnFinish).performClick();
        assertEquals("Please enter name", error(form, R.id.etName));
        assertEquals("Please enter address", error(form, R.id.etAddress));
        type(form, R.id.etName, "Nisha Rao");
        type(form, R.id.etAddress, "3 Residency Road, Bengaluru");
        two.findViewById(R.id.btnFinish).performClick();
        // Name and address pass now, so the one check left is the image, reported by toast.
        assertEquals("Please select image first", lastToast());

        pickImage(two, R.id.btnUploadImage, pngInCache("portrait.png"));
        // A drawable on the preview shows the picked PNG reached the form.
        assertTrue(((ImageView) two.findViewById(R.id.imageView)).getDrawable() != null);

        two.findViewById(R.id.btnFinish).performClick();
        String tryAgain = two.getString(R.string.err_msg_try_again_later);
        // The upload fails and shows the try-again string.
        waitUntil("the upload answer", () -> tryAgain.equals(lastToast()));
        // The progress dialog is no longer showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Idles first so the show transaction queued by the span click has run before the tag lookup.
     */
    private static DialogFragment cmsDialog(SignUpActivity signUp) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) signUp.getSupportFragmentManager().findFragmentByTag("fragment_cms");
    }

    @Test
    public void signUpWithCachedCountryCodesSetsUpThePicker() {
        ApplicationData cache = ApplicationData.getSharedInstance();
        // The cache lists AE before IN, and the picker is expected to default to AE.
        cache.setCountryCodeList(new Gson().fromJson("[{\"id\": \"1\", \"country_code\": \"AE\"}, {\"id\": \"5\", \"country_code\": \"IN\"}]",
                new TypeToken<ArrayList<CountryCodeBean>>() { }.getType()));
        cache.setCountryCodes("AE,IN");
        SignUpActivity signUp = start(SignUpActivity.class);
        CountryCodePicker picker = signUp.findViewById(R.id.countryCodePicker);
        // toUpperCase makes the check independent of the letter case the picker returns.
        assertEquals("AE", picker.getDefaultCountryNameCode().toUpperCase());
    }

    @Test
    public void stepTwoGetsAPhotoTakenWhileTheSystemRecreatesIt() throws Exception {
        Intent intent = new Intent().putExtra("email", "new@mail.test").putExtra("user_id", "15");
        // setup() takes the activity through create, start and resume, so the photo flow begins
        // from a visible form.
        ActivityController<LoginActivityTwo> two = Robolectric.buildActivity(LoginActivityTwo.class, intent).setup();
        // The activity returned is the recreated instance, and it must still show the photo.
        LoginActivityTwo form = takePhotoAcrossRecreation(two, R.id.btnUploadImage, pngInCache("selfie.png"));
        assertTrue(((ImageView) form.findViewById(R.id.imageView)).getDrawable() != null);
    }
}
