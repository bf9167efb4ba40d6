package com.dalrelix.colorseverywhere;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void firstStartShowsThePlaylistScreenWithFavorites() {
        start();
        assertEquals(Arrays.asList("Favorites"), rows());
    }
}
