/*
 * Runs every job through ServerCommands and PacketSender side by side and checks the bytes each
 * Wire receives against frames built with Wire.frame. Each test gets two fresh listeners and
 * freshly rebuilt senders. The World and GameWorld singletons, however, carry bag and inventory
 * changes from one test to the next. A frame a sender should not have sent shows up as a mismatch,
 * because expect reads frames in order; a trailing keep-alive frame therefore proves nothing was
 * sent before it.
 */
package senders;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static senders.Wire.frame;

import app.net.GameWorld;
import app.net.Item;
import app.net.ServerCommands;
import app.net.UiManager;
import app.net.Unit;
import game.net.Card;
import game.net.Constants;
import game.net.GameController;
import game.net.PacketSender;
import game.net.Piece;
import game.net.World;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job and rule runs through both senders, each on its own connection to its own listener,
 * and both must send the same frames.
 */
class SendersTest {

    private Wire appWire;
    private Wire gameWire;
    private ServerCommands sc;
    private PacketSender ps;

    /**
     * Runs once before any test. The 240, 320 and "Test" it sets are the values that
     * logInSendsClientInfoThenLogin expects in its first frame.
     */
    @BeforeAll
    static void device() {
        System.setProperty("microedition.platform", "Test");
        game.net.main.GameState.screenWidth = app.net.main.GameState.screenWidth = 240;
        game.net.main.GameState.screenHeight = app.net.main.GameState.screenHeight = 320;
    }

    @BeforeEach
    void connect() throws IOException {
        // Each Wire sets server.port, and a PacketChannel reads that property only when it is
        // constructed, so each sender is rebuilt right after its own Wire. This order is what
        // sends ServerCommands frames to appWire and PacketSender frames to gameWire.
        appWire = new Wire();
        ServerCommands.clears();
        sc = ServerCommands.getInstance();
        gameWire = new Wire();
        PacketSender.clears();
        ps = PacketSender.getInstance();
    }

    @AfterEach
    void close() throws IOException {
        // Closes the accepted sockets and the listeners; the next test makes new ones on fresh
        // ports.
        appWire.close();
        gameWire.close();
    }

    /**
     * Reads the same frames from appWire, then from gameWire. Each listener has its own socket, so
     * reading one first does not block the other sender, whose bytes wait in its socket buffer.
     * The message names the sender whose frame differed.
     */
    private void expect(byte[]... frames) throws IOException {
        for (byte[] frame : frames) {
            assertArrayEquals(frame, appWire.next(), "ServerCommands");
        }
        for (byte[] frame : frames) {
            assertArrayEquals(frame, gameWire.next(), "PacketSender");
        }
    }

    /**
     * Boxing as Byte makes Wire.frame write one byte, whereas a plain int literal boxes as Integer
     * and writes four. For example, b(-125) writes the single byte 0x83.
     */
    private static Byte b(int value) {
        return (byte) value;
    }

    /**
     * Likewise a Short writes two bytes, so s(300) becomes 0x01 0x2C.
     */
    private static Short s(int value) {
        return (short) value;
    }

    /** Units whose index is their slot and whose item has the given id; a negative id is null. */
    private static Unit[] units(int... ids) {
        Unit[] units = new Unit[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // For example, units(1, -1, 1) gives a unit in slot 0, null in slot 1 and a unit in
            // slot 2. This is why unitSelection expects only the slots 0 and 2.
            if (ids[i] >= 0) {
                units[i] = new Unit();
                units[i].index = i;
                units[i].item = new Item();
                units[i].item.id = ids[i];
            }
        }
        return units;
    }

