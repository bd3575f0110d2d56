/*
 * Exercises the membership screen inside the admin dashboard: its two plan tabs, a chosen plan
 * opening checkout, the promo code and pay buttons, and the payment web page that follows. Steps
 * that reach the server are checked only through the NOT_FOUND toast, so those steps wait on
 * toasts rather than on loaded data. The private find helper searches the activity's fragments and
 * one level of their child fragments, which is where the tab fragments live.
 */
package com.admin.salon.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.activity.PaymentActivity;
import com.admin.salon.bean.PlanBean;
import com.admin.salon.fragment.CurrentPlanTabFragment;
import com.admin.salon.fragment.DashboardFragment;
import com.admin.salon.fragment.MembershipFragment;
import com.admin.salon.fragment.PaymentCheckoutFragment;
import com.admin.salon.fragment.UpgradePlanTabFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Membership plans (Upgrade / Current tabs) and checkout and payment. The plan and cart requests go to the
 * bare salon/admin/ (no path in the code), which the stand-in answers with 404.
 */
public class MembershipTest extends ScreenTestBase {

    @Test
    public void membershipOpensOnTheRequestedTabAndShowsTheServersAnswer() {
        MembershipFragment membership = MembershipFragment.newInstance(1);
        DashBoardActivity dashboard = openInDashboard(membership);
        assertEquals("Membership", toolbarTitle(dashboard));
        TabLayout tabs = membership.getView().findViewById(R.id.tabLayout);
        // The tabs are added after the view exists, so the test waits for the count before reading
        // titles.
        waitUntil("the plan tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Upgrade Plan", tabs.getTabAt(0).getText().toString());
        assertEquals("Current Plan", tabs.getTabAt(1).getText().toString());
        // newInstance(1) opens on index 1, the Current Plan tab.
        assertEquals(1, ((ViewPager) membership.getView().findViewById(R.id.container)).getCurrentItem());

        // the plan tabs belong to the membership screen, not to the activity
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof UpgradePlanTabFragment || f instanceof CurrentPlanTabFragment);
        // find reaches this tab through the membership fragment's child manager, since the loop
        // above proved it is absent from the activity's manager.
        CurrentPlanTabFragment currentPlan = find(dashboard, CurrentPlanTabFragment.class);
        // The no-records layout turns visible once the plan request fails, and that failure is
        // reported as the toast.
        waitUntil("the current plan answer", () -> currentPlan.getView().findViewById(R.id.layoutNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(NOT_FOUND, lastToast());

        back(dashboard);
        assertTrue(current(dashboard) instanceof DashboardFragment);
    }

    @Test
    public void checkoutOfAPlanChecksThePromoCodeAndPayOpensThePaymentPage() {
        DashBoardActivity dashboard = openInDashboard(MembershipFragment.newInstance(0));
        waitUntil("the upgrade tab", () -> find(dashboard, UpgradePlanTabFragment.class) != null);
        // Calling the tab's click callback with an empty PlanBean stands in for tapping a plan
        // row; idling then commits the transaction that shows checkout.
        find(dashboard, UpgradePlanTabFragment.class).getClicked(new PlanBean());
        shadowOf(Looper.getMainLooper()).idle();
        PaymentCheckoutFragment checkout = find(dashboard, PaymentCheckoutFragment.class);
        assertEquals("Payment", toolbarTitle(dashboard));
        waitUntil("the cart answer", () -> NOT_FOUND.equals(lastToast()));

        View screen = checkout.getView();
        screen.findViewById(R.id.btnApplyRedeem).performClick();
        // An empty promo field is rejected locally with a toast.
        assertEquals("Please enter promo code", lastToast());
        ((EditText) screen.findViewById(R.id.txtPromoCode)).setText("GLOW10");
        // The count is taken first because the coupon reply shows the same NOT_FOUND text as the
        // cart reply already shown; waiting on the text alone would pass at once.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btnApplyRedeem).performClick();
        waitUntil("the coupon answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(NOT_FOUND, lastToast());

        screen.findViewById(R.id.btnPay).performClick();
        Intent pay = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // With no cart data loaded, the PAYMENT_URL extra is absent.
        assertNull(pay.getStringExtra("PAYMENT_URL"));
    }

    @Test
    public void paymentPageEndsAtTheDashboardOrIsCancelledFromBack() {
        PaymentActivity payment = start(PaymentActivity.class, new Intent());
        WebView web = payment.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, payment.findViewById(R.id.progressBar).getVisibility());

        // The client callback is invoked directly because no page loads here; finishing the given
        // URL is treated as success.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://salon-admin.example/");
        assertEquals(View.GONE, payment.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Payment Success", lastToast());
        Intent home = shadowOf(payment).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK starts the dashboard in a fresh task with nothing
        // under it, so Back cannot return to payment.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        // Back asks for confirmation, and the positive answer finishes the activity.
        payment.onBackPressed();
        assertEquals("Are you sure you want to cancel transaction?",
                shadowOf(answer(DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
        assertTrue(payment.isFinishing());
    }

    /**
     * Returns the first match, checking each top-level fragment before its children; anything
     * nested deeper, or no match, gives null.
     */
    private static <T extends Fragment> T find(DashBoardActivity dashboard, Class<T> type) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment child : f.getChildFragmentManager().getFragments())
                if (type.isInstance(child)) return type.cast(child);
        }
        return null;
    }
}
