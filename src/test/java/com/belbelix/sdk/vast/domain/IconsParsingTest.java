/*
 * Parses an Icons element with Icons.Builder and checks which Icon children it keeps, how their
 * times and resources are read, and where it leaves the parser.
 */
package com.belbelix.sdk.vast.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class IconsParsingTest {

    @Test
    public void keepsIconsWithSizeAndResourceInDocumentOrder() throws Exception {
        // Of the four Icon elements, the one inside Unknown is not a direct child and the one with
        // width 0 has no size, so only the first and last remain, in document order.
        String xml = "<Icons>"
                + "<Icon width=\"20\" height=\"10\" offset=\"00:00:05\" duration=\"00:00:02.500\">"
                + "<StaticResource creativeType=\"image/png\"><![CDATA[http://ads.test/i.png]]></StaticResource>"
                + "<IconViewTracking>http://ads.test/view</IconViewTracking>"
                + "</Icon>"
                + "<Unknown><Icon width=\"1\" height=\"1\"/></Unknown>"
                + "<Icon width=\"0\" height=\"10\"><HTMLResource>&lt;b&gt;x&lt;/b&gt;</HTMLResource></Icon>"
                + "<Icon width=\"5\" height=\"5\"><HTMLResource>&lt;b&gt;y&lt;/b&gt;</HTMLResource></Icon>"
                + "</Icons>";
        XmlPullParser parser = XmlParser.createParser(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        List<Icon> icons = new Icons.Builder(parser).build();

        assertEquals(2, icons.size());
        Icon first = icons.get(0);
        assertEquals(20, first.width);
        // The offset 00:00:05 becomes 5000 ms and the duration 00:00:02.500 becomes 2500 ms.
        assertEquals(Integer.valueOf(5000), first.offsetMillis);
        assertEquals(Integer.valueOf(2500), first.durationMillis);
        assertNotNull(first.remoteResource.staticResource);
        assertEquals("http://ads.test/i.png", first.remoteResource.staticResource.url);
        assertEquals(1, first.iconViewTrackings.size());
        // The HTML resource text comes back with its entities unescaped.
        assertEquals("<b>y</b>", icons.get(1).remoteResource.htmlResource);
        // The builder leaves the parser on the closing Icons tag.
        assertEquals(XmlPullParser.END_TAG, parser.getEventType());
    }
}
