/*
 * Checks VersionNum's fixed short string and float, and that getACReleaseTag gives an empty string
 * for a temp folder lacking an ACReleaseTag file, then that file's text without its trailing
 * newline.
 */
package dradanix;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class VersionNumTest {

    @Test
    public void versionStrings() throws Exception {
        assertEquals("V2.323.2.13, 2013-06-23", VersionNum.getShort());
        assertEquals(2.323f, VersionNum.getAsFloat(), 0f);
        File root = Files.createTempDirectory("webapp").toFile();
        assertEquals("", VersionNum.getACReleaseTag(root.getPath()));
        Files.write(new File(root, "ACReleaseTag").toPath(), "AC-2013-06\n".getBytes());
        assertEquals("AC-2013-06", VersionNum.getACReleaseTag(root.getPath()));
    }
}
