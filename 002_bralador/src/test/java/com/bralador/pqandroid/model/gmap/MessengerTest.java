/*
 * Robolectric tests for the SmartMessenger atom "chat". openMessenger writes the project's
 * properties file with the push server address, writes the form archive page/main.QEBP under the
 * project path, launches MapModelActivity on it and empties the CHAT table. Messages go out either
 * through script 2's event 53 or through the room's send button. They are received either by
 * relay(), a local HttpServer that records each posted body, or by a StandInServer whose recorded
 * push messages are read back. Incoming pushes are fed through SmartFirebaseMessagingService.
 * Results are read from the chat_log text and from the RecyclerView adapters, and every check
 * needs a room opened first with openRoom.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.SmartFirebaseMessagingService;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessengerTest {
    @Rule
    public TemporaryFolder m_objTemp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A push relay on this machine: it keeps each posted form and answers "Y". */
    private HttpServer relay(final List<String> alPosts) throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress; a backlog of 0
        // uses the system default.
        HttpServer objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Bodies are added to alPosts on the server's own thread, decoded as UTF-8.
        objServer.createContext("/LicenseServer/pushapp.do", exchange -> {
            try (InputStream objIn = exchange.getRequestBody()) {
                alPosts.add(new String(objIn.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] arAnswer = "Y".getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, arAnswer.length);
            try (OutputStream objOut = exchange.getResponseBody()) {
                objOut.write(arAnswer);
            }
        });
        objServer.start();
        return objServer;
    }

    /**
     * Splits on "&" and each pair at its first "=", URL-decoding values but not keys. A later
     * duplicate key overwrites an earlier one. A pair with no "=" (including the single empty pair
     * of an empty body) throws StringIndexOutOfBoundsException from substring(0, -1).
     */
    private static Map<String, String> form(String strBody) throws Exception {
        Map<String, String> mapForm = new HashMap<>();
        for (String strPair : strBody.split("&")) {
            int nEqual = strPair.indexOf('=');
            mapForm.put(strPair.substring(0, nEqual), URLDecoder.decode(strPair.substring(nEqual + 1), "UTF-8"));
        }
        return mapForm;
    }

    private static void tap(RecyclerView objList, int nPosition) {
        // getChildAt counts laid-out children, not adapter positions, so the item must be on
        // screen. The touch point is the item's centre in list coordinates; an item at left 0 and
        // width 720 gives x = 360.
        View objItem = objList.getChildAt(nPosition);
        float x = objItem.getLeft() + objItem.getWidth() / 2f, y = objItem.getTop() + objItem.getHeight() / 2f;
        long lNow = SystemClock.uptimeMillis();
        objList.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the same down time, and the up comes 50 ms after the down, well inside
        // a tap. The idle lets the click handler run.
        objList.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens a form of the messenger "chat" (script index 2's event 53 sends) with the relay at
     * strRelay, its input value strInput, and an input "inMsg".
     */
    private LightJDoc openMessenger(String strRelay, String strInput) throws Exception {
        String strProject = app.getString(R.string.project_name);
        // Overwrites the properties file each time, so every form sends to the address given for
        // that test.
        FileLib.writeFile(new File(FileLib.getProjectPropertiesPath(strProject)), ("com.bralador.pqandroid.project.pushserveraddress="
                + strRelay + "\ncom.bralador.pqandroid.project.secretkey=0123456789abcdef\n").getBytes("UTF-8"));
        // The messenger's fifth string is the receiver, checked as "receivcer" in the post. With
        // strInput "inMsg", sends take the text of that input atom. With "", the first test types
        // into the room's own chat_input instead.
        byte[] arForm = new ModelWriter().frame("main", 720, 1280).gdiBrushes()
                .i(1).handler(2, 53, 0, 1).s("chat").i(0, 717, 0)
                .i(1).view(720, 1280, 0xFFFFFFFF, 2)
                .lookAtom("SmartMessenger", "chat", -1, 0, 0, 720, 1200, "SmartMessengerAttrib", -1, "", 0xFF000000)
                .i(0).s("", "", "0", "0101234567", "0107654321", strInput, "")
                .input("inMsg", 1, 0, 1200, 720, 80, "").bytes();
        // The file name matches the "_BKMODELNAME" of "main" put on the intent below.
        File objForm = new File(FileLib.getProjectPath(strProject), "page/main.QEBP");
        objForm.getParentFile().mkdirs();
        FileLib.writeFile(objForm, arForm);
        Intent objIntent = new Intent(app, MapModelActivity.class).putExtra("BKPROJECTNAME", strProject)
                .putExtra("_BKMODELNAME", "main");
        // setup() runs the activity through create, start and resume, so the form is loaded before
        // the document is read.
        LightJDoc objDoc = Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get().getModelView().getLightJDoc();
        DataService.executeSQL("DELETE FROM CHAT", "100", 0, "", true); // no messages of an earlier form
        return objDoc;
    }

    /** Adds a room in the room list and opens it. */
    private static void openRoom(View objChat) {
        // The room list updates only after the main looper runs, so it is idled before the first
        // row is tapped.
        objChat.findViewById(R.id.chatplus).performClick();
        ShadowLooper.idleMainLooper();
        tap((RecyclerView) objChat.findViewById(R.id.smartmessenger_main_list), 0);
    }

    private static String log(View objChat) {
        return ((TextView) objChat.findViewById(R.id.chat_log)).getText().toString();
    }

    private StandInServer standIn() throws Exception {
        // Each server gets a fresh folder from the rule, which JUnit deletes after the test.
        StandInServer objServer = new StandInServer(0, new File("stubs/data"), m_objTemp.newFolder());
        objServer.start();
        return objServer;
    }

    @Test
    public void messageIsSentShownStoredAndReadBackWhenTheRoomOpensAgain() throws Exception {
        List<String> alPosts = new ArrayList<>();
        HttpServer objServer = relay(alPosts);
        try {
            LightJDoc objDoc = openMessenger("http://127.0.0.1:" + objServer.getAddress().getPort(), "");
            View objChat = objDoc.getAtomByVarName("chat").getAtomView();

            RecyclerView objRooms = objChat.findViewById(R.id.smartmessenger_main_list);
            openRoom(objChat);
            ((EditText) objChat.findViewById(R.id.chat_input)).setText("hello");
            // Sent while a room is open, so the line is also shown in that room's log.
            assertEquals(0, objDoc.executeScriptAction(2, 53, null, true));

            assertEquals(1, alPosts.size());
            // Only characters that URL form encoding leaves are allowed, so spaces and any
            // non-ASCII text must arrive percent- or plus-encoded.
            assertTrue(alPosts.get(0), alPosts.get(0).matches("[A-Za-z0-9%=&.*_+-]*"));
            Map<String, String> mapPost = form(alPosts.get(0));
            assertEquals("0107654321", mapPost.get("receivcer"));
            assertTrue(mapPost.get("parameter"), mapPost.get("parameter").startsWith("chat<|>"));
            // Something must follow the "chat<|>" prefix, so the message text is not sent empty.
            assertTrue(mapPost.get("parameter").length() > "chat<|>".length());
            assertTrue(log(objChat).endsWith("Sender : hello"));

            objChat.findViewById(R.id.chat_backbutton).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, objRooms.getAdapter().getItemCount());
            tap(objRooms, 0);
            // Reopening reads the message back from storage, and stored lines are shown with their
            // index ("0 : ") instead of "Sender : ".
            assertEquals("0 : hello", log(objChat).trim());
        } finally {
            // stop(0) ends the server at once, without waiting for open exchanges.
            objServer.stop(0);
        }
    }

    @Test
    public void longPressInTheRoomDeletesThePressedMessage() throws Exception {
        // No server is started on this address; the test checks only the room's own message list.
        View objChat = openMessenger("http://127.0.0.1:1", "").getAtomByVarName("chat").getAtomView();
        openRoom(objChat);
        for (String strText : new String[]{"first", "second", "third"}) {
            ((EditText) objChat.findViewById(R.id.chat_input)).setText(strText);
            objChat.findViewById(R.id.chat_send).performClick();
        }
        ShadowLooper.idleMainLooper();

        RecyclerView objTalks = objChat.findViewById(R.id.chat_list);
        // Child 2 is "third", the last of the three sent messages.
        View objItem = objTalks.getChildAt(2);
        long lNow = SystemClock.uptimeMillis();
        objTalks.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN,
                objItem.getLeft() + 10, objItem.getTop() + objItem.getHeight() / 2f, 0));
        // Only a down event is sent. Advancing the clock two seconds passes the long-press
        // timeout, so the press becomes a long press on that row.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(2, objTalks.getAdapter().getItemCount());
        // A second idle lets the list lay out again before child 1 is read.
        ShadowLooper.idleMainLooper();
        assertEquals("second", ((TextView) objTalks.getChildAt(1).findViewById(R.id.myChat)).getText().toString());
    }

    @Test
    public void sendsWithNoRoomOpenReachTheRelayAndShowWhenTheRoomOpens() throws Exception {
        StandInServer objServer = standIn();
        try {
            LightJDoc objDoc = openMessenger(objServer.getAddress(), "inMsg");
            // The first send goes out while inMsg is still empty, which gives the stored line "0 :
            // " below.
            assertEquals(0, objDoc.executeScriptAction(2, 53, null, true));
            for (String strText : new String[]{"hello", "world"}) {
                objDoc.getAtomByVarName("inMsg").setValue(strText);
                assertEquals(0, objDoc.executeScriptAction(2, 53, null, true));
            }
            // All three sends reach the server though no room was open.
            assertEquals(3, objServer.getPushMessages().size());

            View objChat = objDoc.getAtomByVarName("chat").getAtomView();
            openRoom(objChat);
            // Stored lines come back in send order, each prefixed with its index.
            assertEquals("0 : \n1 : hello\n2 : world", log(objChat).trim());
        } finally {
            objServer.stop();
        }
    }

    @Test
    public void messageWithAnApostropheIsStoredAndShownWhenTheRoomOpens() throws Exception {
        StandInServer objServer = standIn();
        try {
            LightJDoc objDoc = openMessenger(objServer.getAddress(), "inMsg");
            objDoc.getAtomByVarName("inMsg").setValue("it's me");
            assertEquals(0, objDoc.executeScriptAction(2, 53, null, true));

            View objChat = objDoc.getAtomByVarName("chat").getAtomView();
            openRoom(objChat);
            // The apostrophe survives being stored and read back unchanged.
            assertEquals("0 : it's me", log(objChat).trim());
        } finally {
            objServer.stop();
        }
    }

    /** A push reaching the app as the relay hands it on, with the parameter strParameter. */
    private static void push(String strParameter) throws Exception {
        // Mimics a push notification: title "chat", and a "body" extra holding JSON whose
        // "parameter" is the text the sender posted. startCommand(0, 1) delivers it with flags 0
        // and start id 1.
        Robolectric.buildService(SmartFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "chat").putExtra("gcm.notification.body", "new message")
                .putExtra("body", new JSONObject().put("parameter", strParameter).toString())).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushForTheMessengerShowsAsAReceivedLine() throws Exception {
        StandInServer objServer = standIn();
        try {
            LightJDoc objDoc = openMessenger(objServer.getAddress(), "inMsg");
            View objChat = objDoc.getAtomByVarName("chat").getAtomView();
            openRoom(objChat);
            String strParameter = null;
            // Cipher text past 76 characters is still one line, so long and Korean messages arrive whole.
            for (String strText : new String[]{"hello", "Meet at the north gate at half past six, bring the map and water",
                    "내일 아침 일곱 시에 북문에서 만나요"}) {
                objDoc.getAtomByVarName("inMsg").setValue(strText);
                objDoc.executeScriptAction(2, 53, null, true);
                // Takes the parameter of the newest recorded push, that is, the one just sent.
                strParameter = objServer.getPushMessages().get(objServer.getPushMessages().size() - 1).get("parameter");
                push(strParameter);
                // A push received back shows the sent line and then a received line, under "Gender
                // : ", with the same text.
                assertTrue(log(objChat), log(objChat).endsWith("Sender : " + strText + "\nGender : " + strText));
            }
            String strShown = log(objChat);
            // A parameter naming inMsg instead of chat, and one with no separator at all, both
            // leave the log as it was.
            push(strParameter.replace("chat<|>", "inMsg<|>"));
            push("5");
            assertEquals(strShown, log(objChat));
        } finally {
            objServer.stop();
        }
    }
}