    /** The same for cards and their templates. */
    private static Card[] cards(int... ids) {
        Card[] cards = new Card[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0) {
                cards[i] = new Card();
                cards[i].index = i;
                cards[i].template = new Piece();
                cards[i].template.id = ids[i];
            }
        }
        return cards;
    }

    /**
     * count copies of one id; units(ids(20, 454)) gives twenty units holding item 454 in slots 0
     * to 19.
     */
    private static int[] ids(int count, int id) {
        int[] ids = new int[count];
        Arrays.fill(ids, id);
        return ids;
    }

    /** Bag items in slots 3, 4, ..., then characters: the first with id 7, the others null. */
    private static app.net.ObjectList appList(int items, int characters) {
        app.net.ObjectList list = new app.net.ObjectList();
        for (int i = 0; i < items; i++) {
            Item item = new Item();
            item.index = 3 + i;
            list.addElement(item);
        }
        for (int i = 0; i < characters; i++) {
            GameWorld world = new GameWorld();
            world.id = 7;
            // Every character after the first is a null element that still counts in the list's
            // size, so appList(0, 2) is [character 7, null]. listsPickTheirCodeByModeAndSizes
            // expects -1 in place of that null.
            list.addElement(i == 0 ? world : null);
        }
        return list;
    }

    /**
     * Mirror of appList for PacketSender: pieces in slots 3, 4, ..., then a World with charId 7
     * followed by nulls.
     */
    private static game.net.ObjectList gameList(int pieces, int characters) {
        game.net.ObjectList list = new game.net.ObjectList();
        for (int i = 0; i < pieces; i++) {
            Piece piece = new Piece();
            piece.index = 3 + i;
            list.addElement(piece);
        }
        for (int i = 0; i < characters; i++) {
            World world = new World();
            world.charId = 7;
            list.addElement(i == 0 ? world : null);
        }
        return list;
    }

    /** What the action printed to standard output, or to standard error. */
    private static String output(boolean errors, Runnable action) {
        // Only the chosen stream is captured; the other still reaches the console.
        PrintStream old = errors ? System.err : System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(bytes, true);
        if (errors) {
            System.setErr(capture);
        } else {
            System.setOut(capture);
        }
        // The finally block restores the original stream even if the action throws, so later tests
        // print normally again.
        try {
            action.run();
        } finally {
            if (errors) {
                System.setErr(old);
            } else {
                System.setOut(old);
            }
        }
        return bytes.toString();
    }

    // One test a job.

    @Test
    void logInSendsClientInfoThenLogin() throws IOException {
        // Login is expected as two frames: first the client information, then the login fields
        // themselves.
        sc.sendLogin("user", "pass", "params");
        ps.sendLogin("user", "pass", "params");
        expect(frame(-29, b(-125), b(0), b(1), false, 240, 320, false, false, "Test", b(0), 0, b(0), 1, "1.0"),
                frame(-29, b(-127), "user", "pass", "params", "", "", "cmFuZG9t", b(0)));
    }

    @Test
    void keepAlive() throws IOException {
        // The keep-alive frame is only its command byte with an empty payload, so Wire.next
        // returns one byte.
        sc.sendHeartbeat();
        ps.sendPing();
        expect(frame(-17));
    }

    @Test
    void move() throws IOException {
        // Coordinates go as two shorts; -5 is written in two's complement as 0xFF 0xFB.
        sc.sendPosition(300, -5);
        ps.sendPositionIfChanged(300, -5);
        expect(frame(1, s(300), s(-5)));
    }

    @Test
    void chatAndNamedText() throws IOException {
        // The expected frames show the two strings of sendStringsByte arriving joined by one space
        // as "ab cd", not as two UTF fields.
        sc.sendText("hi");
        sc.sendStringAndBytes("name", 1, 2);
        sc.sendStringsByte("ab", "cd", (byte) 3);
        ps.sendChatText("hi");
        ps.sendNamedBytes("name", 1, 2);
        ps.sendStringStringByte("ab", "cd", (byte) 3);
        expect(frame(-28, b(-126), "hi"), frame(-28, b(-125), "name", b(1), b(2)), frame(-21, "ab cd", b(3)));
    }

    @Test
    void useBagItemOfType24RefreshesAndShowsTheDialog() throws IOException {
        // Both singletons get a type-24 item in slot 0. The expected output is a refresh line and
        // then a dialog line from each sender, ServerCommands first because it is called first. %n
        // matches the line separator println uses.
        GameWorld.getInstance().inventory[0] = units(1)[0];
        GameWorld.getInstance().inventory[0].item.type = 24;
        World.getInstance().bagItems[0] = cards(1)[0];
        World.getInstance().bagItems[0].template.type = 24;
        String shown = output(false, () -> {
            sc.useSlotItem(0);
            ps.sendUseItem(0);
        });
        expect(frame(11, b(0)));
        assertEquals(String.format("refresh%ndialog: %nrefresh%ndialog: %n"), shown);
    }

    @Test
    void actAndTarget() throws IOException {
        // With a count of 2, the frames carry a trailing field: an int after the action, and a
        // short after the target pair. countAndDamageTailsGoOnlyAboveOne covers 1 and 0.
        sc.sendActionWithCount(3, 2);
        sc.sendTargetedAction(1, 2, 2);
        ps.sendSelect(3, 2);
        ps.sendSlotAction(1, 2, 2);
        expect(frame(14, b(3), 2), frame(13, b(1), b(2), s(2)));
    }

    @Test
    void unitSelection() throws IOException {
        // Null slots are skipped. The counted form is expected to send 5 as an int, then the byte
        // 2, then the slots 0 and 2.
        sc.sendUnitIds(units(1, -1, 1));
        sc.sendCountedUnits(5, units(1, -1, 1));
        ps.sendCardList19(cards(1, -1, 1));
        ps.sendCardsWithCount(5, cards(1, -1, 1));
        expect(frame(19, b(0), b(2)), frame(45, 5, b(2), b(0), b(2)));
    }

    @Test
    void itemAndCharacterLists() throws IOException {
        sc.sendUnitLists(appList(1, 0), appList(0, 1), 1);
        sc.sendIdList(appList(0, 1));
        ps.sendSelection(gameList(1, 0), gameList(0, 1), 1);
        ps.sendObjectList(gameList(0, 1));
        expect(frame(4, b(1), b(3), 7), frame(25, b(1), 7));
    }

    @Test
    void combineCards() throws IOException {
        sc.sendUnitsB(units(455, 10, 11, 456, 457));
        sc.sendUnitAndList(units(9)[0], units(455, 10, 11, 456, 457));
        ps.sendCardsCompact(cards(455, 10, 11, 456, 457));
        ps.sendCardAndList(cards(9)[0], cards(455, 10, 11, 456, 457));
        expect(frame(110, b(1), b(0), b(3)), frame(111, b(0), b(0), b(3), b(4)));
    }

    @Test
    void moveCards() throws IOException {
        // units(0, 0)[1] is a unit in slot 1 and units(0)[0] one in slot 0. Mode 0 is therefore
        // expected to carry both of those slots before the list's non-null slots 0 and 2.
        sc.sendTargetsByMode((byte) 0, units(0, 0)[1], units(0)[0], units(1, -1, 1));
        ps.sendMoveCards((byte) 0, cards(0, 0)[1], cards(0)[0], cards(1, -1, 1));
        expect(frame(124, b(0), b(1), b(0), b(0), b(2)));
    }

    @Test
    void whatTheGameHasSelected() throws IOException {
        // Each sender reads its own classes, so each pair is set to the same value to give
        // identical frames.
        GameWorld.getInstance().selectedSlot = 5;
        World.getInstance().status = 5;
        UiManager.selectedTab = 2;
        GameController.currentType = 2;
        sc.sendItemSlot();
        sc.sendEquipCode();
        sc.sendByteUTF("t");
        sc.sendSignalI2();
        ps.sendSelfSlot();
        ps.sendCommandNeg72();
        ps.sendStringNeg61("t");
        ps.sendCommandNeg60();
        expect(frame(74, b(5)), frame(-28, b(-72), b(2)), frame(-28, b(-61), b(2), "t"), frame(-28, b(-60), b(2)));
    }

    @Test
    void uploadBytes() throws IOException {
        // The byte array is expected with its length as an int before the raw bytes, not as UTF.
        sc.sendBytesArray("file", new byte[] {1, 2, 3}, (byte) 4);
        ps.sendBytesPayload("file", new byte[] {1, 2, 3}, (byte) 4);
        expect(frame(-30, b(-67), "file", 3, new byte[] {1, 2, 3}, b(4)));
    }

    @Test
    void plainRequests() throws IOException {
        sc.sendSignalD();
        sc.sendInt43(7);
        ps.sendCommandD();
        ps.sendInt43(7);
        expect(frame(-30, b(-77)), frame(43, 7));
    }

    @Test
    void resetBuildsANewSenderThatFetchesTheConnectionAgain() throws IOException {
        // Each fresh Wire moves server.port. The frame arriving on again therefore shows the
        // rebuilt sender fetched a new connection instead of keeping the old one on appWire's
        // port.
        try (Wire again = new Wire()) {
            ServerCommands.clears();
            assertNotSame(sc, ServerCommands.getInstance());
            ServerCommands.getInstance().sendHeartbeat();
            assertArrayEquals(frame(-17), again.next());
        }
        try (Wire again = new Wire()) {
            PacketSender.clears();
            assertNotSame(ps, PacketSender.getInstance());
            PacketSender.getInstance().sendPing();
            assertArrayEquals(frame(-17), again.next());
        }
        // _clears is checked only for giving a new instance; no frame is sent after it.
        ServerCommands before = ServerCommands.getInstance();
        ServerCommands._clears();
        assertNotSame(before, ServerCommands.getInstance());
        PacketSender previous = PacketSender.getInstance();
        PacketSender._clears();
        assertNotSame(previous, PacketSender.getInstance());
    }

    // The rules the jobs rest on.

    @Test
    void moveSkipsARepeatAndAFirstZeroPoint() throws IOException {
        // A first point of (0, 0) and the repeat of (7, 8) are both expected to send nothing. Only
        // the two changed points go out.
        sc.sendPosition(0, 0);
        sc.sendPosition(7, 8);
        sc.sendPosition(7, 8);
        sc.sendPosition(7, 9);
        ps.sendPositionIfChanged(0, 0);
        ps.sendPositionIfChanged(7, 8);
        ps.sendPositionIfChanged(7, 8);
        ps.sendPositionIfChanged(7, 9);
        expect(frame(1, s(7), s(8)), frame(1, s(7), s(9)));
    }

    @Test
    void countAndDamageTailsGoOnlyAboveOne() throws IOException {
        // Counts of 1 and 0, including through the Repeat and Alt forms, are expected to drop the
        // trailing field entirely. All four frames therefore end after their one or two leading
        // bytes.
        sc.sendActionWithCount(3, 1);
        sc.sendActionWithCountRepeat(3, 0);
        sc.sendTargetedAction(1, 2, 1);
        sc.sendTargetedActionRepeat(1, 2, 0);
        ps.sendSelect(3, 1);
        ps.sendSelectAlt(3, 0);
        ps.sendSlotAction(1, 2, 1);
        ps.sendSlotActionAlt(1, 2, 0);
        expect(frame(14, b(3)), frame(14, b(3)), frame(13, b(1), b(2)), frame(13, b(1), b(2)));
    }

    @Test
    void listsPickTheirCodeByModeAndSizes() throws IOException {
        // Of the five calls, the first, in mode 0, and the last, with both lists empty, are
        // expected to send nothing; the trailing keep-alive frame would mismatch otherwise. Mode 2
        // with two items and two characters gives code 73, with -1 for the null character. Items
        // alone give 60, and characters alone give 61.
        sc.sendUnitLists(appList(1, 0), appList(0, 1), 0);
        sc.sendUnitLists(appList(2, 0), appList(0, 2), 2);
        sc.sendUnitLists(appList(2, 0), appList(0, 0), 1);
        sc.sendUnitLists(appList(0, 0), appList(0, 1), 1);
        sc.sendUnitLists(appList(0, 0), appList(0, 0), 1);
        sc.sendHeartbeat();
        ps.sendSelection(gameList(1, 0), gameList(0, 1), 0);
        ps.sendSelection(gameList(2, 0), gameList(0, 2), 2);
        ps.sendSelection(gameList(2, 0), gameList(0, 0), 1);
        ps.sendSelection(gameList(0, 0), gameList(0, 1), 1);
        ps.sendSelection(gameList(0, 0), gameList(0, 0), 1);
        ps.sendPing();
        expect(frame(73, b(2), b(3), b(4), 7, -1), frame(60, b(3), b(4)), frame(61, 7), frame(-17));
    }

    @Test
    void combineByCountNeedsTwentyMatchingCards() throws IOException {
        // With only 19 matching cards, both senders are expected to print the not-enough message,
        // in call order, and to send nothing.
        String shown = output(false, () -> {
            sc.sendUnitAndListC(units(0)[0], units(ids(19, 454)));
            ps.sendCardAndListCount(cards(0)[0], cards(ids(19, 454)));
        });
        assertEquals(String.format("message: %s%nalert: %s%n", Constants.notEnoughItemsText, Constants.notEnoughItemsText), shown);
        sc.sendUnitAndListC(units(ids(22, 0))[21], units(ids(20, 454)));
        ps.sendCardAndListCount(cards(ids(22, 0))[21], cards(ids(20, 454)));
        // The expected frame starts with the single unit's slot 21, then the slots 0 to 19: i = 0
        // gives 21, i = 1 gives 0, and i = 20 gives 19.
        Object[] indices = new Object[21];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = b(i == 0 ? 21 : i - 1);
        }
        expect(frame(112, indices));
    }

    @Test
    void theTwentyFourSlotFormsNeedTwentyFourSlotsAndLookNoFurther() throws IOException {
        // Twenty-five slots, with the ids 10, 11, 455 and 456 in slots 2, 5, 23 and 24.
        int[] slots = ids(25, 0);
        slots[2] = 10;
        slots[5] = 11;
        slots[23] = 455;
        slots[24] = 456;
        // With only 23 slots the senders read past the array. The test requires the exception to
        // be printed to standard error rather than thrown, because output would otherwise pass it
        // on.
        String trace = output(true, () -> {
            sc.sendUnitsC(units(ids(23, 0)));
            sc.sendUnitAndListB(units(0)[0], units(ids(23, 0)));
            ps.sendCardsCompact24(cards(ids(23, 0)));
            ps.sendCardAndList24(cards(0)[0], cards(ids(23, 0)));
        });
        assertTrue(trace.contains("ArrayIndexOutOfBoundsException"), trace);
        sc.sendUnitsC(units(slots));
        sc.sendUnitAndListB(units(0)[0], units(slots));
        ps.sendCardsCompact24(cards(slots));
        ps.sendCardAndList24(cards(0)[0], cards(slots));
        // Slot 24 holds 456 but is never reported; the expected frames name only slots 2 and 23.
        expect(frame(110, b(2), b(23)), frame(111, b(0), b(23)));
    }

    @Test
    void moveCardsLayoutsByMode() throws IOException {
        // Mode 1 is expected to send the target slot and the list, mode 2 only the target slot,
        // and mode 7 just the mode byte. Null arguments for the parts a mode skips must therefore
        // not be touched.
        sc.sendTargetsByMode((byte) 1, null, units(0, 0, 0)[2], units(1, -1, 1));
        sc.sendTargetsByMode((byte) 2, null, units(0, 0, 0)[2], null);
        sc.sendTargetsByMode((byte) 7, null, null, null);
        ps.sendMoveCards((byte) 1, null, cards(0, 0, 0)[2], cards(1, -1, 1));
        ps.sendMoveCards((byte) 2, null, cards(0, 0, 0)[2], null);
        ps.sendMoveCards((byte) 7, null, null, null);
        expect(frame(124, b(1), b(2), b(0), b(2)), frame(124, b(2), b(2)), frame(124, b(7)));
    }

    @Test
    void useBagItemOfAnotherTypeOnlySendsAndASlotPastTheBagThrowsAfterSending() throws IOException {
        // Slot 1 is used so that whatever an earlier test left in slot 0 does not matter, since
        // the singletons are never reset.
        GameWorld.getInstance().inventory[1] = units(0, 0)[1];
        GameWorld.getInstance().inventory[1].item.type = 23;
        World.getInstance().bagItems[1] = cards(0, 0)[1];
        World.getInstance().bagItems[1].template.type = 23;
        String shown = output(false, () -> {
            sc.useSlotItem(1);
            ps.sendUseItem(1);
        });
        assertEquals("", shown);
        // past is the inventory length, 24. The throw comes after the frame is written, which is
        // why frame 11 with 24 is still expected.
        int past = GameWorld.getInstance().inventory.length;
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> sc.useSlotItem(past));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ps.sendUseItem(World.getInstance().bagItems.length));
        expect(frame(11, b(1)), frame(11, b(past)));
    }

    @Test
    void aSendWithNothingListeningPrintsItsTraceAndTheNextSendArrivesOnceAListenerIsUp() throws IOException {
        // Opening and closing a ServerSocket on port 0 yields a port that is very likely free, so
        // nothing listens there when the senders first connect.
        int port;
        try (ServerSocket free = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        System.setProperty("server.port", String.valueOf(port));
        ServerCommands.clears();
        PacketSender.clears();
        // Both failed connects print a ConnectException trace to standard error instead of
        // throwing.
        String trace = output(true, () -> {
            ServerCommands.getInstance().sendHeartbeat();
            PacketSender.getInstance().sendPing();
        });
        assertTrue(trace.contains("ConnectException"), trace);
        // Wire(port) listens on that same port, the one the sender already read. Because the
        // failed connect left its socket null, this send connects anew.
        try (Wire listener = new Wire(port)) {
            ServerCommands.getInstance().sendHeartbeat();
            assertArrayEquals(frame(-17), listener.next());
        }
        try (Wire listener = new Wire(port)) {
            PacketSender.getInstance().sendPing();
            assertArrayEquals(frame(-17), listener.next());
        }
    }
}
