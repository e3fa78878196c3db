/*
 * Checks four uses of TaggedDelegate under Robolectric. create pairs a ModelNode with a
 * name-to-position map. trimStackTrace runs the given trimmers on long traces and then caps them
 * at 1024 frames. toString lists appended params. The CMAC is checked against a known AES test
 * vector, including truncation, an over-long request and the FIPS-only guard.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import crypto.FipsStatus;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import model.ModelNode;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trim.TraceTrimmer;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Test
    public void createMapsEachNameToItsPosition() {
        ModelNode node = new ModelNode(List.of("b", "a", "c"));
        TaggedDelegate delegate = TaggedDelegate.create(node);
        assertSame(node, delegate.primary);
        // Positions follow list order, not sort order, so b maps to 0 even though a sorts first.
        assertEquals(Map.of("b", 0, "a", 1, "c", 2), delegate.secondary);
    }

    private static StackTraceElement[] trace(int frames) {
        StackTraceElement[] trace = new StackTraceElement[frames];
        for (int index = 0; index < frames; ++index)
            trace[index] = new StackTraceElement("Frames", "frame" + index, "Frames.java", index);
        return trace;
    }

    @Test
    public void longTracesGoThroughTheFirstTrimmerThenTheMiddleTrimmer() {
        TraceTrimmer dropLast = trace -> Arrays.copyOf(trace, trace.length - 1);
        TaggedDelegate delegate = new TaggedDelegate(new TraceTrimmer[] {dropLast});
        StackTraceElement[] capped = trace(1024);
        // At exactly 1024 frames the same array comes back, although dropLast would have returned
        // a 1023-frame copy, so neither trimmer runs at or under the cap.
        assertSame(capped, delegate.trimStackTrace(capped));

        StackTraceElement[] full = trace(3000);
        // For 3000 frames, dropLast leaves 2999 (indices 0 to 2998), and the middle trimmer then
        // keeps indices 0 to 511 plus the last 512, which start at 2999 - 512 = 2487 = 2998 - 511.
        StackTraceElement[] trimmed = delegate.trimStackTrace(full);
        assertEquals(1024, trimmed.length);
        assertSame(full[511], trimmed[511]);
        assertSame(full[2998 - 511], trimmed[512]);
        assertSame(full[2998], trimmed[1023]);

        // A first trimmer that brings it under the cap has the last word
        TaggedDelegate shortening = new TaggedDelegate(new TraceTrimmer[] {trace -> Arrays.copyOf(trace, 100)});
        // 100 frames is under 1024, so the middle trimmer returns them as they are.
        assertEquals(100, shortening.trimStackTrace(full).length);
    }

    @Test
    public void toStringListsAppendedParams() {
        TaggedDelegate helper = new TaggedDelegate("subject");
        helper.appendParam(42, "id");
        helper.appendParam(null, "label");
        // The subject is a String, and that type name heads the output; params appear in append
        // order, and a null value prints as null.
        assertEquals("String{id=42, label=null}", helper.toString());
    }

    @Test
    public void computesAesCmacOfRfc4493() throws Exception {
        byte[] key = HexFormat.of().parseHex("2b7e151628aed2a6abf7158809cf4f3c");
        byte[] tag = HexFormat.of().parseHex("bb1d6929e95937287fa37d129b756746");
        BouncyCastleProvider provider = new BouncyCastleProvider();
        TaggedDelegate cmac = new TaggedDelegate(key, provider);
        // The full 16-byte tag matches, a 10-byte request gives the tag's first 10 bytes, and 17
        // bytes, beyond the AES block size, is rejected.
        assertArrayEquals(tag, cmac.computeCmac(16, new byte[0]));
        assertArrayEquals(Arrays.copyOf(tag, 10), cmac.computeCmac(10, new byte[0]));
        assertThrows(InvalidAlgorithmParameterException.class, () -> cmac.computeCmac(17, new byte[0]));

        // The flag is static and shared by the whole JVM, so the finally block resets it to keep
        // later tests unaffected.
        FipsStatus.onlyFips = true;
        try {
            // With FIPS-only mode on, construction itself fails, before any tag can be computed.
            assertThrows(GeneralSecurityException.class, () -> new TaggedDelegate(key, provider));
        } finally {
            FipsStatus.onlyFips = false;
        }
    }
}
