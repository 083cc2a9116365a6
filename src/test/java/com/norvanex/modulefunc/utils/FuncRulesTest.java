/*
 * Each test drives one helper of the function module against local inputs: the ad-block white list
 * in memory, a crx file built byte by byte in a temporary folder, and the image download and shop
 * check against MockWebServer. Tests that set ServiceApi.HOST_PROPERTY rely on tearDown clearing
 * it, so that a later test does not send requests to a server that has shut down. Asynchronous
 * answers are awaited either by polling a file's size or through a CompletableFuture with a
 * timeout.
 */
package com.norvanex.modulefunc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulenetrequest.ServiceApi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Rules of the function module: the ad-block white list's host matching, the crx id read from a
 * package header, the shop check's answer, and saving an image through a redirect.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clears the server address after every test, because the property is global to the JVM and
     * both the white-list and shop tests set it.
     */
    @After
    public void tearDown() {
        System.clearProperty(ServiceApi.HOST_PROPERTY);
    }

    @Test
    public void whiteListCoversSubdomainsOnly() {
        AdBlocker blocker = AdBlocker.getInstance();
        // Added in mixed case, yet it matches lower-case hosts, so the comparison ignores case.
        // "badexample.com" ends with the same letters but not at a dot boundary, so it does not
        // match.
        blocker.addWhite("Example.com");
        assertTrue(blocker.isWhite("m.example.com"));
        assertTrue(blocker.isWhite("example.com"));
        assertFalse(blocker.isWhite("badexample.com"));
        blocker.deleteWhite("example.com");
        assertFalse(blocker.isWhite("m.example.com"));
        // The force-white host is the host part of the configured server address: own.example
        // matches, other.example does not.
        System.setProperty(ServiceApi.HOST_PROPERTY, "http://own.example:8080/");
        assertTrue(blocker.isForceWhite("own.example"));
        assertFalse(blocker.isForceWhite("other.example"));
    }

    /**
     * Writes v as four bytes, least significant first. ByteArrayOutputStream.write keeps only the
     * low 8 bits of each shift, so 3 becomes 03 00 00 00.
     */
    private static void le(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    @Test
    public void crxIdComesFromTheHeader() throws Exception {
        // crx3: header field 10000 (signed_header_data) holding field 1 (crx_id), after a field 2
        // the reader must skip.
        byte[] id = new byte[16];
        // Byte i is i*17, so its high and low hex digits are both i: 0x00, 0x11, and so on up to
        // 0xff. In the expected id each hex digit shows as a letter from a to p, which is why
        // every letter appears twice.
        for (int i = 0; i < 16; i++) {
            id[i] = (byte) (i * 17);
        }
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.write(0x0a);
        signed.write(16);
        signed.write(id);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(new byte[]{0x12, 2, 7, 7});
        header.write(new byte[]{(byte) 0x82, (byte) 0xf1, 0x04});
        // The length fits in one byte here, since the signed data is 18 bytes: two bytes of prefix
        // plus the 16-byte id.
        header.write(signed.size());
        signed.writeTo(header);
        ByteArrayOutputStream crx = new ByteArrayOutputStream();
        // The file is the magic, then version 3, then the header length as a little-endian int,
        // then the header itself.
        crx.write("Cr24".getBytes("US-ASCII"));
        le(crx, 3);
        le(crx, header.size());
        header.writeTo(crx);
        File file = tmp.newFile("a.crx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            crx.writeTo(out);
        }
        String[] result = new String[1];
        // The first argument is passed as null, and the id arrives through the callback.
        new CrxIdGetUtilByWebView().get(null, file, s -> result[0] = s);
        assertEquals("aabbccddeeffgghhiijjkkllmmnnoopp", result[0]);

        File notCrx = tmp.newFile("b.crx");
        // An empty file has no valid header, and the reader answers with an empty string.
        new CrxIdGetUtilByWebView().get(null, notCrx, s -> result[0] = s);
        assertEquals("", result[0]);
    }

    @Test
    public void savesAnImageFollowingARedirectWithItsCookie() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The first response redirects and sets a cookie. The second request, to /real.png,
            // must send that cookie back, and the body it returns is what ends up in the file.
            server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/real.png")
                    .setHeader("Set-Cookie", "k=v"));
            server.enqueue(new MockResponse().setBody("PNGDATA"));
            server.start();
            File dir = tmp.newFolder("down");
            DonwloadSaveImg.donwloadImg(org.robolectric.RuntimeEnvironment.getApplication(),
                    server.url("/img").toString(), dir.getAbsolutePath(), "a.png", null, "https://page.example/");
            File saved = new File(dir, "a.png");
            // The download runs in the background, so this polls up to 100 times at 30 ms until
            // the file holds all seven bytes of "PNGDATA".
            for (int i = 0; i < 100 && saved.length() < 7; i++) {
                Thread.sleep(30);
            }
            assertEquals("PNGDATA", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
            // Requests come out in order: the first carries the page as Referer, and the
            // redirected one carries the cookie.
            assertEquals("https://page.example/", server.takeRequest().getHeader("Referer"));
            assertTrue(server.takeRequest().getHeader("Cookie").startsWith("k=v"));
        }
    }

    /**
     * Queues one response and waits up to five seconds for the callback. get throws a
     * TimeoutException if the callback never runs.
     */
    private static boolean shopHas(MockWebServer server, MockResponse response) throws Exception {
        server.enqueue(response);
        CompletableFuture<Boolean> answer = new CompletableFuture<>();
        NetRequestUtil.getInstance().getShopHave("Reader", "1.0", answer::complete);
        return answer.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void shopCheckAnswersWhetherTheShopHoldsIt() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.start();
            System.setProperty(ServiceApi.HOST_PROPERTY, server.url("/").toString());
            // Codes 0 and 1 both count as held, while code 2 and an HTTP 500 do not. The first
            // request also shows the name and version sent as query parameters.
            assertTrue(shopHas(server, new MockResponse().setBody("{\"code\":0,\"detail\":{\"version\":\"1.0\"}}")));
            assertEquals("/api/crx/have?name=Reader&version=1.0", server.takeRequest().getPath());
            assertTrue(shopHas(server, new MockResponse().setBody("{\"code\":1}")));
            assertFalse(shopHas(server, new MockResponse().setBody("{\"code\":2}")));
            assertFalse(shopHas(server, new MockResponse().setResponseCode(500)));
        }
    }
}
