/*
 * Drives the admin's sales report from its filter screen to the report rows and the two
 * downloadable files, against the shared test server. openFilter opens the filter from the drawer
 * and waits out two loads in turn. Each test then picks an employee, services and a date range
 * before tapping search. download clicks a file button, takes the ACTION_VIEW intent the activity
 * started, checks that it points under the server's uploads path, and fetches the file's body.
 */
package com.admin.salon.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.admin.salon.R;
import com.admin.salon.activity.DashBoardActivity;
import com.admin.salon.fragment.ReportFragment;
import com.admin.salon.fragment.SearchReportFragment;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Sales report filter (admin drawer Sales Report) and its rows with the Excel and PDF files. */
public class SalesReportTest extends StaffTestBase {

    private View openFilter(DashBoardActivity dashboard) {
        // Drawer group 9 opens the filter screen, which the first test checks is titled Sales
        // Report.
        tapDrawer(dashboard, 9, -1);
        View filter = shown(dashboard, SearchReportFragment.class).getView();
        // The lists arrive, then the spinner's first item ("Select Employee") asks for the services of no one.
        waitUntil("drop-down lists", () -> filter.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        // settle lets the spinner's first selection fire its services request before the second
        // wait. Without it, the bar could still be gone from the first load, and the wait would
        // pass before that request starts.
        settle();
        waitUntil("all services", () -> filter.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        return filter;
    }

    /** The file that a download button makes the app open with ACTION_VIEW. */
    private String download(DashBoardActivity dashboard, View report, int button) throws Exception {
        report.findViewById(button).performClick();
        // The viewer is started asynchronously, so this polls until the shadow records a started
        // activity.
        waitUntil("viewer", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a second download waits for its own
        // intent and cannot see the first one.
        Intent view = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(server.baseUrl() + "uploads/"));
        // ISO-8859-1 maps every byte to exactly one char, so a binary PDF survives the conversion
        // and its ASCII markers can be searched.
        return new String(fetch(view.getDataString()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void reportOfAnEmployeesServicesOpensExcelAndPdfFiles() throws Exception {
        DashBoardActivity dashboard = adminDashboard();
        View filter = openFilter(dashboard);
        assertEquals("Sales Report", toolbarTitle(dashboard));
        assertNull(lastToast());

        ((Spinner) filter.findViewById(R.id.spnEmployee)).setSelection(1);
        // Picking a real employee reloads the service list for them, so settle and wait again
        // before opening the service dialog.
        settle();
        waitUntil("services of Ravi", () -> filter.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        // pickMulti ticks the first two services and returns the dialog's item count. A count of 2
        // means this employee offers exactly two services, both of which are now picked.
        assertEquals(2, pickMulti(filter.findViewById(R.id.spnService), 0, 1));
        pickDate(filter.findViewById(R.id.etFromDate), 2025, 6, 1);
        pickDate(filter.findViewById(R.id.etToDate), 2025, 7, 31);
        filter.findViewById(R.id.btnSearch).performClick();

        // A valid search replaces the filter with ReportFragment, whose rows are read below.
        View report = shown(dashboard, ReportFragment.class).getView();
        assertEquals("Report", toolbarTitle(dashboard));
        List<View> rows = rows(report.findViewById(R.id.recyclerView), 2);
        assertEquals(Arrays.asList("Arjun Rao", "Arjun Rao"), texts(rows, R.id.lblName));
        assertEquals(Arrays.asList("Hair Colouring", "Haircut"), texts(rows, R.id.lblEmpService));
        assertEquals(Arrays.asList("Waiting", "Accept"), texts(rows, R.id.lblStatus));
        assertEquals(View.VISIBLE, report.findViewById(R.id.layoutDownloadButtons).getVisibility());

        String csv = download(dashboard, report, R.id.btnExcelReport);
        // One header line plus one line per row gives 1 + 2 = 3 CRLF-separated lines. trim removes
        // the final line end so it adds no empty piece.
        assertEquals(3, csv.trim().split("\r\n").length);
        assertTrue(csv.contains("\"61\",\"Arjun Rao\",\"Hair Colouring\""));
        assertTrue(csv.contains("\"63\",\"Arjun Rao\",\"Haircut\""));
        // The PDF's page text carries each row as plain fields joined by " | ", which is why one
        // booking can be found in the raw bytes.
        String pdf = download(dashboard, report, R.id.btnPdfReport);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("63 | Arjun Rao | Haircut"));
    }

    @Test
    public void searchNeedsEmployeeServicesAndDatesAndAnEmptyResultOffersNoFiles() {
        DashBoardActivity dashboard = adminDashboard();
        View filter = openFilter(dashboard);
        // Searching with nothing chosen is refused. The refusal shows as an error on the from-date
        // field, and the filter stays current.
        filter.findViewById(R.id.btnSearch).performClick();
        settle();
        assertEquals("Please select date", ((EditText) filter.findViewById(R.id.etFromDate)).getError().toString());
        assertTrue(current(dashboard) instanceof SearchReportFragment);

        // Meera's services in a month with no booking of hers.
        ((Spinner) filter.findViewById(R.id.spnEmployee)).setSelection(2);
        settle();
        waitUntil("services of Meera", () -> filter.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        // Only the first service of the third employee is ticked. The range below holds none of
        // their bookings.
        pickMulti(filter.findViewById(R.id.spnService), 0);
        pickDate(filter.findViewById(R.id.etFromDate), 2025, 5, 1);
        pickDate(filter.findViewById(R.id.etToDate), 2025, 5, 31);
        filter.findViewById(R.id.btnSearch).performClick();
        View report = shown(dashboard, ReportFragment.class).getView();
        // An empty result still opens the report, but it shows the no-data layout instead of the
        // list.
        waitUntil("no rows", () -> report.findViewById(R.id.layoutNoDataFound).getVisibility() == View.VISIBLE);
        // Without rows there is nothing to export, so the download buttons stay hidden.
        assertEquals(View.GONE, report.findViewById(R.id.layoutDownloadButtons).getVisibility());
        assertFalse(report.findViewById(R.id.recyclerView).isShown());
    }

    @Test
    public void changingTheEmployeeDropsTheServicesPickedForTheLastOne() {
        DashBoardActivity dashboard = adminDashboard();
        View filter = openFilter(dashboard);
        ((Spinner) filter.findViewById(R.id.spnEmployee)).setSelection(1);
        settle();
        waitUntil("services of Ravi", () -> filter.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        // These two services belong to the employee at position 1. Switching employees next should
        // discard them.
        pickMulti(filter.findViewById(R.id.spnService), 0, 1);
        ((Spinner) filter.findViewById(R.id.spnEmployee)).setSelection(2);
        settle();
        waitUntil("services of Meera", () -> filter.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
        // Dates are set, but no services are picked again for the new employee.
        pickDate(filter.findViewById(R.id.etFromDate), 2025, 6, 1);
        pickDate(filter.findViewById(R.id.etToDate), 2025, 7, 31);
        filter.findViewById(R.id.btnSearch).performClick();
        settle();
        // The search is refused and the filter stays, which shows the earlier picks did not carry
        // over to the new employee.
        assertTrue(current(dashboard) instanceof SearchReportFragment);
    }
}
