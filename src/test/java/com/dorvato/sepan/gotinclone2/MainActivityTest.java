package com.dorvato.sepan.gotinclone2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnBundledDatabaseWithItsStatistics() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestData.installBundledDb(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.waitFor(() -> true);
        TextView statistics = activity.findViewById(R.id.tvSingerCount);
        assertEquals(context.getString(R.string.title_main_statistic,
                TestData.BUNDLED_SONGS, TestData.BUNDLED_SINGERS, 0), statistics.getText().toString());
    }
}
