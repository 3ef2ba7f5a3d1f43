/*
 * Runs each network request task against a small local HTTP server and checks the values it passes
 * to its callback. run starts a loopback server with a fixed answer and points AppConfig.apiUrl at
 * it. It then starts the task with a Rec as callback and waits until Rec holds a result. restore
 * resets the static URL and stops the server after every test. The answers are JSON objects with
 * one entry in an HD_WALLPAPER array. The last two tests check RequestSigner's salt and MD5 sign,
 * and the Base64 JSON that AppUtils.buildRequest puts in the single "data" form field.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.util.Base64;

import com.google.gson.*;
import com.prisanex.callbacks.*;
import com.prisanex.model.*;
import com.prisanex.request.*;
import com.prisanex.utils.*;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Function;

import okhttp3.*;

import org.junit.*;

public class RequestTasksTest extends AppTestBase {
    /**
     * Captured when the test object is made, so restore can undo the static apiUrl that run
     * overwrites; without that, later tests would keep calling a closed port.
     */
    private final String realUrl = AppConfig.apiUrl;
    private HttpServer server;

    /** Records what any task's callback receives. */
    static class Rec implements FiveFieldCallback, DismissCallback, ProgressCallback, FileListCallback {
        /**
         * started is set by onDone, which run requires to fire during execute itself, before any
         * answer arrives.
         */
        boolean started;
        /**
         * Stays null until a result overload runs, which is what run waits on; every overload
         * flattens its values to strings, so the float 4.5 becomes "4.5" and the wallpaper list
         * becomes its size.
         */
        List<String> got;
        public void onDone() { started = true; }
        public void onResult(String a, String b, String c, String d, String e) { got = List.of(a, b, c, d, e); }
        public void onResult(String a, String b, String c) { got = List.of(a, b, c); }
        public void onProgress(String a, String b, float f) { got = List.of(a, b, "" + f); }
        public void onResult(String a, String b, String c, ArrayList<Wallpaper2> l) { got = List.of(a, b, c, "" + l.size()); }
    }

    @After
    public void restore() {
        AppConfig.apiUrl = realUrl;
        if (server != null) server.stop(0);
    }

    private RequestBody body() {
        // The local server never reads the request, so this body only has to be well formed for
        // the task to send it.
        return new AppUtils(context).buildRequest("m", 1, "7", "", "", "", "4", "", "", "a@b.c", "", "u1", "", "hi");
    }

    /** Serves answer (null: nothing listens), starts the task as the app does, returns its callback values. */
    private List<String> run(String answer, Function<Rec, Runnable> task) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] out = answer.getBytes(UTF_8);
            // The exact body length is declared so the client reads just these bytes; for the
            // empty answer the length is 0, which HttpServer sends as an empty chunked body.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        AppConfig.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apilisa.php";
        // For a null answer the URL already names this port, so stopping the server makes the
        // connection fail; the handler, which would call getBytes on null, is never reached.
        if (answer == null) server.stop(0);
        Rec rec = new Rec();
        // apply builds the task around rec, and the method reference ::execute is the Runnable
        // that starts it.
        task.apply(rec).run();
        assertTrue(rec.started);
        waitFor("task callback", () -> rec.got != null);
        return rec.got;
    }

    private static String answer(String entry) {
        return "{\"HD_WALLPAPER\":[{" + entry + "}]}";
    }

    /**
     * Refusal answer with success "-1", used to check that tasks pass the server's message
     * through.
     */
    private static final String DENIED = answer("\"success\":\"-1\",\"MSG\":\"Unauthorized access\"");

    @Test
    public void loginDeliversUserOrMessage() throws Exception {
        // Fields are: answer read ("1"), the server's success value, the message (empty on
        // success), then user_id and name (empty on refusal).
        assertEquals(List.of("1", "1", "", "42", "Lisa"), run(answer("\"success\":\"1\",\"user_id\":\"42\",\"name\":\"Lisa\""), r -> new LoginTask(r, body())::execute));
        assertEquals(List.of("1", "-1", "Unauthorized access", "", ""), run(DENIED, r -> new LoginTask(r, body())::execute));
    }

    @Test
    public void profileFillsSelectedCategory() throws Exception {
        assertEquals(List.of("1", "1", ""), run(answer("\"success\":\"1\",\"user_id\":\"42\",\"name\":\"Lisa\",\"email\":\"l@x.y\",\"phone\":\"555\""),
                r -> new ProfileTask(r, body())::execute));
        // ProfileTask stores the profile in AppConfig.selectedCategory: user_id as title, name as
        // subtitle, email as type and phone as id.
        Category2 p = AppConfig.selectedCategory;
        assertEquals(List.of("42", "Lisa", "l@x.y", "555"), List.of(p.getTitle(), p.getSubtitle(), p.getType(), p.getId()));
    }

    @Test
    public void statusTasksDeliverSuccessAndMessage() throws Exception {
        String ok = answer("\"success\":\"1\",\"MSG\":\"Sent\"");
        assertEquals(List.of("1", "1", "Sent"), run(ok, r -> new ContactSendTask(r, body())::execute));
        assertEquals(List.of("1", "1", "Sent"), run(ok, r -> new ActionTask(r, body())::execute));
        assertEquals(List.of("1", "-1", "Unauthorized access"), run(DENIED, r -> new StatusTask2(r, body())::execute));
    }

    @Test
    public void rateParsesTotalRateAsFloat() throws Exception {
        // total_rate is parsed into a float, so "4.5" comes back as the float's text; the first
        // field is a boolean, not "1".
        assertEquals(List.of("true", "", "4.5"), run(answer("\"total_rate\":\"4.5\""), r -> new RateTask(r, body())::execute));
    }

    @Test
    public void unreadableOrMissingAnswerGivesZero() throws Exception {
        // HTML, no listener and an empty body all end the same way: "0" in the first two fields
        // and the rest empty; RateTask gives false and 0.0.
        assertEquals(List.of("0", "0", "", "", ""), run("<html>", r -> new LoginTask(r, body())::execute));
        assertEquals(List.of("0", "0", ""), run(null, r -> new ProfileTask(r, body())::execute));
        assertEquals(List.of("0", "0", ""), run("", r -> new ContactSendTask(r, body())::execute));
        assertEquals(List.of("false", "", "0.0"), run(null, r -> new RateTask(r, body())::execute));
    }

    @Test
    public void standInServerRefusesBadSignature() throws Exception {
        // Signed as MD5 of the key followed by 6 while the salt says 5, so the sign cannot match
        // the salt; the task goes to whatever server AppConfig.apiUrl names, since run is not used
        // here.
        String bad = "{\"salt\":\"5\",\"sign\":\"" + md5("YOUR_SIGN_KEY6") + "\",\"method_name\":\"get_latest\"}";
        RequestBody body = new FormBody.Builder().add("data", RequestSigner.base64Encode(bad)).build();
        Rec rec = new Rec();
        new WallpaperListTask(rec, body).execute();
        waitFor("list", () -> rec.got != null);
        // The list callback gives read "1", success "-1", the message and a list size of 0.
        assertEquals(List.of("1", "-1", "Unauthorized access", "0"), rec.got);
    }

    @Test
    public void signerSignsItsOwnSaltAndBodyHasFieldsInPlace() throws Exception {
        // Only @Expose fields are serialized, so salt and sign are read as the signer sends them.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // Many fresh signers, each with its own salt, must all fall in 0..899 and carry MD5 of the
        // key plus that salt.
        for (int i = 0; i < 300; i++) {
            JsonObject s = gson.toJsonTree(new RequestSigner()).getAsJsonObject();
            int salt = s.get("salt").getAsInt();
            assertTrue(salt >= 0 && salt < 900);
            assertEquals(md5("YOUR_SIGN_KEY" + salt), s.get("sign").getAsString());
        }
        FormBody body = (FormBody) new AppUtils(context).buildRequest("get_wallpaper", 3, "1", "Square", "3", "q", "5", "n", "p", "e@x.y", "9", "u", "2,4", "m");
        assertEquals("data", body.name(0));
        JsonObject json = JsonParser.parseString(new String(Base64.decode(body.value(0), Base64.DEFAULT), UTF_8)).getAsJsonObject();
        List<String> got = new ArrayList<>();
        for (String k : List.of("method_name", "page", "type", "cat_id", "email", "color_id", "message")) got.add(json.get(k).getAsString());
        // Checks argument positions: method name 1st, page 2nd, type 4th, cat_id 5th, email 10th,
        // color_id 13th and message last.
        assertEquals(List.of("get_wallpaper", "3", "Square", "3", "e@x.y", "2,4", "m"), got);
    }

    private static String md5(String s) throws Exception {
        // Signum 1 reads the digest as a positive number, and %032x restores the leading zeros
        // that BigInteger would drop, giving 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }
}
