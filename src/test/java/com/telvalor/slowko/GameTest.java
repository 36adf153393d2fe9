package com.telvalor.slowko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

public class GameTest extends AppTest {

    private static EditText row(MainActivity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        return (EditText) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name_editext);
    }

    private static Object selected(MainActivity activity, int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
    }

    @Test
    public void launchCopiesTheDatabaseAndShowsTwoTeamsAndTheDefaultSettings() {
        MainActivity activity = launch().get();

        assertTrue(new File(app.getFilesDir().getPath() + "database.db").isFile());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("Team 1", row(activity, 0).getHint().toString());
        assertEquals("Team 2", row(activity, 1).getHint().toString());
        assertEquals(90, selected(activity, R.id.time_spinner));
        assertEquals(2, selected(activity, R.id.skip_spinner));
        assertEquals(30, selected(activity, R.id.until_spinner));
    }

    @Test
    @Config(qualifiers = "pl")
    public void launchInPolishHintsDruzyna() {
        MainActivity activity = launch().get();

        assertEquals("Drużyna 1", row(activity, 0).getHint().toString());
    }
}
