package com.pellevex.activity;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MappingActivityTest {
    @Test
    public void starts() {
        MappingActivity a = Robolectric.buildActivity(MappingActivity.class).setup().visible().get();
        assertNotNull(a.mindMap);
    }
}
