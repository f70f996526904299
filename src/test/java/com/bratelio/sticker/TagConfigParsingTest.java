package com.bratelio.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratelio.sticker.moudle.tag.data.Tag;
import com.bratelio.sticker.moudle.tag.data.TagConfig;
import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote tag config is read through the generated Moshi adapters, as the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class TagConfigParsingTest {

    @Test
    public void readsTagsThroughGeneratedAdapters() throws Exception {
        String json = "{\"enable\":true,\"type\":\"search\",\"extra\":1,"
                + "\"tags\":[{\"imagUrl\":\"u\",\"text\":\"Love\",\"tag\":\"love\",\"childTags\":[\"heart\"]}]}";
        TagConfig config = new Moshi.Builder().build().adapter(TagConfig.class).fromJson(json);

        assertTrue(config.getEnable());
        assertEquals("search", config.getType());
        assertNull(config.getKey());
        Tag tag = config.getTags().get(0);
        assertEquals("love", tag.getTag());
        assertEquals("heart", tag.getChildTags().get(0));
        assertNull(tag.isSuperTag());
    }
}
