package members;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import app.data.AppDatabase;
import app.data.SessionPrefs;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import prirenia.apps.HIC.R;
import start.Device;

/** Moves about the member directory as a member does, and reads what its screens show. */
final class Members {
  private Members() {
  }

  static ExpandableListView list(Device device) {
    // Every directory screen keeps its list under lvExp.
    return device.shown().getView().findViewById(R.id.lvExp);
  }

  /** The rows of the directory list: "title | subtitle | hidden member id". */
  static List<String> rows(Device device) {
    ExpandableListView list = list(device);
    ExpandableListAdapter adapter = list.getExpandableListAdapter();
    List<String> rows = new ArrayList<>();
    // A missing adapter reads as no rows rather than a failure, which covers a screen that has not
    // filled its list yet.
    for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
      // Group views are built fresh, with no convertView, so rows outside the visible area are
      // read too.
      View row = adapter.getGroupView(i, false, null, list);
      rows.add(text(row, R.id.lblListHeader) + " | " + text(row, R.id.tvSubHeader) + " | " + text(row, R.id.tvMemberId));
    }
    return rows;
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** Types into the directory's search box. */
  static void search(Device device, String text) {
    ((TextView) device.shown().getView().findViewById(R.id.search_edt)).setText(text);
    device.run(300);
  }

  /** Taps the directory row at this position (the app then opens the member's details). */
  static Activity tapRow(Device device, int position) {
    ExpandableListView list = list(device);
    View row = list.getExpandableListAdapter().getGroupView(position, false, null, list);
    // The group id is passed as the item id. settle() returns whatever screen is on top after the
    // tap.
    list.performItemClick(row, position, list.getExpandableListAdapter().getGroupId(position));
    return device.settle();
  }

  /** The directory rows stored on the device. */
  static int localCount() {
    AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
    try {
      return db.getDirectoryCount();
    } finally {
      db.close();
    }
  }

  /** Changes a stored directory row behind the app's back: column = value where memberid = id. */
  static void setLocal(String memberId, String column, String value) {
    // Opens the app's database file directly; it is closed in finally even if the update fails.
    SQLiteDatabase db = SQLiteDatabase.openDatabase(
        RuntimeEnvironment.getApplication().getDatabasePath("hic.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    try {
      db.execSQL("UPDATE directory SET " + column + " = ? WHERE memberid = ?", new Object[] {value, memberId});
    } finally {
      db.close();
    }
  }

  /** Runs the app until the condition holds (at most ten seconds of app time). */
  static void await(Device device, BooleanSupplier condition) {
    // At most 100 rounds of 100 ms, so 10 s of app time. The check after the loop covers the last
    // round.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      device.run(100);
    }
    if (!condition.getAsBoolean()) {
      throw new AssertionError("The app did not get there");
    }
  }

  /** Taps a view of the screen on top without following the app (it may start foreign screens). */
  static void click(Device device, int id) {
    device.screen.findViewById(id).performClick();
    device.run(200);
  }

  /** Picks the entry with this label in the alert dialog showing. */
  static void choose(Device device, String label) {
    // Only the most recent alert dialog is searched, and labels must match exactly. A miss fails
    // with the labels that were offered.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    CharSequence[] items = shadowOf(dialog).getItems();
    for (int i = 0; i < items.length; i++) {
      if (items[i].toString().equals(label)) {
        shadowOf(dialog).clickOnItem(i);
        device.run(200);
        return;
      }
    }
    throw new AssertionError("No entry " + label + " in " + java.util.Arrays.toString(items));
  }

  /** Filter tab: picks the filter with this title, then the value. */
  static void filter(Device device, String title, String value) {
    device.shown().getView().findViewById(R.id.radio_FILTERBY).performClick();
    device.run(200);
    // Filter titles show in a popup window, but the values show in a dialog.
    ListView columns = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(R.id.lvFilter);
    int column = position(columns, R.id.tvFilterHeader, title);
    columns.performItemClick(columns.getAdapter().getView(column, null, columns), column, column);
    device.run(200);
    ListView values = ShadowDialog.getLatestDialog().findViewById(R.id.LVfilterby);
    // -1 means the value rows have no known text id, so the first TextView in each row is
    // compared.
    int row = position(values, -1, value);
    values.performItemClick(values.getAdapter().getView(row, null, values), row, row);
    device.run(200);
  }

  private static int position(ListView list, int textId, String text) {
    for (int i = 0; i < list.getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      TextView label = textId == -1 ? firstText(row) : row.findViewById(textId);
      if (label.getText().toString().equals(text)) {
        return i;
      }
    }
    throw new AssertionError("No row " + text);
  }

  /**
   * Depth-first in child order. Returns null when the view holds no TextView.
   */
  private static TextView firstText(View view) {
    if (view instanceof TextView) {
      return (TextView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      TextView text = firstText(((ViewGroup) view).getChildAt(i));
      if (text != null) {
        return text;
      }
    }
    return null;
  }

  /** The rows of a details list: "TITLE: value". */
  static List<String> details(Device device, int listId) {
    ListView list = device.screen.findViewById(listId);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      // tvMember holds the title and tvCaptionValue the value.
      rows.add(text(row, R.id.tvMember) + ": " + text(row, R.id.tvCaptionValue));
    }
    return rows;
  }

  static String lastSync() {
    return SessionPrefs.getCurrentDateTime(RuntimeEnvironment.getApplication());
  }
}
